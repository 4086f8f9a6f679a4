/*
 * Plays the connect guide as a looping animation for each of three steps, chosen by the base
 * activity's navigation through onStepChanged. Each step is a chain of links: an animator's end or
 * a callback from rightMoveView posts a runnable on handler, and that runnable starts the next
 * piece and finally restarts the step. Most runnables first compare the shared step field with
 * their own step, so changing step, or setting it to Integer.MAX_VALUE in onDestroy, stops an old
 * chain. Each step's animators are kept in one StepAnimators, and posted runnables in
 * PendingCallbacks groups, and both are cleared before a step is set up.
 */
package cn.pritenix.app.module.guide;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.module.guide.guideView.SmartClockGuideView;
import cn.pritenix.app.module.guide.guideView.SmartNavigationView;
import cn.pritenix.app.module.guide.guideView.SmartSimpleMoveView;
import cn.pritenix.app.module.guide.guideView.SmartTransImageView;
import cn.pritenix.app.util.ViewAnimations;

public class ConnectGuideActivity extends GuideAbstractActivity implements SmartTransImageView.AnimationListener {

    static final int STEP_ONE = 1;
    static final int STEP_TWO = 2;
    static final int STEP_THREE = 3;

    private View detailRoot;
    private View firstTextView;
    View secondTextView;
    private ViewGroup detailTopLayout;
    TextView bottomTextView;
    ViewGroup showLayout;
    ViewGroup leftLayout;
    ViewGroup rightLayout;
    private ImageView leftImageView;

    /**
     * Registered in inflateDetail with this activity as its animation listener, so the
     * AnimationListener methods below react to its animations.
     */
    SmartSimpleMoveView rightMoveView;
    SmartClockGuideView clockGuideView;

    Handler handler = new Handler();

    /**
     * Current step, read by the posted runnables; onDestroy sets it to Integer.MAX_VALUE so none
     * of their step checks match after that.
     */
    int step = STEP_ONE;

    // Animators grouped by step
    StepAnimators firstAnimators = new StepAnimators();
    private StepAnimators secondAnimators = new StepAnimators();
    StepAnimators thirdAnimators = new StepAnimators();

    // Pending callbacks for cancellation
    PendingCallbacks firstTasks = new PendingCallbacks();
    PendingCallbacks secondTasks = new PendingCallbacks();
    private PendingCallbacks thirdTasks = new PendingCallbacks();

    @Override
    protected void onStart() {
        super.onStart();
        playStepOne();
    }

    @Override
    protected void onDestroy() {
        // step is set before anything else, so any callback that still arrives fails its step
        // check.
        step = Integer.MAX_VALUE;
        cancelPendingTasks();
        cancelAnimators();
        clockGuideView.setStart(false);
        rightMoveView.stopAnimation();
        super.onDestroy();
    }

    @Override
    protected void setupTitle(TextView titleTv) {
        titleTv.setText(getString(R.string.play_guide_connect));
    }

    @Override
    protected void setupNavigation(SmartNavigationView smartNavigationView) {
        smartNavigationView.setmTextTip(getResources().getStringArray(R.array.play_conn_guide));
    }

    @Override
    protected void inflateDetail(ViewGroup detailLayout) {
        if (detailRoot == null) {
            detailRoot = LayoutInflater.from(this).inflate(R.layout.play_guide_detail_step, detailLayout, true);
            firstTextView = detailRoot.findViewById(R.id.play_guide_first_tv);
            secondTextView = detailRoot.findViewById(R.id.play_guide_second_tv);
            detailTopLayout = detailRoot.findViewById(R.id.play_guide_show_detail_top_layout);
            bottomTextView = detailRoot.findViewById(R.id.play_guide_detail_bottom_tv);
            showLayout = detailRoot.findViewById(R.id.play_guide_show_layout);
            clockGuideView = detailRoot.findViewById(R.id.play_guide_show_left_img);
            leftLayout = detailRoot.findViewById(R.id.play_guide_show_left_layout);
            rightLayout = detailRoot.findViewById(R.id.play_guide_show_right_layout);
            leftImageView = detailRoot.findViewById(R.id.play_guide_show_left_img);
            rightMoveView = detailRoot.findViewById(R.id.play_guide_show_right_img);
            rightMoveView.setSmartAnimationListener(this);
            rightMoveView.setSmartAnimationListener(this);
        }
    }

