/*
 * Shared shell for the guide screens. It builds the common layout, lets the subclass fill in the
 * title, navigation tips and detail area through abstract hooks, and turns taps and swipes into
 * step changes. nextStep and previousStep move SmartNavigationView's position, swap the next arrow
 * and the repeat text at the last position, and then call onStepChanged so the subclass plays that
 * step. The EXTRA_FIRST intent flag decides which skip control and which title are shown.
 */
package cn.pritenix.app.module.guide;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.module.guide.guideView.SmartFragment;
import cn.pritenix.app.module.guide.guideView.SmartNavigationView;
import cn.pritenix.app.module.main.BaseActivity;
import cn.pritenix.app.util.DensityUtil;

public abstract class GuideAbstractActivity extends BaseActivity implements View.OnClickListener, SmartFragment.SmartActionListener {

    private TextView guideText;
    public static final String EXTRA_FIRST = "FIRST";
    private TextView titleText;
    private ImageView nextImage;
    private TextView repeatText;
    private SmartNavigationView navigationView;
    private SmartFragment detailFragment;
    private ViewGroup topLayout;

    private boolean firstLaunch = false;

    /**
     * The order matters. initViews assigns titleText and runs the subclass hooks before
     * bindListeners attaches this activity to the detail area, and updateSkipButtons needs
     * titleText to be set already.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_guide);
        initViews();
        bindListeners();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarColor(getResources().getColor(R.color.white));
            adjustTopMargin();
        }
        updateSkipButtons();
    }

    /**
     * EXTRA_FIRST defaults to false when absent. A first launch shows the text skip control and
     * the first title; otherwise the image control and the second title are shown.
     */
    protected void updateSkipButtons() {
        firstLaunch = getIntent().getBooleanExtra(EXTRA_FIRST, false);
        if (firstLaunch) {
            findViewById(R.id.connect_guide_skip_img).setVisibility(View.INVISIBLE);
            findViewById(R.id.connect_guide_skip_tv).setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.play_function_guide));
        } else {
            findViewById(R.id.connect_guide_skip_img).setVisibility(View.VISIBLE);
            findViewById(R.id.connect_guide_skip_tv).setVisibility(View.INVISIBLE);
            titleText.setText(getString(R.string.play_function_guide2));
        }
    }

    private void adjustTopMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dpToPx(this, 0);
        topLayout.setLayoutParams(layoutParams);
    }

    /**
     * The subclass hooks run only after every field has been found. setupTitle receives guideText,
     * not titleText.
     */
    private void initViews() {
        guideText = (TextView) findViewById(R.id.connect_guide_tv);

        nextImage = (ImageView) findViewById(R.id.connect_guide_nest_img);
        repeatText = (TextView) findViewById(R.id.play_guide_repeat_tv);
        navigationView = (SmartNavigationView) findViewById(R.id.activity_connect_navigation_view);
        detailFragment = (SmartFragment) findViewById(R.id.play_guide_detail_show_layout);
        topLayout = (ViewGroup) findViewById(R.id.connect_guide_top_layout);
        titleText = (TextView) findViewById(R.id.play_guide_title_tv);

        setupTitle(guideText);
        setupNavigation(navigationView);
        inflateDetail(detailFragment);
    }

    private void bindListeners() {
        nextImage.setOnClickListener(this);
        repeatText.setOnClickListener(this);
        detailFragment.setmSmartActionListener(this);
        findViewById(R.id.connect_guide_jump_tv).setOnClickListener(this);
    }

    protected void onSkip() {
        finish();
    }

    /**
     * The repeat text finishes the activity, and the jump text goes through onSkip, which
     * subclasses override.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connect_guide_nest_img:
                nextStep();
                break;
            case R.id.play_guide_repeat_tv:
                finish();
                break;
            case R.id.connect_guide_jump_tv:
                onSkip();
                break;
            default:
                break;
        }
    }

    /**
     * A negative x goes back a step; zero or a positive x goes forward.
     */
    @Override
    public void onSwipe(float x) {
        if (x < 0) {
            previousStep();
        } else {
            nextStep();
        }
    }

    /**
     * Does nothing at the last position. Example with a maximum of 3: position 2 becomes 3, the
     * arrow hides, the repeat text shows, and onStepChanged(3) is called.
     */
    private void nextStep() {
        if (navigationView.getmPosition() != navigationView.getmMaxPosition()) {
            int nextPosition = navigationView.getmPosition() + 1;
            navigationView.setStep(nextPosition);
            if (nextPosition == navigationView.getmMaxPosition()) {
                nextImage.setVisibility(View.INVISIBLE);
                repeatText.setVisibility(View.VISIBLE);
            }
            onStepChanged(nextPosition);
        }
    }

    /**
     * Leaving the last position brings the arrow back first. At position 1, previousStep is 0, so
     * it returns without changing step. At position 3 of 3, it restores the arrow and calls
     * onStepChanged(2).
     */
    private void previousStep() {
        if (navigationView.getmPosition() == navigationView.getmMaxPosition()) {
            nextImage.setVisibility(View.VISIBLE);
            repeatText.setVisibility(View.INVISIBLE);
        }
        int previousStep = navigationView.getmPosition() - 1;
        if (previousStep == 0) {
            return;
        }
        navigationView.setStep(previousStep);
        if (previousStep == navigationView.getmMaxPosition()) {
            nextImage.setVisibility(View.INVISIBLE);
            repeatText.setVisibility(View.VISIBLE);
        }
        onStepChanged(previousStep);
    }

    protected View getRepeatView() {
        return repeatText;
    }

    protected abstract void onStepChanged(int newStep);

    protected abstract void inflateDetail(ViewGroup detailLayout);

    protected abstract void setupTitle(TextView guideText);

    protected abstract void setupNavigation(SmartNavigationView navigationView);


}
