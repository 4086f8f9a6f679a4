/*
 * Design screen sizes in pixels, height as the long side and width as the short side; ScreenUtil
 * divides the real screen's sides by these.
 */
package smart.p0000.screen;

public enum ScreenResolution {

	RES1920_1080, RES1280_720;

	public float getDesignHeight() {
		return this == RES1280_720 ? 1280 : 1920;
	}

	public float getDesignWidth() {
		return this == RES1920_1080 ? 1080 : 720;
	}
}
