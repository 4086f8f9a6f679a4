/*
 * Shows short text in one shared Toast with a custom layout: a centred white TextView of at most
 * two lines, ellipsized at the end, inside a LinearLayout. A lazily created singleton holds the
 * layout and TextView, while the Toast and Context are static. Each show call creates the
 * singleton, the Toast and the layout only on first use. After that it just replaces the text and
 * shows the same Toast again.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {

    private View view;
    private TextView textView;

    private static Toast toast;
    private static volatile ToastHelper instance;
    /**
     * Set by the constructor; since getInstance passes the application context, the Toast and
     * views are built on that rather than a caller's activity.
     */
    private static Context context;
    private static final float TEXT_SIZE = 18;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int BACKGROUND_COLOR = 0x00FFE34A;
    private static final float BAR_HEIGHT = 40f;

    /**
     * Each construction overwrites the shared static context.
     */
    public ToastHelper(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile instance: only the first call creates it, and later
     * calls ignore their context argument.
     */
    private static ToastHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (ToastHelper.class) {
                if (null == instance) {
                    instance = new ToastHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private static void initToast(int position) {
        // Created once, on the first call, with TOP gravity, a 300-pixel x and y offset and short
        // duration; later calls reuse it unchanged.
        if (null == toast) {
            toast = new Toast(context);
            int offset = 300;
            toast.setGravity(Gravity.TOP, offset, offset);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int position) {
        getInstance(context);
        initToast(position);
        // The layout is built once; later calls only change the text.
        if (null == instance.view || null == instance.textView) {
            LinearLayout linearLayout = new LinearLayout(ToastHelper.context);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(linearLayoutParams);
            linearLayout.setBackgroundColor(BACKGROUND_COLOR);
            linearLayout.setGravity(Gravity.CENTER);

            instance.textView = new TextView(ToastHelper.context);
            // The TextView is as wide as the screen and 40 dp tall, inside a parent laid out 300
            // pixels wide.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getScreenWidth(ToastHelper.context), dpToPx(BAR_HEIGHT));
            instance.textView.setLayoutParams(layoutParams);
            instance.textView.setPadding(dpToPx(5), dpToPx(2), dpToPx(5), dpToPx(2));
            instance.textView.setGravity(Gravity.CENTER);
            instance.textView.setTextColor(TEXT_COLOR);
            instance.textView.setMaxLines(2);
            instance.textView.setEllipsize(TextUtils.TruncateAt.END);
            instance.textView.setBackgroundColor(BACKGROUND_COLOR);
            instance.textView.setTextSize(TEXT_SIZE);

            linearLayout.addView(instance.textView);
            instance.view = linearLayout;
            toast.setView(instance.view);
        }
        instance.textView.setText(text);
        toast.show();
    }

    /*
        dp 转 px
     */
    public static int dpToPx(float dpValue) {
        // Adds 0.5 before truncating to round to the nearest pixel: at density 2.0, 40 dp gives
        // 80.5 → 80 and 5.3 dp gives 11.1 → 11. Reads the static context, so the class must be
        // constructed or shown first.
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return (int) (dpValue * displayMetrics.density + 0.5f);
    }

    /**
     * Uses the context passed in, not the static one, and reads the default display's metrics
     * through the window service.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Returns widthPixels, which is already in pixels.
        return dm.widthPixels;
    }
}
