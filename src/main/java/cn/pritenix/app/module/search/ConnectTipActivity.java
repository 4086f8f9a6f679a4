/*
 * Keeps the user on a waiting screen with a shaking image after a watch connects, until an
 * authorization broadcast arrives or 15 seconds pass. On AUTHORIZATION_SUCCESS it checks whether
 * the device address is already stored. An unknown device gets the time-setting screen and a
 * first-run guide, and its address is saved on a background thread. A known device triggers
 * FINISH_ACTIVITY instead. Failure, timeout, back press and the back layout all disconnect the
 * device and finish, and disconnectBle and saveDevice do nothing until onBleServiceConnected has
 * supplied the service.
 */
package cn.pritenix.app.module.search;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.module.guide.GuideAbstractActivity;
import cn.pritenix.app.module.guide.TimeGuideActivity;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.module.navigaiton.SecondActivity;
import cn.pritenix.app.module.play.timing.FirstTimeActivity;
import cn.pritenix.app.module.play.timing.TimeActivity;
import cn.pritenix.app.util.ViewAnimations;

import com.smart.smartutils.model.ConfigItem;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.config.DatabaseHelper;
import com.smart.smartutils.config.WatchSettings;

public class ConnectTipActivity extends BaseBleServiceActivity implements View.OnClickListener {

