/*
 * Base class for plain activities. Each one gets a status bar tinted in the main bottom color at
 * creation, plus helpers for the default font setup and for starting other activities with
 * optional extras.
 */
package cn.pritenix.app.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import cn.pritenix.app.R;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public abstract class BaseActivity extends Activity {

    private static final String extraBundleKey = "EXTRA_BUNDLE";
    private boolean tintStatusBar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor(getResources().getColor(R.color.main_color_bottom));

    }

    /**
     * Sets the app-wide Calligraphy default font; onCreate does not call it, so a subclass has to
     * call it for the font to apply.
     */
    protected void setupCalligraphy() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/smartmovt.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    protected void setStatusBarColor(int color) {
        // Below KitKat nothing happens and the bar keeps its system color, because translucent
        // status bars need that API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent flag lets the window draw under the status bar, and
            // SystemBarTintManager then paints a view of the given color behind it.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tint = new SystemBarTintManager(this);
            tint.setStatusBarTintEnabled(true);
            tint.setTintColor(color);
        }
    }

    public void launchActivity(@NonNull Class<?> activityClass) {
        launchActivityWithExtras(activityClass, null);
    }

    protected void launchActivityWithExtras(@NonNull Class<?> activityClass, Bundle args) {
        Intent intent = new Intent(this, activityClass);
        // A null bundle, as launchActivity passes, starts the activity with no extras.
        if (args != null) {
            intent.putExtras(args);
        }
        startActivity(intent);
    }

    protected void setTintStatusBar(boolean tintStatusBar) {
        this.tintStatusBar = tintStatusBar;
    }
}