    /**
     * The step is stored before showStep so that runnables left over from the old step see the
     * mismatch and do nothing.
     */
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
     * A value other than 1 to 3 only cancels the animators and starts nothing.
     */
    private void showStep(int step) {
        cancelAnimators();
        switch (step) {
            case STEP_ONE:
                playStepOne();
                break;
            case STEP_TWO:
                playStepTwo();
                break;
            case STEP_THREE:
                playStepThree();
                break;
        }
    }

    private void cancelAnimators() {
        firstAnimators.cancelAll();
        secondAnimators.cancelAll();
        thirdAnimators.cancelAll();
    }

    /**
     * The views are hidden with alpha 0 after showStep has cancelled the animators, because the
     * animators' end() calls set their end values. The three 500 ms fades are built only on the
     * first call. Only the first-text fade starts here; FirstStepRunnable starts the other two.
     */
    private void playStepOne() {
        showLayout.setAlpha(0);
        secondTextView.setAlpha(0);
        firstTextView.setAlpha(0);
        resetStepOneViews();
        if (firstAnimators.firstAnimator == null) {
            firstAnimators.firstAnimator = ViewAnimations.fadeIn(firstTextView, 500);
        }
        if (firstAnimators.secondAnimator == null) {
            firstAnimators.secondAnimator = ViewAnimations.fadeIn(secondTextView, 500);
        }
        if (firstAnimators.containerAnimator == null) {
            firstAnimators.containerAnimator = ViewAnimations.fadeIn(showLayout, 500);
        }
        // Old listeners are removed so a replay does not stack FirstStepListeners. The new
        // listener is added after start() and still receives the end, because the end callback
        // comes on a later frame.
        firstAnimators.firstAnimator.removeAllListeners();
        firstAnimators.firstAnimator.start();
        firstTextView.setVisibility(View.VISIBLE);
        firstAnimators.firstAnimator.addListener(new FirstStepListener(this));
    }

    /**
     * Used by every step's setup, so switching steps in the middle of an animation leaves no
     * rotation, offset or running clock behind.
     */
    private void resetAnimatedViews() {
        leftImageView.setRotation(0);
        rightLayout.setTranslationX(1);
        leftLayout.setTranslationX(1);
        clockGuideView.setStart(false);
        rightMoveView.setChangeAnimation(false);
        rightMoveView.computePathPoints();
        rightMoveView.stopAnimation();
    }

    private void resetStepOneViews() {
        resetAnimatedViews();
        detailTopLayout.setVisibility(View.VISIBLE);
        bottomTextView.setVisibility(View.INVISIBLE);
        bottomTextView.setText("");
        rightMoveView.setImageResource(R.drawable.icon_hand_press);
    }

    /**
     * Static layout for step two: all content at full alpha with no fades, the top layout removed,
     * and the bottom text hidden and blank until onAnimationEnd fills it.
     */
    private void showBluetoothStep() {
        cancelAnimators();
        resetAnimatedViews();
        showLayout.setAlpha(1);
        secondTextView.setAlpha(1);
        firstTextView.setAlpha(1);
        showLayout.setVisibility(View.VISIBLE);
        secondTextView.setVisibility(View.VISIBLE);
        firstTextView.setVisibility(View.VISIBLE);
        detailTopLayout.setVisibility(View.GONE);
        bottomTextView.setVisibility(View.INVISIBLE);
        bottomTextView.setText("");
        rightMoveView.setImageResource(R.drawable.img_app_bluetooth);
    }

    /**
     * Same as showBluetoothStep, except the bottom text stays visible and the right image is the
     * Bluetooth success image.
     */
    private void showSuccessStep() {
        cancelAnimators();
        resetAnimatedViews();
        showLayout.setAlpha(1);
        secondTextView.setAlpha(1);
        firstTextView.setAlpha(1);
        showLayout.setVisibility(View.VISIBLE);
        secondTextView.setVisibility(View.VISIBLE);
        firstTextView.setVisibility(View.VISIBLE);
        detailTopLayout.setVisibility(View.GONE);
        bottomTextView.setVisibility(View.VISIBLE);
        bottomTextView.setText("");
        rightMoveView.setImageResource(R.drawable.img_app_bluetooth_success);
    }

