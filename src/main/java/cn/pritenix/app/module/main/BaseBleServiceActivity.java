/*
 * Base class for activities that need the BLE service. It binds to BleService in onCreate and
 * unbinds in onDestroy, and BleConnection hands the service to the abstract onBleServiceConnected
 * and onBleServiceDisconnected callbacks that each subclass implements. Lifecycle callbacks are
 * logged under a fixed tag. It extends Activity directly, so it carries its own copies of the
 * status bar and font helpers found in BaseActivity.
 */
package cn.pritenix.app.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import cn.pritenix.app.R;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.log.Logger;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public abstract class BaseBleServiceActivity extends Activity {

    private boolean statusBarTint = true;
    /**
     * One connection object serves the whole activity. The same instance has to reach both
     * bindService and unbindService, because the platform rejects unbinding a connection it never
     * bound.
     */
    private ServiceConnection bleConnection = new BleConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding is asynchronous: the service is not available when onCreate returns and arrives
        // later through onBleServiceConnected.
        bindBleService(this);
        Logger.log("ARZE27", "onCreate");
        //  沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarColor(getResources().getColor(R.color.main_color_bottom));
        }
    }

    protected void setupCalligraphy() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/smartmovt.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the bind in onCreate. With BIND_AUTO_CREATE the service could stop once
        // no clients remain, but BApplication also starts it with startService, so it keeps
        // running.
        unbindBleService();
        Logger.log("ARZE27", "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log("ARZE27", "onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.log("ARZE27", "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("ARZE27", "onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.log("ARZE27", "onRestart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log("ARZE27", "onStop");
    }

    public abstract void onBleServiceConnected(BleService bleService);

    public abstract void onBleServiceDisconnected();

    /**
     * The Intent is built from this activity and the connection is this activity's own, even
     * though binding goes through the given context. It returns false when the system cannot bind.
     */
    public boolean bindBleService(Context context) {
        Intent intent = new Intent(this, BleService.class);
        return context.bindService(intent, bleConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindBleService() {
        unbindService(bleConnection);
    }

    protected void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tint = new SystemBarTintManager(this);
            tint.setStatusBarTintEnabled(true);
            tint.setTintColor(color);
        }
    }

    /**
     * Only makes the status bar translucent, with no tint view, so content shows through it.
     */
    protected void setTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void launchActivity(@NonNull Class activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
    }

    protected void setStatusBarTint(boolean tinted) {
        this.statusBarTint = tinted;
    }
}
