package cn.pritenix.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog holding one layout, set at construction so its views can be looked up before it is
 * shown. The window spans the screen width, fits its content's height and sits where gravity puts
 * it (Gravity.BOTTOM for the pickers). The width and height arguments are not applied.
 */
public class CenterDialog extends Dialog {

    public CenterDialog(Context context, int width, int height, int layoutRes, int styleRes, int gravity) {
        this(context, width, height, layoutRes, styleRes, gravity, 0);
    }

    /**
     * animStyle is a window animation style resource; 0 keeps the theme's animation.
     */
    public CenterDialog(Context context, int width, int height, int layoutRes, int styleRes, int gravity, int animStyle) {
        super(context, styleRes);
        setContentView(layoutRes);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = gravity;
        window.setAttributes(params);
        if (animStyle != 0) {
            window.setWindowAnimations(animStyle);
        }
    }
}