    private ViewGroup backLayout;
    private TextView tipText;
    private ImageView tipImage;
    private BleService bleService;
    private BroadcastReceiver authReceiver;
    private ObjectAnimator tipAnimator;
    /**
     * Message code for the wait timeout, shared with ConnectTipHandler.
     */
    static final int MSG_TIMEOUT = 1;
    private Handler timeoutHandler = new ConnectTipHandler(this);
    /**
     * Package-visible so SaveDeviceTask can reach watchDao; it is created in registerReceivers, so
     * it is null until onCreate has run that step.
     */
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_tip);
        // translucent status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        initViews();
        setListeners();
        registerReceivers();

        // 15 * 1000 = 15000 ms without an authorization result makes ConnectTipHandler finish this
        // screen and disconnect; onDestroy removes the message if it is still pending.
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 15 * 1000);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        backLayout = (ViewGroup) findViewById(R.id.connet_tip_back_layout);
        tipText = (TextView) findViewById(R.id.connect_tip_tv);
        tipImage = (ImageView) findViewById(R.id.connect_tip_img);
        tipAnimator = ViewAnimations.shake(tipImage);
        // A repeat count of Integer.MAX_VALUE keeps the shake running while the screen waits; it
        // is cancelled on success and in onDestroy.
        tipAnimator.setRepeatCount(Integer.MAX_VALUE);
        tipAnimator.start();
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        backLayout.setOnClickListener(this);
    }

    /**
     * 注册广播
     */
    private void registerReceivers() {
        IntentFilter authFilter=new IntentFilter();
        authFilter.addAction("AUTHORIZATION_FAILURE");
        authFilter.addAction("AUTHORIZATION_SUCCESS");
        authReceiver=new AuthResultReceiver();
        // Registered through BleConstants.registerOwnReceiver and released in onDestroy with
        // unregisterReceiver.
        BleConstants.registerOwnReceiver(this, authReceiver, authFilter);

        // Used by AuthResultReceiver to look the device up and by SaveDeviceTask to store it.
        databaseHelper=new DatabaseHelper(this);
    }

    @Override
    public void onBleServiceConnected(BleService service) {
        // Kept for disconnectBle, saveDevice and the success branch, which reads the device
        // address from it.
        bleService = service;
    }

    @Override
    public void onBleServiceDisconnected() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with back also cancels reconnect and disconnects, as the timeout and failure
        // paths do.
        disconnectBle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver, the pending timeout and the animation are all stopped here, so none of
        // them acts on the screen after it is destroyed.
        if (authReceiver!=null){
            unregisterReceiver(authReceiver);
        }
        if (timeoutHandler!=null){
            timeoutHandler.removeMessages(MSG_TIMEOUT);
        }
        if (tipAnimator!=null){
            tipAnimator.cancel();
        }
    }

    /**
     * Stores the connected address through SaveDeviceTask on a new thread, which keeps the
     * database insert off the main thread; it does nothing while the service is unbound.
     */
    private void saveDevice(){
        if (bleService!=null){
            ConfigItem saveItem=new ConfigItem();
            saveItem.setValue(bleService.getDeviceAddress());
            Thread saveThread=new Thread(new SaveDeviceTask(this,saveItem));
            saveThread.start();
        }
    }

    /**
     * 断开连接
     */
    final void disconnectBle(){
        // Reconnect is cancelled first and the device is disconnected after that; this also runs
        // from ConnectTipHandler on timeout and does nothing while the service is unbound.
        if (bleService!=null){
            bleService.cancelReconnect();
            bleService.disconnectDevice();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.connet_tip_back_layout:
                // Broadcasts FINISH_ACTIVITY, which SearchReceiver answers by finishing the search
                // screen, then finishes this one and drops the device.
                Intent finishIntent=new Intent();
                finishIntent.setAction("FINISH_ACTIVITY");
                sendBroadcast(finishIntent);
                finish();
                disconnectBle();
                break;
            default:
                break;
        }
    }

    /**
     * 授权结果广播
     */
    private class AuthResultReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action=intent.getAction();
            if ("AUTHORIZATION_SUCCESS".equals(action)) {//授权成功
                // CONNECT_AUTHORIZATION_SUCCESS announces the authorization to other receivers
                // before any screen changes.
                final Intent mainIntent=new Intent("CONNECT_AUTHORIZATION_SUCCESS");
                sendBroadcast(mainIntent);
                final Intent guideIntent = new Intent(ConnectTipActivity.this, SecondActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a SecondActivity already in the task rather
                // than stacking another one; only the unknown-device branch starts this intent,
                // after switching its class to TimeGuideActivity.
                guideIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                guideIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (tipAnimator!=null && tipAnimator.isRunning()){
                    tipAnimator.cancel();
                }
                // The address wrapped in a ConfigItem is the key that hasUuid checks, in the same
                // form saveDevice inserts, so a device saved after one success takes the known
                // branch the next time.
                final String mac=bleService.getDeviceAddress();
                ConfigItem queryItem=new ConfigItem();
                queryItem.setValue(mac);
                boolean isKnownDevice=databaseHelper.watchDao.hasUuid(queryItem);

                if (!isKnownDevice){
                    Intent timeIntent = new Intent();
                    // The navigation setting picks FirstTimeActivity or TimeActivity, and both
                    // receive FIRST_TAG as true.
                    if (WatchSettings.getInstance().isNavigation()) {
                        timeIntent.setClass(ConnectTipActivity.this, FirstTimeActivity.class);
                    } else {
                        timeIntent.setClass(ConnectTipActivity.this, TimeActivity.class);
                    }
                    timeIntent.putExtra(TimeActivity.FIRST_TAG, true);
                    startActivity(timeIntent);
                    // Both screens are started back to back, the time screen first and then the
                    // guide marked with EXTRA_FIRST.
                    guideIntent.putExtra(GuideAbstractActivity.EXTRA_FIRST, true);
                    guideIntent.setClass(ConnectTipActivity.this, TimeGuideActivity.class);
                    startActivity(guideIntent);
                    // Only unknown devices are saved.
                    saveDevice();
                }else {
                    // For a known device no setup is shown; FINISH_ACTIVITY closes the search
                    // screen.
                    Intent finishIntent=new Intent();
                    finishIntent.setAction("FINISH_ACTIVITY");
                    context.sendBroadcast(finishIntent);
                }
                // RECREATE_MAINACTIVITY is sent on both branches, and then this screen finishes.
                Intent recreateIntent=new Intent("RECREATE_MAINACTIVITY");
                sendBroadcast(recreateIntent);
                finish();
            } else if ("AUTHORIZATION_FAILURE".equals(action)) {//授权失败
                // On failure the link is dropped and the screen closes without notifying the
                // search screen.
                disconnectBle();
                finish();
            }
        }
    }
}
