/*
 * Drives a screen where the user drags the hands of an on-screen analog clock to match a connected
 * watch, then sends the result. It steps through hour, minute and, on some faces, second hands,
 * and on some models through several clock faces. Each tap is routed by three things: the mode
 * stored in WatchSettings through setSetTime/getSetTime, the clock view's current hand type, and
 * the local step and clockMode. While a BLE service is bound, repeating TimerTasks on timer and
 * pollTimer keep sending device commands. A broadcast receiver updates the mode when the device
 * reports progress, and onDestroy restores the mode, unregisters the receiver and cancels both
 * timers.
 */
package cn.pritenix.app.module.play.timing;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.module.guide.TimeGuideActivity;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.util.ClockBackgroundHelper;
import cn.pritenix.app.util.DensityUtil;
import cn.pritenix.app.util.DialogHelper;
import cn.pritenix.app.util.TextHighlighter;
import cn.pritenix.app.util.TimingManager;
import cn.pritenix.app.view.SmartClockView;
import cn.pritenix.app.view.SmartToolbar;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.DateUtils;
import com.smart.smartutils.log.DateUtils2;
import com.smart.smartutils.log.DeviceModelChecker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TimeActivity extends BaseBleServiceActivity implements
                                                        View.OnClickListener,
                                                        SmartClockView.TimeSetCallback {

    /**
     * Values kept in WatchSettings' set-time field, not in this activity. handleSure reads
     * STATE_SET_MIN as "advance to the next hand", STATE_SET_SEC as "show or confirm the finished
     * time" and STATE_SET_ALL as "go back one face step". onCreate, onDestroy and the receiver
     * fall back to STATE_SET_MIN.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_SET_HOUR = 1;
    public static final int STATE_SET_MIN = 2;
    public static final int STATE_SET_SEC = 3;
    public static final int STATE_SET_ALL = 4;

    /**
     * Set by initClockMode from the value ClockBackgroundHelper returns. NONE means a single face.
     * ONE to THREE give the number of face rounds counted by getTotalSteps.
     */
    private enum ClockMode {
        NONE, ONE, TWO, THREE
    }

    public static final String FIRST_TAG = "FIRST";

    protected SmartToolbar toolbar;

    SmartClockView clockView;

    private TextView hourTv, minTv, secTv;

    private TextView sureTv;

    private Date currentDate;

    private BroadcastReceiver receiver;

    /**
     * Cached copy of the WatchSettings mode, re-read from WatchSettings before each decision
     * rather than trusted between calls.
     */
    int mode;

    TextView tipTv;

    Handler handler = new Handler();

    private ViewGroup showLayout, setShowLayout;

    TextView showTv;

    private TextView showTipTv;

    private View backView;

    private ViewGroup stepLayout;

    private TextView nextTv;

    private TextView preTv;

    private ViewGroup setShowTimeLayout;

    private DialogHelper timeSetHelper;

    ViewGroup timeLayout;

    BleService bleService;

    /**
     * timer carries CommandTask instances and pollTimer carries SyncTask. A cancelled
     * java.util.Timer cannot schedule again, so every restart below replaces the Timer object.
     */
    Timer timer = new Timer();
    Timer pollTimer = new Timer();
    SyncTask syncTask;
    /**
     * setting becomes true on entering hour setting and false in resetStep and syncTimeToDevice.
     * step counts face rounds and is compared with getTotalSteps.
     */
    private boolean setting = false;
    private int step = 0;
    private ClockMode clockMode = ClockMode.NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time);

        // The order matters: the mode is reset before initViews because updateTimeDisplay styles
        // the confirm button from it. Views must exist before listeners, the toolbar and the tip
        // animation touch them.
        resetModeState();
        initViews();
        bindListeners();
        registerReceivers();
        initToolbar();
        playTipAnimation();
    }

    private void playTipAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();

        // The cast requires tipTv's parent to be a FrameLayout. The target translation cancels the
        // top margin and adds 65 dp. Example: topMargin 200 px with 65 dp = 195 px at 3x density
        // gives translationY -5 px, moving the tip nearly to the top of its parent.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipTv.getLayoutParams();
        float y = lp.topMargin;
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(tipTv, "translationY",
                                                                    tipTv.getTranslationY(),
                                                                    -y + (DensityUtil.dpToPx(this, 65.0F)));
        translationAnimator.setDuration(1300);

        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(tipTv, "scaleX", 1.0f, 0.9f);
        scaleAnimatorX.setDuration(1300);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(tipTv, "scaleY", 1.0f, 0.9f);
        scaleAnimatorY.setDuration(1300);

        List<Animator> animators = new ArrayList<>();
        animators.add(translationAnimator);
        animators.add(scaleAnimatorX);
        animators.add(scaleAnimatorY);
        animatorSet.playTogether(animators);
        // The three animators run together for 1300 ms. The AnimatorSet is started through
        // StartAnimatorTask after a 1000 ms delay on the main-thread handler, and
        // HourAnimEndListener receives this activity for when it ends.
        animatorSet.addListener(new cn.pritenix.app.module.play.timing.HourAnimEndListener(this));

        handler.postDelayed(new cn.pritenix.app.module.play.timing.StartAnimatorTask(this, animatorSet), 1000);
    }

    private void initToolbar() {
        toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        toolbar.setTittle(getResources().getString(R.string.time_set));
        // Both toolbar views use this activity as click listener. onClick tells them apart by the
        // ids back_layout and right_imgview.
        backView = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        backView.setOnClickListener(this);
        toolbar.addLeftViewWithoutTag(backView);

        View rightView = LayoutInflater.from(this).inflate(R.layout.right_imgview, null);
        rightView.setOnClickListener(this);
        toolbar.addRightView(rightView);
    }

    private void resetModeState() {
        // Writes STATE_SET_MIN and reads it back. The follow-up check collapses a stored
        // STATE_SET_SEC or STATE_SET_ALL to STATE_SET_MIN, the same rule onDestroy applies.
        WatchSettings.getInstance().setSetTime(STATE_SET_MIN);
        mode = WatchSettings.getInstance().getSetTime();
        if (STATE_SET_SEC == mode || STATE_SET_ALL == mode) {
            WatchSettings.getInstance().setSetTime(STATE_SET_MIN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {

        clockView = (SmartClockView) findViewById(R.id.time_clock);
        // The clock starts at the current time from DateUtils2.now. initViews also runs again when
        // SEND_TIME_TO_BEGIN arrives, so it must tolerate being called on an already-built screen.
        currentDate = getCurrentTime();
        clockView.setDate(currentDate);
        initClockMode();

        hourTv = (TextView) findViewById(R.id.time_hour_tv);
        minTv = (TextView) findViewById(R.id.time_min_tv);
        secTv = (TextView) findViewById(R.id.time_sec_tv);
        sureTv = (TextView) findViewById(R.id.time_clock_sure_tv);

        showLayout = (ViewGroup) findViewById(R.id.time_show_layout);
        showTv = (TextView) findViewById(R.id.time_show_tv);
        showTipTv = (TextView) findViewById(R.id.time_show_tip_tv);

        setShowLayout = (ViewGroup) findViewById(R.id.time_set_show_layout);

        stepLayout = (ViewGroup) findViewById(R.id.time_clock_step_layout);
        nextTv = (TextView) findViewById(R.id.time_clock_nest_tv);
        preTv = (TextView) findViewById(R.id.time_clock_pre_tv);


        tipTv = (TextView) findViewById(R.id.time_tip_tv);
        timeLayout = (ViewGroup) findViewById(R.id.time_layout);

        // The first-time guide tip is shown before the tip animation starts moving tipTv.
        showTip(getString(R.string.play_guide_first_time_guide), getString(R.string.play_guide_first_time_guide_key));

        timeSetHelper = new DialogHelper(this);

        setShowTimeLayout = (ViewGroup) findViewById(R.id.time_set_show_time_layout);


        updateTimeDisplay();
    }

    /**
     * Draws text with the key phrase in bold at 31 sp.
     */
    private void showTip(String text, String key) {
        TextHighlighter.highlightKeywordsStyled(text, key, null,
                                                tipTv, getResources().getColor(R.color.text_gray),
                                                DensityUtil.spToPx(this, 31.0F),
                                                new StyleSpan(Typeface.BOLD));
    }

    private void initClockMode() {
        // applyBackground's return value doubles as the starting step. 1, 2 and 3 select ONE, TWO
        // and THREE. Any other value leaves clockMode as it was, which is NONE on first creation.
        step = ClockBackgroundHelper.applyBackground(clockView);
        if (STATE_SET_HOUR == step) {
            clockMode = ClockMode.ONE;
        } else if (STATE_SET_MIN == step) {
            clockMode = ClockMode.TWO;
        } else if (STATE_SET_SEC == step) {
            clockMode = ClockMode.THREE;
        }
    }

    private void registerReceivers() {
        receiver = new TimeReceiver();
        // These three actions drive TimeReceiver. The receiver is registered through BleConstants
        // and removed in onDestroy.
        IntentFilter nestFilter = new IntentFilter();
        nestFilter.addAction("SEND_TIME");
        nestFilter.addAction("SEND_TIME_TO_BEGIN");
        nestFilter.addAction("SUCC_ONE_TIMING");

        BleConstants.registerOwnReceiver(this, receiver, nestFilter);
    }

    private void updateTimeDisplay() {

        int h = DateUtils.getHour(currentDate);
        int min = DateUtils.getMinute(currentDate);

        int sec = DateUtils.getSecond(currentDate);
        // Folds a 24-hour value onto the 12-hour dial. For example, 15 becomes 3 and 12 becomes 0.
        while (h > 11) {
            h = h - 12;
        }

        hourTv.setText(h + "");
        minTv.setText(min + "");
        // Category 6 models display seconds as a fixed "00" instead of the current second.
        if (DeviceModelChecker.matchesCategory6()) {
            secTv.setText("00");
        } else {
            secTv.setText(sec + "");
        }

        mode = WatchSettings.getInstance().getSetTime();
        // Only STATE_SET_MIN and STATE_SET_HOUR restyle the confirm button. Any other mode leaves
        // its text and colors unchanged.
        if (STATE_SET_MIN == mode) {
            sureTv.setText(getString(R.string.set_time_again));
            sureTv.setTextColor(getResources().getColor(R.color.white));
            sureTv.setBackgroundResource(R.drawable.selector_timing_bg);
        } else if (STATE_SET_HOUR == mode) {
            sureTv.setText(getString(R.string.set_time_again));
            sureTv.setTextColor(getResources().getColor(R.color.set_time_33_alpha));
        }
        // Categories 2, 3, 6 and 9 use face TWO. On that face enterMinSetting treats the minute
        // hand as the last hand, while face THREE goes on to seconds through handleSure.
        if (DeviceModelChecker.matchesCategories2_3_6_9()) {
            clockView.setClock(SmartClockView.ClockFace.TWO);
        }
    }

    private void bindListeners() {
        // The clock view reports hand drags to onTimeChanged through this callback.
        clockView.setTimeSetViewCallBack(this);
        sureTv.setOnClickListener(this);
        clockView.setTimeSetViewCallBack(this);
        stepLayout.setOnClickListener(this);
        nextTv.setOnClickListener(this);
        preTv.setOnClickListener(this);
    }

    @Override
    public void onTimeChanged(int hour, int min, int sec, int day) {

        // Only the hand currently being set is echoed in the large showTv. All three small labels
        // are refreshed on every change, and day is not used.
        if (SmartClockView.HandType.HOUR == clockView.getTimeSetType()) {
            showTv.setText(hour + "");
        }
        if (SmartClockView.HandType.MIN == clockView.getTimeSetType()) {
            showTv.setText(min + "");
        }
        if (SmartClockView.HandType.SEC == clockView.getTimeSetType()) {
            showTv.setText(sec + "");
        }

        hourTv.setText(String.valueOf(hour));
        minTv.setText(String.valueOf(min));
        secTv.setText(String.valueOf(sec));
    }

    final Date getCurrentTime() {
        return DateUtils2.now();
    }


    @Override
    public void onClick(View view) {
        // Confirm and next share one forward path. Previous and the toolbar back view share one
        // backward path whose effect depends on the clock's current hand type.
        switch (view.getId()) {
            case R.id.time_clock_sure_tv:
            case R.id.time_clock_nest_tv:
                mode = WatchSettings.getInstance().getSetTime();
                handleSure();
                break;
            case R.id.time_clock_pre_tv:
            case R.id.back_layout:

                // Going back from the hour hand leaves the screen. From the minute hand it returns
                // to hour, and from the second hand it returns to minute. Both keep the mode at
                // STATE_SET_MIN so the next forward tap advances hands again.
                if (clockView.getTimeSetType() == SmartClockView.HandType.HOUR) {
                    finish();
                } else if (clockView.getTimeSetType() == SmartClockView.HandType.MIN) {
                    clockView.setTimeSetType(SmartClockView.HandType.HOUR);
                    showTipTv.setText(getString(R.string.time_set_hour));
                    showTv.setText(clockView.hands.hour + "");
                    WatchSettings.getInstance().setSetTime(STATE_SET_MIN);
                    sureTv.setText(R.string.next);
                    nextTv.setText(getString(R.string.next));
                    toolbar.setTittle(getString(R.string.play_hour_clock));

                } else if (clockView.getTimeSetType() == SmartClockView.HandType.SEC) {
                    showTipTv.setText(getString(R.string.time_set_min));
                    clockView.setTimeSetType(SmartClockView.HandType.MIN);
                    showTv.setText(clockView.hands.minute + "");
                    sureTv.setText(R.string.next);
                    WatchSettings.getInstance().setSetTime(STATE_SET_MIN);
                    nextTv.setText(getString(R.string.next));
                    toolbar.setTittle(getString(R.string.play_min_clock));
                } else if (clockView.getTimeSetType() == SmartClockView.HandType.All) {
                    showTip(getString(R.string.play_guide_first_time_guide), getString(R.string.play_guide_first_time_guide_key));
                    // Leaving the confirmation view swaps the layouts back, so the single-hand
                    // display shows instead of the full-time summary.
                    setShowLayout.setVisibility(View.INVISIBLE);
                    showLayout.setVisibility(View.VISIBLE);
                    nextTv.setText(getString(R.string.next));
                    // With a single face, the user returns to the last hand for the model: minute
                    // on categories 2, 3, 6 and 9, otherwise second. STATE_SET_SEC makes the next
                    // forward tap re-enter confirmation.
                    if (ClockMode.NONE == clockMode) {
                        if (DeviceModelChecker.matchesCategories2_3_6_9()) {
                            WatchSettings.getInstance().setSetTime(STATE_SET_SEC);
                            showTipTv.setText(getString(R.string.time_set_min));
                            clockView.setTimeSetType(SmartClockView.HandType.MIN);
                            toolbar.setTittle(getString(R.string.play_min_clock));
                            showTv.setText(clockView.hands.minute + "");
                        } else {
                            WatchSettings.getInstance().setSetTime(STATE_SET_SEC);
                            clockView.setTimeSetType(SmartClockView.HandType.SEC);
                            showTv.setText(clockView.hands.second + "");

                            toolbar.setTittle(getString(R.string.play_sec_clock));
                        }
                    } else {
                        // With several faces, going back from confirmation restarts the rounds at
                        // step 0 and redraws the first face.
                        clockView.setTimeSetType(SmartClockView.HandType.NULL);
                        step = 0;
                        resetStep();
                    }

                } else if (clockView.getTimeSetType() == SmartClockView.HandType.NULL) {
                    // While no hand is selected, each tap advances one face round. Example for
                    // ClockMode.TWO: step 0 → 1 runs resetStep case 1. The next tap makes step 2,
                    // which equals getTotalSteps, so the mode becomes STATE_SET_ALL and the user
                    // picks the last hand again.
                    step++;
                    int max = getTotalSteps();
                    if (step == max) {
                        WatchSettings.getInstance().setSetTime(STATE_SET_ALL);
                        showTip(getString(R.string.play_guide_first_time_guide), getString(R.string.play_guide_first_time_guide_key));
                        ClockBackgroundHelper.applyBackground(clockView);
                        if (DeviceModelChecker.matchesCategories2_3_6_9()) {
                            setShowTimeLayout.setVisibility(View.VISIBLE);
                            showTipTv.setText(getString(R.string.time_set_min));
                            clockView.setTimeSetType(SmartClockView.HandType.MIN);
                            showTv.setText(clockView.hands.minute + "");
                            toolbar.setTittle(getString(R.string.play_min_clock));
                        } else {
                            setShowTimeLayout.setVisibility(View.VISIBLE);
                            clockView.setTimeSetType(SmartClockView.HandType.SEC);
                            showTv.setText(clockView.hands.second + "");
                            toolbar.setTittle(getString(R.string.play_sec_clock));
                        }
                    } else {
                        resetStep();
                    }
                }
                break;

            case R.id.right_imgview:
                // The toolbar's right view opens the guide screen.
                launchActivity(TimeGuideActivity.class);
                break;
        }

    }


    private void handleSure() {
        // The mode is read fresh because hand transitions and the receiver change it between taps.
        mode = WatchSettings.getInstance().getSetTime();
        if (STATE_SET_MIN == mode) {
            // Every forward tap in STATE_SET_MIN restarts the device commands, not just the first
            // one.
            if (bleService != null) {
                if (DeviceModelChecker.matchesAnyOfCategories1_7_8_9()) {
                    bleService.toStopWatchTime();
                    // The timer is cancelled and replaced so that only one repeating command runs
                    // at a time. Command 1 starts 500 ms after toStopWatchTime and repeats every 5
                    // s.
                    if (timer != null) {
                        timer.cancel();
                        timer = new Timer();
                        timer.schedule(new CommandTask(1), 500, 5 * 1000);
                    }
                } else {
                    // Models without hand commands only resend toStopWatchTime every 5 s.
                    if (null != pollTimer) {
                        pollTimer.cancel();
                        pollTimer = new Timer();
                        syncTask = new SyncTask();
                        pollTimer.schedule(syncTask, 0, 5 * 1000);
                    }
                }
            }
            //click next
            if (clockView.getTimeSetType() == SmartClockView.HandType.NONE) {
                enterHourSetting();
            } else if (clockView.getTimeSetType() == SmartClockView.HandType.HOUR) {
                enterMinSetting();
            } else if (clockView.getTimeSetType() == SmartClockView.HandType.MIN &&
                    clockView.getClock() == SmartClockView.ClockFace.THREE) {
                enterSecSetting();
            }
        } else if (STATE_SET_SEC == mode) {
            // In STATE_SET_SEC, the first tap shows the full-time confirmation view and hides the
            // seconds label. A second tap, with the hand type already All, sends the time to the
            // device.
            if (clockView.getTimeSetType() == SmartClockView.HandType.All) {
                syncTimeToDevice();
            } else {
                setShowTimeLayout.setVisibility(View.VISIBLE);
                clockView.setTimeSetType(SmartClockView.HandType.All);
                nextTv.setText(getString(R.string.over_set_time));

                setShowLayout.setVisibility(View.VISIBLE);
                secTv.setVisibility(View.GONE);
                showLayout.setVisibility(View.INVISIBLE);
                toolbar.setTittle(getString(R.string.play_sure_clock));
                showTip(getString(R.string.play_sure_clock_tip), getString(R.string.play_sure_clock_tip_key));
            }
        } else if (STATE_SET_ALL == mode) {
            // step is decremented before resetStep, so the face drawn is the previous round's.
            // Example: ClockMode.TWO with step 2 drops to 1 and shows face two.
            step--;
            resetStep();
        }
    }

    private void enterHourSetting() {
        // Entering hour setting hides the confirm button and back view, so further navigation goes
        // through the step layout's next and previous controls.
        clockView.setTimeSetType(SmartClockView.HandType.HOUR);
        sureTv.setText(getString(R.string.next));
        showLayout.setVisibility(View.VISIBLE);
        setShowLayout.setVisibility(View.INVISIBLE);
        stepLayout.setVisibility(View.VISIBLE);
        showTv.setText(String.valueOf(clockView.hands.hour + ""));
        showTipTv.setText(getString(R.string.time_set_hour));
        hourTv.setTextColor(getResources().getColor(R.color.search_connect_tip));
        setting = true;
        sureTv.setVisibility(View.INVISIBLE);
        backView.setVisibility(View.INVISIBLE);
        toolbar.setTittle(getString(R.string.play_hour_clock));
    }

    private void enterMinSetting() {
        clockView.setTimeSetType(SmartClockView.HandType.MIN);
        showTv.setText(clockView.hands.minute + "");
        showTipTv.setText(getString(R.string.time_set_min));
        // On face TWO the minute hand is the last one. In the first round (step 0) the mode
        // becomes STATE_SET_SEC and leads to confirmation; in a later round it becomes
        // STATE_SET_ALL and leads back into face rounds.
        if (clockView.getClock() == SmartClockView.ClockFace.TWO) {
            if (step == 0) {
                WatchSettings.getInstance().setSetTime(STATE_SET_SEC);
            } else {
                WatchSettings.getInstance().setSetTime(STATE_SET_ALL);
            }
        } else if (clockView.getClock() == SmartClockView.ClockFace.THREE) {
            sureTv.setText(getString(R.string.next));
            nextTv.setText(getString(R.string.next));
        }
        toolbar.setTittle(getString(R.string.play_min_clock));
    }

    private void enterSecSetting() {
        showTv.setText(clockView.hands.second + "");
        showTipTv.setText(getString(R.string.time_set_sec));
        clockView.setTimeSetType(SmartClockView.HandType.SEC);
        // Same round rule as enterMinSetting: step 0 leads to confirmation and any later step to
        // STATE_SET_ALL.
        if (step == 0) {
            WatchSettings.getInstance().setSetTime(STATE_SET_SEC);
        } else {
            WatchSettings.getInstance().setSetTime(STATE_SET_ALL);
        }
        toolbar.setTittle(getString(R.string.play_sec_clock));
    }

    private void resetStep() {
        // Clears the hand display and forces hand type NULL, which the backward path in onClick
        // uses to count face rounds.
        setting = false;
        showTv.setText("00");
        showTipTv.setText(getString(R.string.time_set_sec));
        tipTv.setText(getString(R.string.time_set_click_to_tw));
        setShowTimeLayout.setVisibility(View.INVISIBLE);
        if (SmartClockView.HandType.NULL != clockView.getTimeSetType()) {
            clockView.setTimeSetType(SmartClockView.HandType.NULL);
        }
        // The face order depends on the mode. TWO shows face three and then face two; THREE shows
        // face one, then three, then two. A step outside 0 to 2, or a step with no match for the
        // mode, changes nothing beyond the shared resets.
        switch (step) {
            case 0:
                if (ClockMode.ONE == clockMode) {
                    showClockFaceOne();
                } else if (ClockMode.TWO == clockMode) {
                    showClockFaceThree();
                } else if (ClockMode.THREE == clockMode) {
                    showClockFaceOne();
                }
                // Only round 0 sets STATE_SET_SEC, so confirm taps in that round follow the SEC
                // branch of handleSure.
                WatchSettings.getInstance().setSetTime(STATE_SET_SEC);
                break;
            case 1:
                if (ClockMode.TWO == clockMode) {
                    showClockFaceTwo();
                } else if (ClockMode.THREE == clockMode) {
                    showClockFaceThree();
                }
                break;
            case 2:
                if (ClockMode.THREE == clockMode) {
                    showClockFaceTwo();
                }
                break;
        }
    }


    private void showClockFaceOne() {
        // The background image is picked per model category. Other categories keep the clock's
        // current background.
        if (DeviceModelChecker.matchesCategory7()) {
            clockView.setBgBitmapResId(R.drawable.img_c007_3_clock);
        } else if (DeviceModelChecker.matchesCategory8Exact()) {
            clockView.setBgBitmapResId(R.drawable.img_f003_clock);
        } else if (DeviceModelChecker.matchesCategory6()) {
            clockView.setBgBitmapResId(R.drawable.img_clock_c006_sel);
        }
        if (bleService != null) {
            // Unlike faces two and three, face one sends its command (2) only on categories 1, 7,
            // 8 and 9. Each face task fires immediately and then every 5 s.
            if (DeviceModelChecker.matchesAnyOfCategories1_7_8_9()) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(new CommandTask(2), 0, 5 * 1000);
            }
        }
    }

    private void showClockFaceTwo() {
        if (DeviceModelChecker.matchesCategory7()) {
            clockView.setBgBitmapResId(R.drawable.img_c007_1_clock);
        } else if (DeviceModelChecker.matchesCategory8Exact()) {
            clockView.setBgBitmapResId(R.drawable.img_f003_1_clock);
        }

        if (bleService != null) {
            // Cancelling and replacing the timer keeps only the current face's command repeating.
            timer.cancel();
            timer = new Timer();
            timer.schedule(new CommandTask(3), 0, 5 * 1000);
        }
    }

    private void showClockFaceThree() {
        if (DeviceModelChecker.matchesCategory7()) {
            clockView.setBgBitmapResId(R.drawable.img_c007_2_clock);
        } else if (DeviceModelChecker.matchesCategory8Exact()) {
            clockView.setBgBitmapResId(R.drawable.img_f003_2_clock);
        }

        if (bleService != null) {
            timer.cancel();
            timer = new Timer();
            timer.schedule(new CommandTask(4), 0, 5 * 1000);
        }
    }

    protected void syncTimeToDevice() {
        // setting is cleared before the time is sent. SyncWatchTimeTask runs on a new background
        // thread rather than the UI thread.
        setting = false;
        new Thread(new SyncWatchTimeTask(this)).start();
    }

    @Override
    public void onBleServiceConnected(BleService bleService) {
        // Commands start only if the service reports isConnecting and the mode is not
        // STATE_SET_HOUR. They mirror handleSure: categories 1, 7, 8 and 9 get toStopWatchTime
        // plus command 1 every 5 s, and others get SyncTask on pollTimer.
        this.bleService = bleService;
        if (this.bleService != null) {
            if (this.bleService.isConnecting()) {
                timer = new Timer();
                if (DeviceModelChecker.matchesAnyOfCategories1_7_8_9()) {
                    if (STATE_SET_HOUR != WatchSettings.getInstance().getSetTime()) {
                        this.bleService.toStopWatchTime();
                        timer.schedule(new CommandTask(1), 500, 5 * 1000);
                    }
                } else {
                    if (STATE_SET_HOUR != WatchSettings.getInstance().getSetTime()) {
                        syncTask = new SyncTask();
                        pollTimer.schedule(syncTask, 0, 5 * 1000);
                    }
                }
            }
        }
    }

    @Override
    public void onBleServiceDisconnected() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends toOutStopWatchTime if a service is bound, then collapses STATE_SET_SEC or
        // STATE_SET_ALL back to STATE_SET_MIN for the next visit.
        if (bleService != null) {
            bleService.toOutStopWatchTime();
        }
        mode = WatchSettings.getInstance().getSetTime();
        if (STATE_SET_SEC == mode || STATE_SET_ALL == mode) {
            WatchSettings.getInstance().setSetTime(STATE_SET_MIN);
        }

        if (null != receiver) {
            unregisterReceiver(receiver);
        }
        // Cancelling both timers stops the background tasks from issuing further BLE calls after
        // the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        if (null != pollTimer) {
            pollTimer.cancel();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    public int getTotalSteps() {
        // Maps the face mode to a round count. Example: ONE gives 1, THREE gives 3, and NONE gives
        // 0.
        return (ClockMode.ONE == clockMode) ? 1 :
                ClockMode.TWO == clockMode ? 2 :
                        ClockMode.THREE == clockMode ? 3 : 0;
    }


    /**
     * Each tick runs on the Timer's thread and passes the fixed command number to
     * bleManager.setStopTiming with true, but only while a service is bound.
     */
    private class CommandTask extends TimerTask {

        private int command;

        public CommandTask(int command) {
            this.command = command;
        }

        public void run() {
            if (bleService != null) {
                bleService.bleManager.setStopTiming(command, true);
            }
        }
    }

    /**
     * Reacts to device progress. SEND_TIME makes the confirm button active. SEND_TIME_TO_BEGIN
     * sets STATE_IDLE, then resetModeState overwrites it with STATE_SET_MIN before the views are
     * rebuilt. SUCC_ONE_TIMING cancels the TimingManager.
     */
    private class TimeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("SEND_TIME".equals(action)) {
                WatchSettings.getInstance().setSetTime(STATE_SET_MIN);
                sureTv.setTextColor(getResources().getColor(R.color.white));
                sureTv.setBackgroundResource(R.drawable.selector_timing_bg);
            } else if ("SEND_TIME_TO_BEGIN".equals(action)) {
                WatchSettings.getInstance().setSetTime(STATE_IDLE);
                resetModeState();
                initViews();
                sureTv.setText(R.string.time_set_key);
                sureTv.setTextColor(getResources().getColor(R.color.white));
            } else if ("SUCC_ONE_TIMING".equals(action)) {
                TimingManager.getInstance().cancel();
                WatchSettings.getInstance().setSetTime(STATE_SET_MIN);
                sureTv.setTextColor(getResources().getColor(R.color.white));
            }

        }
    }

    /**
     * Runs on pollTimer's thread and sends toStopWatchTime on every tick while a service is bound.
     */
    class SyncTask extends TimerTask {
        @Override
        public void run() {
            if (bleService != null) {
                bleService.toStopWatchTime();
            }
        }
    }
}
