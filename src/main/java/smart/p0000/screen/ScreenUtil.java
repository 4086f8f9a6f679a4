/*
 * Converts sizes drawn for a design screen into device pixels by the ratio of the real screen's
 * short side to the design width and its long side to the design height, so results do not change
 * with orientation. The design resolution is one static field shared by all callers: scaleWidthFor
 * and scaleHeightFor overwrite it, and scaleWidth and scaleHeight use whatever was set last. The
 * cached widthScale, heightScale and baseScale are computed once, with the resolution current at
 * that first call, and never reset, while scaleWidth and scaleHeight recompute their ratio on each
 * call.
 */
package smart.p0000.screen;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;

import java.math.BigDecimal;

import cn.pritenix.app.AttrIds;

public class ScreenUtil {

	private static float widthScale, heightScale, baseScale;

	/**
	 * Default until a *For method changes it; once changed it stays for every later caller.
	 */
	private static ScreenResolution designResolution = ScreenResolution.RES1280_720;

	private static float lastWidthScale = 0, lastHeightScale = 0;

	private static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(dm);
		return dm;
	}

	public static int getScreenShortSide(Context context) {
		synchronized (ScreenUtil.class) {
			DisplayMetrics dm = getDisplayMetrics(context);
			// For a 1080x2340 display this is 1080 in either orientation.
			return Math.min(dm.widthPixels, dm.heightPixels);
		}
	}

	public static int getScreenLongSide(Context context) {
		synchronized (ScreenUtil.class) {
			DisplayMetrics dm = getDisplayMetrics(context);
			return Math.max(dm.heightPixels, dm.widthPixels);
		}
	}

	public static float getBaseScale(Context context) {
		// A 0 means not yet computed; the smaller of the two ratios is kept from then on.
		if (baseScale == 0) {
			baseScale = Math.min(getHeightScale(context), getWidthScale(context));
		}
		return baseScale;
	}

	public static float getWidthScale(Context context) {
		if (widthScale == 0) {
			// e.g. a 1440 px short side with RES1280_720 gives 2.0.
			widthScale = getScreenShortSide(context) / designResolution.getDesignWidth();
		}
		return widthScale;
	}

	public static float getHeightScale(Context context) {
		if (heightScale == 0) {
			heightScale = getScreenLongSide(context) / designResolution.getDesignHeight();
		}
		return heightScale;
	}

	public static int scaleHeightFor(Context context, int designHeight, ScreenResolution res) {
		if (res != null) {
			designResolution = res;
		}
		return scaleHeight(context, designHeight);
	}

	public static int scaleWidthFor(Context context, int designWidth, ScreenResolution res) {
		if (res != null) {
			designResolution = res;
		}
		return scaleWidth(context, designWidth);
	}

	public static int scaleWidth(Context context, int designWidth) {
		if (designWidth == 0) {
			throw new ScreenException("Screen getWidth(context,width) width is zero ");
		}
		// Truncates: a 1440 px short side against RES1920_1080 gives 1.333, so 52 design pixels
		// become 69.
		lastWidthScale = getScreenShortSide(context) / designResolution.getDesignWidth();
		return (int) (lastWidthScale * designWidth);
	}

	public static int scaleHeight(Context context, int designHeight) {
		if (designHeight == 0) {
			throw new ScreenException("Screen getHeight(context , height) height is zero");
		}
		// The same against the long side: 2560 against 1920 gives 1.333, so 30 becomes 40.
		lastHeightScale = getScreenLongSide(context) / designResolution.getDesignHeight();
		return (int) (lastHeightScale * designHeight);
	}

	/**
	 * Screen density.
	 * 
	 * @param context
	 * @return float
	 */
	public static float getDensity(Context context) {
		return getDisplayMetrics(context).density;
	}

	/**
	 * DP to px.
	 * 
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dpToPx(Context context, int dp) {
		// Rounds half up, e.g. 10 dp at density 2.75 gives 27.5 + 0.5, so 28.
		return (int) ((dp * getDensity(context)) + 0.5);
	}

	/**
	 * PX to DP.
	 * 
	 * @param context
	 * @param px
	 * @return
	 */
	public static int pxToDp(Context context, int px) {
		// e.g. 30 px at density 2.75 gives 10.9 + 0.5, truncated to 11.
		return (int) ((px / getDensity(context)) + 0.5);
	}

	/**
	 * 修改sp的单位 内部使用
	 * 
	 * @param context
	 * @param x
	 * @return
	 */
	public static float scaleValue(Context context, float x) {
		return applyScaleValue(context, x, true);
	}

	/**
	 * 修改sp的单位
	 * 
	 * @param context
	 * @param x
	 * @param autoFit
	 * @return
	 */
	public static float applyScaleValue(Context context, float x, boolean autoFit) {
		if (autoFit) {
			if (baseScale == 0) {
				baseScale = getBaseScale(context);
			}
			// When the width and height ratios differ by more than 0.15, the height ratio replaces
			// the cached baseScale for all later calls.
			if (Math.abs(getHeightScale(context) - getWidthScale(context)) > 0.15) {
				baseScale = getHeightScale(context);
			}
			// Rounds half up to a whole number: baseScale 1.5 and x 11 give 16.5, returned as 17.
			BigDecimal scale = new BigDecimal(baseScale * x);
			return scale.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		}
		return x;
	}

	public static boolean isAutoFit(Context context, AttributeSet attrs) {
		// 获取view标识
		TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.SmartStyleable.SM_AUTO_FIT);
		// Reads the first attribute of SM_AUTO_FIT, defaulting to true when it is absent.
		boolean autoFit = typedArray.getBoolean(0, true);
		typedArray.recycle();
		return autoFit;
	}

	/**
	 * 是否自动适配
	 * 
	 * @param view
	 * @return
	 */
	private static boolean isAutoFit(View view) {
		if (view instanceof AutoFitAware) {
			return ((AutoFitAware) view).isAutoFit();
		}
		return true;
	}

	/**
	 * 根据比例自动适配layoutParams
	 * 
	 * @param view
	 * @param params
	 * @return
	 */
	public static LayoutParams applyAutoFit(View view, LayoutParams params) {
		// Params are changed in place and the same object is returned. WRAP_CONTENT, MATCH_PARENT
		// and any margin or size of 0 are kept, as scaleWidth and scaleHeight throw ScreenException
		// for 0.
		if (isAutoFit(view)) {
			//MarginLayoutParams
			if (params instanceof MarginLayoutParams) {
				if (((MarginLayoutParams) params).leftMargin != 0) {
					((MarginLayoutParams) params).leftMargin = scaleWidth(view.getContext(), ((MarginLayoutParams) params).leftMargin);
				}
				if (((MarginLayoutParams) params).rightMargin != 0) {
					((MarginLayoutParams) params).rightMargin = scaleWidth(view.getContext(), ((MarginLayoutParams) params).rightMargin);
				}
				if (((MarginLayoutParams) params).topMargin != 0) {
					((MarginLayoutParams) params).topMargin = scaleHeight(view.getContext(), ((MarginLayoutParams) params).topMargin);
				}
				if (((MarginLayoutParams) params).bottomMargin != 0) {
					((MarginLayoutParams) params).bottomMargin = scaleHeight(view.getContext(), ((MarginLayoutParams) params).bottomMargin);
				}
			}
			if (params.width != LayoutParams.WRAP_CONTENT && params.width != LayoutParams.MATCH_PARENT && params.width != 0) {
				params.width = scaleWidth(view.getContext(), params.width);
			}
			if (params.height != LayoutParams.WRAP_CONTENT && params.height != LayoutParams.MATCH_PARENT && params.height != 0) {
				params.height = scaleHeight(view.getContext(), params.height);
			}
		}
		return params;
	}
}