    /**
     * Slides rightLayout by the sum of the two side gaps. For example, with leftLayout 300 px
     * wide, a 100 px left image and a 120 px right view, the gaps are 100 and 90 px, so the move
     * is 190 px. The animator is built on the first call only, so the distance stays the one
     * computed from the widths seen at that time.
     */
    final void startMoveAnimation() {
        cancelPendingTasks();
        int containerWidth = leftLayout.getWidth();
        int leftWidth = leftImageView.getWidth();
        int rightWidth = rightMoveView.getWidth();
        int leftDistance = (containerWidth - leftWidth) / 2;
        int rightDistance = (containerWidth - rightWidth) / 2;
        int moveDistance = leftDistance + rightDistance;
        if (firstAnimators.moveAnimator == null) {
            firstAnimators.moveAnimator = ViewAnimations.slideX(rightLayout, moveDistance, 400);
        }
        if (firstAnimators.fadeAnimator == null) {
            firstAnimators.fadeAnimator = ViewAnimations.fadeIn(bottomTextView, 500);
        }
        firstAnimators.moveAnimator.removeAllListeners();
        firstAnimators.moveAnimator.addListener(new SecondStepListener(this));
        firstTasks.fifthTask = new MoveAnimRunnable(this);
        handler.postDelayed(firstTasks.fifthTask, 500);
    }

    /**
     * Reached from showStep and again from BluetoothImageRunnable. The leftLayout slide ends into
     * ThirdStepListener. The animator stored as fadeAnimator is a shake of the left image, and
     * onAnimationEnd starts it later.
     */
    final void playStepTwo() {
        cancelPendingTasks();
        showBluetoothStep();
        if (secondAnimators.firstAnimator == null) {
            secondAnimators.firstAnimator = ViewAnimations.slideX(leftLayout, 1, 400);
        }
        if (secondAnimators.fadeAnimator == null) {
            secondAnimators.fadeAnimator = ViewAnimations.shakeRepeating(leftImageView, 200);
        }
        secondAnimators.firstAnimator.removeAllListeners();
        secondAnimators.firstAnimator.addListener(new ThirdStepListener(this));
        secondAnimators.firstAnimator.start();
    }

    /**
     * Reached from showStep and again from ThirdStepRunnable. IndexImageRunnable cancels this
     * wobble 2000 ms later.
     */
    final void playStepThree() {
        cancelPendingTasks();
        showSuccessStep();
        if (thirdAnimators.firstAnimator == null) {
            thirdAnimators.firstAnimator = ViewAnimations.rotateWobble(leftImageView, 500);
        }
        thirdAnimators.firstAnimator.start();
        thirdTasks.firstTask = new IndexImageRunnable(this);
        handler.postDelayed(thirdTasks.firstTask, 2000);
    }

    private void cancelPendingTasks() {
        firstTasks.cancelAll(handler);
        secondTasks.cancelAll(handler);
        thirdTasks.cancelAll(handler);
    }

    @Override
    public void onFinish() {
        // No-op for connect guide
    }

    @Override
    public void onProgress(float progress) {
        // No-op for connect guide
    }

    /**
     * Acts only in step two, and ignores reachedStep: it stops the clock, recomputes the path and
     * restarts rightMoveView with the success image.
     */
    @Override
    public void onStepReached(int reachedStep) {
        if (STEP_TWO == step) {
            clockGuideView.setStart(false);
            rightMoveView.computePathPoints();
            rightMoveView.stopAnimation();
            rightMoveView.startAnimation(R.drawable.img_app_bluetooth_success, 500);
        }
    }

    /**
     * In step two it shows the find-watch text, starts the shake and schedules HandStepRunnable
     * after 1000 ms. In step three it shows the closing text and replays the step through
     * ThirdStepRunnable after 2000 ms.
     */
    @Override
    public void onAnimationEnd() {
        // Step one and a destroyed activity (Integer.MAX_VALUE) ignore the callback.
        if (step == Integer.MAX_VALUE || STEP_ONE == step) {
            return;
        }
        if (STEP_TWO == step) {
            bottomTextView.setText(getString(R.string.play_find_your_watch));
            secondAnimators.fadeAnimator.start();
            secondTasks.fourthTask = new HandStepRunnable(this);
            handler.postDelayed(secondTasks.fourthTask, 1000);
        } else if (STEP_THREE == step) {
            bottomTextView.setText(getString(R.string.play_guide_over));
            thirdTasks.thirdTask = new ThirdStepRunnable(this);
            handler.postDelayed(thirdTasks.thirdTask, 2000);
        }
    }
}
