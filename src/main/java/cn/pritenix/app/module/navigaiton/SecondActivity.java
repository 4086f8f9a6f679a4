/*
 * Runs the guide screen: a ViewPager of intro pages with a row of dot indicators, ending in an OK
 * button that leads on to the main screen. initPages inflates four page views and passes three
 * ordered sets to initViews, which picks one by DeviceModelChecker's categories; initPager then
 * loads that set and sets up the dots. Swipes arrive in onPageSelected and dot taps in onClick,
 * and both go through updatePoints, which keeps currentIndex and the dot images in step and swaps
 * the dot row for the OK button on the last page.
 */
package cn.pritenix.app.module.navigaiton;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.adapter.ArrayPagerAdapter;

import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.DeviceModelChecker;
import com.smart.smartutils.log.Logger;

import java.util.ArrayList;

/**
 * 引导页2
 */
public class SecondActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        View.OnTouchListener {
    private ViewPager viewPager;
    private ArrayPagerAdapter pagerAdapter;
    /**
     * Held per instance. initViews chooses it per device category.
     * initPager and initPoints depend on its length, so initViews must run first.
     */
    private View[] pageViews = null;

    private RelativeLayout viewPagerLayout;
    private LinearLayout pointLayout;
    private TextView okButton;
    private ImageView ivPoint1;
    private ImageView ivPoint2;
    private ImageView ivPoint3;
    private ImageView ivPoint4;

    private ArrayList<View> pageList;

