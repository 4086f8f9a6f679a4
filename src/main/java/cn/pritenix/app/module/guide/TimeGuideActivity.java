/*
 * Plays the time-setting guide. Step one shows a static intro, step two takes moveClock through
 * hour, minute and second phases, and step three shows the same-position screen. moveClock reports
 * back through the AnimationListener methods: onProgress turns the hand angle into the tip number,
 * onFinish sets the final tip for each phase, onAnimationEnd moves to the next phase, and
 * onStepReached handles the end of a step. Delayed follow-ups are posted on handler and kept in
 * three PendingCallbacks groups, which are cleared whenever a step is set up. Each callback checks
 * step, and onDestroy sets it to Integer.MAX_VALUE.
 */
package cn.pritenix.app.module.guide;

import android.graphics.Typeface;
import android.os.Handler;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.module.guide.guideView.SmartClockGuideView;
import cn.pritenix.app.module.guide.guideView.SmartMoveClockView;
import cn.pritenix.app.module.guide.guideView.SmartNavigationView;
import cn.pritenix.app.module.guide.guideView.SmartTransImageView;
import cn.pritenix.app.util.DensityUtil;
import cn.pritenix.app.util.TextHighlighter;

public class TimeGuideActivity extends GuideAbstractActivity implements SmartTransImageView.AnimationListener {


    private static final int STEP_ONE = 1;
    static final int STEP_TWO = 2;
    static final int STEP_THREE = 3;
    static final int PHASE_HOUR = 0x11;
    private static final int PHASE_MINUTE = 0x12;
    private static final int PHASE_SECOND = 0x13;

    private View detailRoot;
    private TextView firstTimeText;
    private TextView bottomText;
    private ViewGroup timeGuideLayout;
    private ViewGroup firstTimeLayout;

    SmartClockGuideView clockGuide;
    SmartMoveClockView moveClock;
    Handler handler = new Handler();
    /**
     * The groups are named after phases, but secondTasks also holds step three's tasks, so
     * clearing it affects both.
     */
    PendingCallbacks hourTasks = new PendingCallbacks();
    PendingCallbacks minuteTasks = new PendingCallbacks();
    PendingCallbacks secondTasks = new PendingCallbacks();
    int step = STEP_ONE;
    /**
     * Starts at 1, which matches none of the PHASE_ constants, so the phase branches do nothing
     * until showStepTwo sets PHASE_HOUR.
     */
    int phase = 1;

    @Override
    protected void setupTitle(TextView guideText) {
        guideText.setText(getString(R.string.play_replay_time));
    }

    @Override
    protected void setupNavigation(SmartNavigationView navigationView) {
        navigationView.setmTextTip(getResources().getStringArray(R.array.play_time_guide));
    }

    @Override
    protected void inflateDetail(ViewGroup detailLayout) {
        // Inflates only once; it finds the detail views and registers moveClock as the source of
        // the listener callbacks below.
        if (detailRoot == null) {
            detailRoot = LayoutInflater.from(this).inflate(R.layout.play_guide_first_time, detailLayout, true);
            firstTimeText = (TextView) findViewById(R.id.play_guide_first_time_guide_tv);
            // Passes the intro text, its key text, the orange colour, a 31 sp size converted to
            // pixels and a bold span to TextHighlighter, with firstTimeText as the target view.
            TextHighlighter.highlightKeywordsStyled(getString(R.string.play_guide_first_time_guide), getString(R.string.play_guide_first_time_guide_key), null, firstTimeText, getResources().getColor(R.color.main_color_orange), DensityUtil.spToPx(this, 31), new StyleSpan(Typeface.BOLD));
            timeGuideLayout = (ViewGroup) detailRoot.findViewById(R.id.play_guide_time_guide_layout);
            firstTimeLayout = (ViewGroup) detailRoot.findViewById(R.id.play_guide_first_time_guide_layout);
            clockGuide = (SmartClockGuideView) detailRoot.findViewById(R.id.play_guide_show_left_img);
            clockGuide.resetDegrees();
            moveClock= (SmartMoveClockView) detailRoot.findViewById(R.id.play_guide_show_right_img);
            bottomText = (TextView) detailRoot.findViewById(R.id.play_guide_detail_bottom_tv);
            moveClock.setSmartAnimationListener(this);
        }
    }

    @Override
    protected void onStepChanged(int newStep) {
        step = newStep;
        showStep(newStep);
    }

