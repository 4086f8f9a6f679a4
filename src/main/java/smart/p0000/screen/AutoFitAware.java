/*
 * Lets a view tell ScreenUtil.applyAutoFit whether to scale its layout params; views that do not
 * implement it are always scaled.
 */
package smart.p0000.screen;

public interface AutoFitAware {
	void setAutoFit(boolean autoFit);

	boolean isAutoFit();
}