    private View viewUv;
    private View viewSport;
    private View viewSleep;
    private View viewSync;
    /**
     * One dot per page, taken from pointLayout's children in initPoints; entry i belongs to page
     * i.
     */
    private ImageView[] pointViews;
    /**
     * Index of the page whose dot is marked current; set to 0 by initPoints and changed only by
     * updatePoints.
     */
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        // Lets the pages draw behind a see-through status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initPages();
        // Runs after the pages are built and clears the navigation setting held by the
        // WatchSettings singleton.
        WatchSettings.getInstance().setNavigation(false);
    }

    private void initPages() {
        viewUv = View.inflate(SecondActivity.this, R.layout.splash_viewpager_uv, null);
        viewSport = View.inflate(SecondActivity.this, R.layout.splash_viewpager_sport, null);
        viewSleep = View.inflate(SecondActivity.this, R.layout.splash_viewpager_sleep, null);
        viewSync = View.inflate(SecondActivity.this, R.layout.splash_viewpager_sync, null);
        // The same four views appear in every set. pagesNoSync has no sync page, pagesSyncLast puts
        // sync last, and pagesSyncBeforeSleep puts sync before sleep.
        View[] pagesNoSync = new View[]{viewUv, viewSport, viewSleep};
        View[] pagesSyncLast = new View[]{viewUv, viewSport, viewSleep, viewSync};
        View[] pagesSyncBeforeSleep = new View[]{viewUv, viewSport, viewSync, viewSleep};
        initViews(pagesNoSync, pagesSyncLast, pagesSyncBeforeSleep);
        initPager(pagesNoSync, pagesSyncLast, pagesSyncBeforeSleep);
    }

    private void initViews(View[] pagesNoSync, View[] pagesSyncLast, View[] pagesSyncBeforeSleep) {
        ivPoint1 = (ImageView) this.findViewById(R.id.iv_1);
        ivPoint2 = (ImageView) this.findViewById(R.id.iv_2);
        ivPoint3 = (ImageView) this.findViewById(R.id.iv_3);
        ivPoint4 = (ImageView) this.findViewById(R.id.iv_4);
        pointLayout = (LinearLayout) this.findViewById(R.id.ll);
        okButton = (TextView) this.findViewById(R.id.bt_click_ok);
        okButton.setOnClickListener(new GoToMainListener(this));
        viewPagerLayout = (RelativeLayout) this.findViewById(R.id.rl_viewpager);
        viewPagerLayout.setOnClickListener(this);

        pageList = new ArrayList<>();
        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        // The adapter is given pageList while it is still empty; initPager fills the list before
        // setAdapter.
        pagerAdapter = new ArrayPagerAdapter(pageList);
        // 根据不同的手环显示不同的引导页面
        if (DeviceModelChecker.matchesCategory1()) {
            // The first matching category wins; the branches differ only in the page set chosen
            // and whether the fourth dot is hidden.
            Logger.log("-------------->C001  ");
            ivPoint4.setVisibility(View.GONE);
            pageViews = pagesNoSync;
        } else if (DeviceModelChecker.matchesCategory2()) {
            Logger.log("-------------->C002  ");
            ivPoint4.setVisibility(View.GONE);
            pageViews = pagesSyncLast;

        } else if (DeviceModelChecker.matchesCategory3()) {
            Logger.log("-------------->C003  ");
            ivPoint4.setVisibility(View.GONE);
            pageViews = pagesSyncLast;

        } else if (DeviceModelChecker.matchesCategory4()) {
            Logger.log("-------------->C004  ");
            ivPoint4.setVisibility(View.GONE);
            pageViews = pagesNoSync;
        } else if (DeviceModelChecker.matchesCategory5()) {
            Logger.log("-------------->C005  ");
            // Category 5 and the fallback are the only branches that keep the fourth dot and put
            // sync before sleep.
            pageViews = pagesSyncBeforeSleep;
        } else if (DeviceModelChecker.matchesCategory6()) {
            Logger.log("-------------->C006  ");
            ivPoint4.setVisibility(View.GONE);
            pageViews = pagesNoSync;
        } else {
            Logger.log("-------------->其他  ");
            pageViews = pagesSyncBeforeSleep;
        }

    }

    private void initPager(View[] pagesNoSync, View[] pagesSyncLast, View[] pagesSyncBeforeSleep) {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Copies the chosen set in order, so page i of the pager is pageViews[i] and matches dot
        // i.
        for (int i = 0; i < pageViews.length; i++) {
            pageList.add(pageViews[i]);
        }

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        initPoints();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event is still dispatched normally; the value returned is true whatever the
        // action.
        super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (currentIndex == pageViews.length - 1)
                    break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                return true;
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            default:
                return false;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int currentPage, float off, int pix) {
    }

    @Override
    public void onPageSelected(int selectedPage) {
        updatePoints(selectedPage);
    }

    private void initPoints() {
        pointViews = new ImageView[pageViews.length];
        for (int i = 0; i < pageViews.length; i++) {
            // Assumes pointLayout has at least pageViews.length children, each an ImageView; the
            // tag carries the index that onClick reads back.
            pointViews[i] = (ImageView) pointLayout.getChildAt(i);
            pointViews[i].setVisibility(View.VISIBLE);
            pointViews[i].setEnabled(true);
            pointViews[i].setOnClickListener(this);
            pointViews[i].setTag(i);
        }

        currentIndex = 0;
        // The current page's dot is marked by being disabled; updatePoints keeps that rule as the
        // page changes.
        pointViews[currentIndex].setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // Only views tagged with an Integer react; initPoints tags each dot with its index, and a
        // view without such a tag returns here.
        if (!(view.getTag() instanceof Integer)) {
            return;
        }
        int position = (Integer) view.getTag();
        // setCurrentItem normally reports the change to onPageSelected, which already calls
        // updatePoints; the call below then finds currentIndex equal to position and returns at
        // once.
        scrollToPage(position);
        updatePoints(position);
    }

    private void scrollToPage(int toPosition) {
        // Out-of-range positions are ignored, so a stray tag cannot move the pager past its pages.
        if (toPosition < 0 || toPosition >= pageViews.length) {
            return;
        }

        viewPager.setCurrentItem(toPosition);
    }

    /**
     * Does nothing for an out-of-range index or the current one. The previous dot and the neighbours
     * of the target get the plain image. For example, going from 0 to 2 of 4 resets dots 0, 1 and 3.
     */
    private void updatePoints(int toPosition) {
        // With 3 pages, valid targets are 0 to 2; a target equal to currentIndex also returns
        // here, so repeated calls are harmless.
        if (toPosition < 0 || toPosition > pageViews.length - 1 || currentIndex == toPosition) {
            return;
        }

        pointViews[toPosition].setEnabled(false);
        pointViews[currentIndex].setEnabled(true);
        pointViews[currentIndex].setImageResource(R.drawable.icon_point_avr);

        // Neighbours are reset only when they exist: index 0 has no left neighbour and the last
        // index has no right one, so the one-left and one-right lookups stay in bounds.
        if (toPosition >= 1) {
            pointViews[toPosition - 1].setImageResource(R.drawable.icon_point_avr);
            Log.e("BO", "position = " + toPosition + "          ID====" + pointViews[toPosition].getId());
        }
        if (toPosition <= pageViews.length - 2) {
            pointViews[toPosition + 1].setImageResource(R.drawable.icon_point_avr);
        }
        pointViews[toPosition].setImageResource(R.drawable.icon_point_sel);
        // currentIndex is updated only after the old dot has been reset, since the steps above
        // read it.
        currentIndex = toPosition;

        // On the last page, e.g. index 2 of 3, the OK button replaces the dot row; on any other
        // page INVISIBLE hides OK while keeping its layout space.
        if (toPosition == pageViews.length - 1) {
            okButton.setVisibility(View.VISIBLE);
            pointLayout.setVisibility(View.GONE);
        } else {
            okButton.setVisibility(View.INVISIBLE);
            pointLayout.setVisibility(View.VISIBLE);
        }
    }
}