    @Override
    protected void onSkip() {
        finish();
    }

    /**
     * Step two also starts the hour animation. Values other than 1 to 3 do nothing, not even
     * cancel tasks.
     */
    final void showStep(int step) {
        switch (step) {
            case STEP_ONE:
                showStepOne();
                break;
            case STEP_TWO:
                showStepTwo();
                playHourAnimation();
                break;
            case STEP_THREE:
                playStepThree();
                break;
        }
    }

    /**
     * Tasks are posted only after showSamePositionStep has cleared every task group, so
     * HandClickRunnable is not cancelled by the setup.
     */
    final void playStepThree() {
        showSamePositionStep();
        moveClock.setStart(false);
        secondTasks.firstTask = new HandClickRunnable(this);
        handler.postDelayed(secondTasks.firstTask, 2000);
    }

    private void playHourAnimation() {
        clockGuide.startAnimation();
        hourTasks.firstTask = new ModeTwoStepRunnable(this);
        handler.postDelayed(hourTasks.firstTask, 1000);
    }

    private void resetViews() {
        clockGuide.setStart(false);
        moveClock.setStart(false);
        moveClock.setPositionAnimation(false);
        moveClock.setmTipShow("");
        bottomText.setText("");
    }


    private void showStepOne() {
        resetViews();
        cancelPendingTasks();
        moveClock.clearBitmaps();
        timeGuideLayout.setVisibility(View.INVISIBLE);
        firstTimeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the starting values for the hour phase. PHASE_HOUR must be set here because onFinish,
     * onProgress and onAnimationEnd all branch on it.
     */
    private void showStepTwo() {
        resetViews();
        cancelPendingTasks();
        moveClock.setHasHand(true);
        phase = PHASE_HOUR;
        timeGuideLayout.setVisibility(View.VISIBLE);
        firstTimeLayout.setVisibility(View.INVISIBLE);
        moveClock.setImageResource(R.drawable.img_app1);
        clockGuide.setClockType(SmartClockGuideView.MODE_THREE);
        moveClock.setHandDegree(180);
        moveClock.setmHandBitmapResources(R.drawable.icon_hand_click);
        moveClock.setTimeBitmapResources(R.drawable.img_first_pointer_hour);
        moveClock.setmTipShow("9");
    }

    /**
     * The bottom text is set last because resetViews, called first, blanks it.
     */
    private void showSamePositionStep() {
        resetViews();
        cancelPendingTasks();
        moveClock.setChangeAnimation(false);
        moveClock.setHasHand(true);
        timeGuideLayout.setVisibility(View.VISIBLE);
        firstTimeLayout.setVisibility(View.INVISIBLE);
        clockGuide.setClockType(SmartClockGuideView.MODE_FOUR);
        moveClock.setImageResource(R.drawable.img_app4);
        moveClock.clearBitmaps();
        moveClock.resetHandPointToBase();
        bottomText.setText(getString(R.string.play_guide_clock_same_position));
    }


    private void cancelPendingTasks() {
        hourTasks.cancelAll(handler);
        minuteTasks.cancelAll(handler);
        secondTasks.cancelAll(handler);
    }

    /**
     * Outside step two it only clears minuteTasks. In the hour phase it shows tip 7 and starts
     * another move. In the minute phase it shows 55 and the closing text, and schedules
     * ResetClockRunnable after 2000 ms. The second phase does nothing here.
     */
    @Override
    public void onFinish() {
       if (STEP_TWO != step) {
           minuteTasks.cancelAll(handler);
       } else if (PHASE_HOUR == phase) {
           moveClock.setmTipShow("7");
            moveClock.startMoveAnimation(1, STEP_TWO);
        } else if (PHASE_MINUTE == phase) {
           moveClock.setmTipShow("55");
           moveClock.startMoveAnimation(1, STEP_TWO);
           bottomText.setText(getString(R.string.play_guide_clock_over));
           hourTasks.fourthTask = new ResetClockRunnable(this);
           handler.postDelayed(hourTasks.fourthTask, 2000);
       } else if (PHASE_SECOND == phase) {

       }
    }

    @Override
    public void onProgress(float angle) {
        if (STEP_TWO == step) {
            updateTipForAngle(angle);
        }
    }

    /**
     * Hour phase: 30 degrees per hour, starting from 3, so angle 0 gives 3, 45 gives 4, 270 gives
     * 12, and 300 gives 13, which wraps to 1. Minute and second phases: 6 degrees per step,
     * starting from 15, so 270 gives 60; minutes wrap only above 60 and show 60, while seconds
     * wrap at 60 and show 0.
     */
    private void updateTipForAngle(float angle) {
        if (PHASE_HOUR == phase) {
            int hour = (int) (angle / 30) + 3;
            if (hour > 12) {
                hour = hour - 12;
            }
            moveClock.setmTipShow(hour + "");
        } else if (PHASE_MINUTE == phase) {
            int minuter = (int) (angle / 6) + 15;
            if (minuter > 60) {
                minuter = minuter - 60;
            }
            moveClock.setmTipShow(minuter + "");
        } else if (PHASE_SECOND == phase) {
            int second = (int) (angle / 6) + 15;
            if (second >= 60) {
                second = second - 60;
            }
            moveClock.setmTipShow(second + "");
        }
    }

    /**
     * Cleanup runs first: minuteTasks is cleared outside step two, and secondTasks outside step
     * three, which in step two also drops a pending second-phase task. After that, only step two's
     * hour phase and step three react. Step three shows the closing text, hides the hand and posts
     * ModeThreeRunnable after 2000 ms.
     */
    @Override
    public void onStepReached(int reachedStep) {
        if (STEP_TWO != step) {
            minuteTasks.cancelAll(handler);
        }
        if (STEP_THREE != step) {
            secondTasks.cancelAll(handler);
        }
        if (STEP_THREE != step && STEP_TWO != step) {
            return;
        }
       if (STEP_TWO == reachedStep) {
           if (STEP_TWO == step) {
                if (PHASE_HOUR == phase) {
                    moveClock.startAnimation(R.drawable.img_app2, 500);
                } else if (PHASE_MINUTE == phase) {

                }
            }
        } else if (STEP_THREE == reachedStep) {
            if (STEP_THREE == step) {
                bottomText.setText(getString(R.string.play_guide_time_over));
                moveClock.setHasHand(false);
                secondTasks.fifthTask = new ModeThreeRunnable(this);
                handler.postDelayed(secondTasks.fifthTask, 2000);
            }
        }
    }

    /**
     * Moves step two forward one phase per call: HOUR to MINUTE to SECOND. A call in PHASE_SECOND
     * does nothing. Both animation flags are cleared before the next phase is set up.
     */
    @Override
    public void onAnimationEnd() {
       if (STEP_TWO != step) {
            minuteTasks.cancelAll(handler);
        } else {
           if (STEP_TWO == step) {
               if (PHASE_HOUR == phase) {
                   phase = PHASE_MINUTE;
                   moveClock.setChangeAnimation(false);
                   moveClock.setPositionAnimation(false);
                   playMinutePhase();
               } else if (PHASE_MINUTE == phase) {
                   phase = PHASE_SECOND;
                   moveClock.setChangeAnimation(false);
                   moveClock.setPositionAnimation(false);
                   playSecondPhase();
                }
            }
        }
    }

    /**
     * Last phase. It uses clock type MODE_ONE and posts its task after 1 s.
     */
    private void playSecondPhase() {
        clockGuide.setClockType(SmartClockGuideView.MODE_ONE);
        clockGuide.startAnimation();
        secondTasks.secondTask = new ModeTwoAltRunnable(this);
        handler.postDelayed(secondTasks.secondTask, 1000);
    }

    /**
     * Runs when the hour phase's animation ends. Its task goes into minuteTasks, which the
     * callbacks clear whenever step is not two.
     */
    private void playMinutePhase() {
        moveClock.setTimeBitmapResources(R.drawable.img_first_pointer_min);
        clockGuide.setClockType(SmartClockGuideView.MODE_TWO);
        moveClock.setImageResource(R.drawable.img_app2);
        moveClock.setHandDegree(-90);
        moveClock.setmTipShow("0");
        clockGuide.startAnimation();
        minuteTasks.secondTask = new ModeTwoThirdRunnable(this);
        handler.postDelayed(minuteTasks.secondTask, 1000);
    }

    /**
     * step is set to Integer.MAX_VALUE after the tasks are cancelled, so any later listener
     * callback fails its step checks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        moveClock.setStart(false);
        cancelPendingTasks();
        clockGuide.setStart(false);
        step = Integer.MAX_VALUE;
    }
}
