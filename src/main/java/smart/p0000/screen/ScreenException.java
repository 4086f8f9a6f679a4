/*
 * Unchecked exception that ScreenUtil's scaleWidth and scaleHeight throw when asked to scale a
 * design size of 0.
 */
package smart.p0000.screen;

public class ScreenException extends RuntimeException {

	public ScreenException() {
		super();
	}

	public ScreenException(String detailMessage) {
		super(detailMessage);
	}

	public ScreenException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
