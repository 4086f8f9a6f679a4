/*
 * Shows a three-page guide in a ViewPager, kept in step with a step counter and a process view.
 * Tapping next raises currentStep, moves the pager, step number and process view together, and
 * hides next on the last step. The three fragments are created once in initViews and served by
 * position from GuidePagerAdapter. Only the last page receives a ShowExitButtonCallback.
 */
package cn.pritenix.app.module.play.nfc;

import android.animation.AnimatorSet;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.pritenix.app.R;
import cn.pritenix.app.view.ProcessView;
import cn.pritenix.app.view.StepNumView;
import cn.pritenix.app.view.TitleView;

import java.util.ArrayList;

public class NFCguideActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "NFCguideActivity";

    private TitleView titleView;
    private StepNumView stepNumView;
    private ProcessView processView;
    /**
     * One title per page, shown by processView in the same order as the pages list.
     */
    private String[] stepTitles = {"填写信息", "保存到手表", "传递名片"};

    /**
     * A 1-based step number; the next button moves the pager to index currentStep - 1.
     */
    private int currentStep = 1;
    private ImageView nextImage;
    private ViewPager viewPager;
    private ArrayList<Fragment> pages;
    Button finishButton;
    private int[] guideImageIds;
    private AnimatorSet animatorSet;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_guide);
        initViews();
    }

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.tv_mode_name);
        stepNumView = (StepNumView) findViewById(R.id.step_num);
        processView = (ProcessView) findViewById(R.id.process_view);
        nextImage = (ImageView) findViewById(R.id.next);
        finishButton = (Button) findViewById(R.id.finish);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnTouchListener(new ConsumeTouchListener(this));

        findViewById(R.id.close_it_view).setOnClickListener(this);

        titleView.setText(getResources().getString(R.string.play_nfc));

        stepNumView.setCompleteNum(currentStep);

        processView.setCompleteNum(currentStep);
        processView.setListText(stepTitles);

        nextImage.setOnClickListener(this);
        pages = new ArrayList<>();
        pages.add(new PutMessageFragment());
        pages.add(new SaveToWatchFragment());
        DeliveryCardFragment fragment = new DeliveryCardFragment();
        fragment.setCallback(new ShowExitButtonCallback(this));
        pages.add(fragment);
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                // From step 2, a tap gives step 3 and page index 2. Next is hidden at that point,
                // so it cannot move past the third page.
                currentStep = currentStep + 1;
                viewPager.setCurrentItem(currentStep - 1);
                stepNumView.setCompleteNum(currentStep);
                processView.setCompleteNum(currentStep);
                if (currentStep == 3) {
                    nextImage.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.close_it_view:
                finish();
                break;
        }
    }


    private class GuidePagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> pageFragments;

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public GuidePagerAdapter(FragmentManager fm, ArrayList<Fragment> pageFragments) {
            super(fm);
            this.pageFragments = pageFragments;
        }

        @Override
        public Fragment getItem(int position) {
            // With the one-argument constructor the list stays null, and the adapter then reports
            // no pages.
            return pageFragments == null ? null : pageFragments.get(position);
        }

        @Override
        public int getCount() {
            return pageFragments == null ? 0 : pageFragments.size();
        }
    }
}
