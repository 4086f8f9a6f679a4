/*
 * Screen for setting a watch's hand position by hand on a clock dial and then sending it over BLE.
 * The dial reports its time through onTimeChanged, which fills the hour, minute and second fields,
 * and taps on those fields choose the hand the dial moves through selectField. Confirming the save
 * dialog broadcasts the dial time locally. TimeReceiver then sends it as hand time and a sync
 * record, stops both timers and calls toOutStopWatchTime. A 500 ms poll timer runs while the
 * screen is visible, and a 9500 ms sync timer runs from BLE connection until save or destroy.
 */
package cn.pritenix.app.module.play.timing;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.compat.VersionCompat;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.module.navigaiton.SecondActivity;
import cn.pritenix.app.view.SmartToolbar;
import cn.pritenix.app.view.TimeSetView2;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.DateUtils2;
import com.smart.smartutils.log.DeviceModelChecker;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

public class TimeTwoSetActivity extends BaseBleServiceActivity implements View.OnClickListener,
        TimeSetView2.OnTimeChangedListener {

    public static final String DATE_KEY = "TimeSetActivity2Date";

    public static final String ACTION_SEND_WATCH_TIME = "TIME_SET_SEND_WATCH_TIME_ACTION";
    public static final String EXTRA_HOUR = "SEND_WATCH_TIME_HOUR";
    public static final String EXTRA_MIN = "SEND_WATCH_TIME_MIN";
    public static final String EXTRA_SEC = "SEND_WATCH_TIME_SEC";

    /**
     * Static, so it lives as long as the process and is shared by every instance of this screen.
     */
    public static boolean sFirstRun = true;

    /**
     * Last time received by TimeReceiver, narrowed to bytes; values from 0 to 59 fit.
     */
    byte watchHour, watchMinute, watchSecond;

    private Calendar calendar = Calendar.getInstance();

    TimeSetView2 timeSetView;

    private RelativeLayout backLayout;

    TextView hourText, minText, secText;

    private TextView hourTitle, minTitle, secTitle, titleText;

    private View saveButton;

    private RotateAnimation rotateAnimation;
    boolean timeShown;
    int counter;
    private Dialog confirmDialog;

    private LinearLayout timeSetLayout;

    private TimeReceiver timeReceiver;

    /**
     * Each is replaced only after the old one is cancelled, so at most one of each runs.
     */
    private Timer pollTimer, syncTimer;

    protected BleService bleService;

    private SmartToolbar toolbar;

    private boolean autoSync;

    /**
     * Set on confirm; onDestroy reads it to decide whether toOutStopWatchTime is still needed.
     */
    private boolean saved;
    private String[] timeZoneNames;

    private int zoneIndex;

    /**
     * Mode last reported by the dial; mode 2 sets the seconds text to size 39.
     */
    private int currentMode;

    /**
     * The receiver registered here is unregistered in onDestroy, so the two lifetimes match. The
     * pre-draw listener gets the date taken now, before the dial first draws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_set2);
        toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        toolbar.setTittle(getString(R.string.time_set_2_title));
        timeSetLayout = (LinearLayout) findViewById(R.id.ll_set_time);
        timeSetView = (TimeSetView2) findViewById(R.id.time_set_timeset_view);
        timeSetView.setOnClickListener(this);
        timeSetView.setTimeSetViewCallBack(this);
        titleText = (TextView) findViewById(R.id.smart_school_title_diglog);

        timeZoneNames = getResources().getStringArray(R.array.time_zongs);
        zoneIndex = WatchSettings.getInstance().getTimeZone();
        autoSync = WatchSettings.getInstance().isTimeSummer();

        timeReceiver = new TimeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SEND_WATCH_TIME);
        LocalBroadcastManager.getInstance(this).registerReceiver(timeReceiver, intentFilter);
        // 获取当前系统时间
        Date now = currentDate();
        timeSetView.getViewTreeObserver()
                .addOnPreDrawListener(new PreDrawClockListener(this, now));

        hourText = (TextView) findViewById(R.id.time_set_2_hour);
        hourText.setOnClickListener(this);
        minText = (TextView) findViewById(R.id.time_set_2_min);
        minText.setOnClickListener(this);
        secText = (TextView) findViewById(R.id.time_set_2_sec);
        secText.setOnClickListener(this);
        hourTitle = (TextView) findViewById(R.id.time_set_2_hour_title);
        hourTitle.setOnClickListener(this);
        minTitle = (TextView) findViewById(R.id.time_set_2_min_title);
        minTitle.setOnClickListener(this);
        secTitle = (TextView) findViewById(R.id.time_set_2_sec_title);
        secTitle.setOnClickListener(this);

        saveButton = findViewById(R.id.iv_time_save);
        saveButton.setOnClickListener(this);


        // Categories 2, 3 and 6 use dial mode 2 and hide the tv_dian1 view; categories 2 and 3
        // also hide the seconds, so only category 6 keeps them. Every other model uses mode 1.
        if (DeviceModelChecker.matchesCategory2() || DeviceModelChecker.matchesCategory3()
                || DeviceModelChecker.matchesCategory6()) {
            timeSetView.setMode(2);
            if (!DeviceModelChecker.matchesCategory6()) {
                secText.setVisibility(View.GONE);
            }
            findViewById(R.id.tv_dian1).setVisibility(View.GONE);
        } else {
            timeSetView.setMode(1);
        }

        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);

        // The confirm dialog is built once and reused, and its cancel and confirm views route back
        // to onClick.
        confirmDialog = new Dialog(this, R.style.Theme_dialog);
        confirmDialog.setContentView(R.layout.dialog_notifly);

        View cancleView = confirmDialog.findViewById(R.id.dialog_notifly_cancel);
        cancleView.setOnClickListener(this);
        View confrimView = confirmDialog.findViewById(R.id.dialog_notifly_confrim1);
        confrimView.setOnClickListener(this);

        TextView setSyncTv = (TextView) confirmDialog.findViewById(R.id.dialog_notifly_text);
        setSyncTv.setText(R.string.time_set_syc_3);

        Window dialogWindow = confirmDialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.alpha = 0.9f; // 设置本身透明度
        dialogWindow.setAttributes(p);

        View bgView = findViewById(R.id.ll_bg);
        bgView.setOnTouchListener(new ClockTouchListener(this));

        // Swings 0 to 180 degrees about the view's centre over 3000 ms and then back, for up to
        // 10000 repeats, so one full out-and-back takes 6 s.
        rotateAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(10000);
        rotateAnimation.setFillAfter(false);


        // Built on the main thread during onCreate, so TimeSetHandlerCallback processes this
        // handler's messages on that thread.
        handler = new Handler(new TimeSetHandlerCallback(this));
        timeSetView.setHintState(-1);

    }

    /**
     * Unregisters the receiver and stops the sync timer so neither outlives the screen; polling
     * was already stopped in onStop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(timeReceiver);
        cancelSyncTimer();
        // After a save, TimeReceiver has already called toOutStopWatchTime, so it is only called
        // here when leaving without saving.
        if (null != bleService && !saved) {
            bleService.toOutStopWatchTime();
        }
        System.gc();
    }

    /**
     * Polling stops whenever the screen leaves view and starts again in onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopPolling();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPolling();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back);
    }

    /**
     * Each connection replaces the service and restarts the sync timer with no delay.
     */
    @Override
    public void onBleServiceConnected(BleService service) {
        bleService = service;
        startSyncTimer();
    }

    @Override
    public void onBleServiceDisconnected() {
        bleService = null;
    }

    /**
     * The dial calls this with its current hand values each time they change.
     */
    @Override
    public void onTimeChanged(int hour, int minute, int second, int mode) {
        currentMode = mode;
        if (currentMode == 2) {
            secText.setTextSize(39);
        }

        // Pads values below 10 with a leading zero, e.g. 7 becomes "07" while 12 stays "12"; the
        // same rule applies to minutes and seconds.
        if (String.valueOf(hour).length() == 1) {
            hourText.setText("0" + String.valueOf(hour));
        } else {
            hourText.setText(String.valueOf(hour));
        }

        if (String.valueOf(minute).length() == 1) {
            minText.setText("0" + String.valueOf(minute));
        } else {
            minText.setText(String.valueOf(minute));
        }

        if (String.valueOf(second).length() == 1) {
            secText.setText("0" + String.valueOf(second));
        } else {
            secText.setText(String.valueOf(second));
        }
    }


    /**
     * Taps on the dial, the value fields and save also set hint state 1 and reset the seconds text
     * to size 39; taps on the titles only change the selected hand.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                timeSetView.setHintState(1);
                secText.setTextSize(39);
                finish();
                break;
            case R.id.time_set_2_hour_title:
                selectField(TimeSetView2.HandType.HOUR);
                break;
            case R.id.time_set_2_min_title:
                selectField(TimeSetView2.HandType.MIN);
                break;
            case R.id.time_set_2_sec_title:
                selectField(TimeSetView2.HandType.SEC);
                break;
            case R.id.time_set_2_hour:
                selectField(TimeSetView2.HandType.HOUR);
                timeSetView.setHintState(1);
                secText.setTextSize(39);

                // On category 6 models the hour and minute fields make the dial touchable with the
                // plain dial image, while the seconds field turns touch off and shows the selected
                // dial image with a different title.
                if (DeviceModelChecker.matchesCategory6()) {
                    timeSetView.setCanTouch(true);
                    timeSetView.setBgBitmap(R.drawable.img_c006_clock);
                    titleText.setText(getString(R.string.time_set_2_subtitle));
                }

                break;
            case R.id.time_set_2_min:
                selectField(TimeSetView2.HandType.MIN);
                timeSetView.setHintState(1);
                secText.setTextSize(39);

                if (DeviceModelChecker.matchesCategory6()) {
                    timeSetView.setCanTouch(true);
                    timeSetView.setBgBitmap(R.drawable.img_c006_clock);
                    titleText.setText(getString(R.string.time_set_2_subtitle));
                }
                break;
            case R.id.time_set_2_sec:
                selectField(TimeSetView2.HandType.SEC);
                timeSetView.setHintState(1);
                secText.setTextSize(39);

                if (DeviceModelChecker.matchesCategory6()) {
                    timeSetView.setCanTouch(false);
                    timeSetView.setBgBitmap(R.drawable.img_clock_c006_sel);
                    titleText.setText(getString(R.string.time_set_click_to_tw));
                }
                break;

            case R.id.time_set_timeset_view:
                selectField(TimeSetView2.HandType.SEC);
                timeSetView.setHintState(1);
                secText.setTextSize(39);
                break;
            case R.id.iv_time_save:
                confirmDialog.show();
                timeSetView.setHintState(1);
                secText.setTextSize(39);
                break;

            case R.id.dialog_notifly_cancel:
                confirmDialog.dismiss();
                break;

            case R.id.dialog_notifly_confrim1:
                confirmDialog.dismiss();
                titleText.setText(getString(R.string.time_set_2_subtitle2));

                // Set before the broadcast so onDestroy will not call toOutStopWatchTime a second
                // time.
                saved = true;
                // The hand values come straight from the dial's timeState, and TimeReceiver in
                // this same activity picks them up.
                Intent intent = new Intent(ACTION_SEND_WATCH_TIME);
                intent.putExtra(EXTRA_HOUR, timeSetView.timeState.hour);
                intent.putExtra(EXTRA_MIN, timeSetView.timeState.minute);
                intent.putExtra(EXTRA_SEC, timeSetView.timeState.second);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                // LocalBroadcastManager delivers the broadcast later on the main thread, so the
                // sync timer is also cancelled here at once.
                cancelSyncTimer();
                saveButton.setVisibility(View.GONE);
                timeSetLayout.setVisibility(View.INVISIBLE);

                // A system-wide broadcast asks for the main activity to be rebuilt; when
                // openSecondActivity is false the same action is sent a second time instead of
                // SecondActivity being opened.
                Intent recreateIntent = new Intent();
                recreateIntent.setAction("RECREATE_MAINACTIVITY");
                sendBroadcast(recreateIntent);

                if (openSecondActivity) {
                    Intent secondIntent = new Intent(this, SecondActivity.class);
                    startActivity(secondIntent);
                } else {
                    Intent recreateAgainIntent = new Intent();
                    recreateAgainIntent.setAction("RECREATE_MAINACTIVITY");
                    sendBroadcast(recreateAgainIntent);
                }
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back);

                break;
        }
    }

    /**
     * Calls stopPolling first so repeated onResume calls never leave two timers; ClockTickTask
     * runs at once and then every 500 ms on the timer's own thread.
     */
    private void startPolling() {
        stopPolling();
        pollTimer = new Timer();
        pollTimer.schedule(new ClockTickTask(this), 0, 500);
    }

    private void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Gives the chosen field and its title the highlight colour, sets the chosen value to size 44
     * and the other two to 39, and points the dial at that hand; e.g. MIN gives sizes 39, 44, 39.
     */
    void selectField(TimeSetView2.HandType type) {
        int selectedColor = getResources().getColor(R.color.play_ana_text_color);
        int normalColor = getResources().getColor(R.color.play_text_color);
        hourText.setTextColor(type == TimeSetView2.HandType.HOUR ? selectedColor : normalColor);
        minText.setTextColor(type == TimeSetView2.HandType.MIN ? selectedColor : normalColor);
        secText.setTextColor(type == TimeSetView2.HandType.SEC ? selectedColor : normalColor);
        hourTitle.setTextColor(type == TimeSetView2.HandType.HOUR ? selectedColor : normalColor);
        minTitle.setTextColor(type == TimeSetView2.HandType.MIN ? selectedColor : normalColor);
        secTitle.setTextColor(type == TimeSetView2.HandType.SEC ? selectedColor : normalColor);

        switch (type) {
            case HOUR:
                timeSetView.setPointerType(TimeSetView2.HandType.HOUR);
                hourText.setTextSize(44);
                minText.setTextSize(39);
                secText.setTextSize(39);
                break;
            case MIN:
                timeSetView.setPointerType(TimeSetView2.HandType.MIN);
                hourText.setTextSize(39);
                minText.setTextSize(44);
                secText.setTextSize(39);
                break;
            case SEC:
                timeSetView.setPointerType(TimeSetView2.HandType.SEC);
                hourText.setTextSize(39);
                minText.setTextSize(39);
                secText.setTextSize(44);
                break;
            default:
                break;
        }
    }


    /**
     * Runs TimerCountTask immediately and then every 9500 ms on a background timer thread until
     * cancelSyncTimer is called.
     */
    private void startSyncTimer() {
        cancelSyncTimer();
        syncTimer = new Timer();
        syncTimer.schedule(new TimerCountTask(this), 0l, 9500);
    }

    Handler handler;

    static final int MSG_TICK = 111;
    private final int MSG_HOUR_CHANGED = 112;
    private final int MSG_DONE = 113;


    /**
     * Single source of the current time, used for the dial's start date and for sync records.
     */
    final Date currentDate() {
        return DateUtils2.now();
    }


    private class TimeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_SEND_WATCH_TIME.equals(intent.getAction())) {
                // Each extra is cast to byte, and a missing extra becomes 0. Hand time and sync
                // record are sent only while a service is connected, but polling and syncing stop
                // either way.
                watchHour = (byte) intent.getIntExtra(EXTRA_HOUR, 0);
                watchMinute = (byte) intent.getIntExtra(EXTRA_MIN, 0);
                watchSecond = (byte) intent.getIntExtra(EXTRA_SEC, 0);
                if (bleService != null) {
                    VersionCompat.sendHandTime(bleService, watchHour, watchMinute, watchSecond);
                    VersionCompat.syncRecord(bleService, currentDate(), watchHour, watchMinute, watchSecond);
                }
                stopPolling();
                cancelSyncTimer();
                if (bleService != null) {
                    // Ends the watch's time-setting state after the new time has been sent.
                    bleService.toOutStopWatchTime();
                }
            }
        }
    }

    /**
     * purge drops the cancelled tasks from the queue, and nulling the field lets startSyncTimer
     * and later calls treat the timer as gone; it does nothing when the timer is already null.
     */
    final void cancelSyncTimer() {
        if (syncTimer != null) {
            syncTimer.cancel();
            syncTimer.purge();
            syncTimer = null;
        }
    }

    /**
     * Read on confirm to choose between opening SecondActivity and resending the recreate
     * broadcast; it stays false unless setOpenSecondActivity is called.
     */
    public boolean openSecondActivity = false;

    public void setOpenSecondActivity(boolean b) {
        this.openSecondActivity = b;
    }
}
