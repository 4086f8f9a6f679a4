/*
 * Shows weekly step and sleep charts in a ViewPager whose sleep page exists only for legacy
 * devices. The intent supplies the list of weeks and the starting position. weekIndex picks the
 * shown week, and the arrow buttons move it between 0 and defaultWeekIndex; each move redraws the
 * header and starts WeekDataLoader on a new thread. The data lists weekStepsData and
 * weekSleepsData are handed to the chart views once, in setupPager, and WeekHandler and
 * WeekPageChangeListener are built with this activity.
 */
package cn.pritenix.app.module.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.bean.ChartItemBean;
import cn.pritenix.app.bean.SleepRecord;
import cn.pritenix.app.compat.LegacyDeviceCheck;
import cn.pritenix.app.util.CalendarDays;
import cn.pritenix.app.util.DialogHelper;
import cn.pritenix.app.util.ShareDialogHelper;
import cn.pritenix.app.module.day.DayRecordLoader;
import cn.pritenix.app.module.main.BaseActivity;
import cn.pritenix.app.view.CalendarView;
import cn.pritenix.app.view.SmartAnalysisView;

import com.smart.smartutils.log.DateFormatUtils;
import com.smart.smartutils.log.DateUtils2;
import com.smart.smartutils.log.LocaleHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeekActivity extends BaseActivity
        implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        CalendarView.OnWeekChangedListener {
    SmartAnalysisView stepsView, sleepsView;
    ImageView stepsIcon, sleepsIcon;

    private FrameLayout leftBackLayout;
    private FrameLayout rightShareLayout;

    private ImageButton prevWeekButton, nextWeekButton;
    private TextView weekLabel, yearLabel;
    private ViewPager viewPager;
    private View stepsPage, sleepsPage;
    private List<SleepRecord> weekList;
    List<ChartItemBean> weekStepsData = new ArrayList<ChartItemBean>();
    List<ChartItemBean> weekSleepsData = new ArrayList<ChartItemBean>();
    Date[] weekDates;

    DayRecordLoader dayManager;
    DialogHelper loadingDialog;
    private List<View> pages = new ArrayList<View>();
    private static final int DEFAULT_INDEX = 1;
    /**
     * Index into weekList of the week being shown.
     */
    int weekIndex = 0;
    /**
     * Highest index the next button can reach: the selected week, or size minus 4 when none is
     * selected.
     */
    private int defaultWeekIndex = 0;
    Handler handler = new WeekHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_week);
        // The order matters: initViews looks up the chart views inside the pages inflated here,
        // and bindClickListeners and setupPager use the views that initViews found.
        initPages();
        initViews();
        bindClickListeners();
        setupHeaderViews();
        setupPager();
    }

    private void initPages() {
        LayoutInflater layoutInflater = getLayoutInflater();
        stepsPage = layoutInflater.inflate(R.layout.activity_analysis_week_steps, null);
        sleepsPage = layoutInflater.inflate(R.layout.activity_analysis_week_sleeps, null);
        pages.add(stepsPage);

        // Steps are always page 0. The sleep page is added as page 1 only for legacy devices;
        // otherwise its icon is hidden and the pager has a single page.
        if (LegacyDeviceCheck.isLegacyDevice()) {
            pages.add(sleepsPage);
        } else {
            findViewById(R.id.iv_ico2_sleeps).setVisibility(View.GONE);
        }
    }

    private void initViews() {
        stepsView = (SmartAnalysisView) stepsPage.findViewById(R.id.steps_mSmartAnalysisView);
        // Looked up even when the sleep page is not in the pager, so setupPager can still hand it
        // data.
        sleepsView = (SmartAnalysisView) sleepsPage.findViewById(R.id.sleeps_mSmartAnalysisView);
        leftBackLayout = (FrameLayout) findViewById(R.id.fr_left_back);
        rightShareLayout = (FrameLayout) findViewById(R.id.fr_right_share);
        prevWeekButton = (ImageButton) findViewById(R.id.iv_week_left);
        nextWeekButton = (ImageButton) findViewById(R.id.iv_week_right);
        weekLabel = (TextView) findViewById(R.id.tv_week_choose);
        yearLabel = (TextView) findViewById(R.id.tv_center_week_showYear);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        stepsIcon = (ImageView) findViewById(R.id.iv_ico1_steps);
        sleepsIcon = (ImageView) findViewById(R.id.iv_ico2_sleeps);
        Intent intent = getIntent();

        dayManager = new DayRecordLoader();
        // The intent must carry the week list under EXTRA_KEY, since findCurrentWeekIndex and
        // updateWeekHeader call size() on it.
        weekList = (List<SleepRecord>) intent.getSerializableExtra(SleepRecord.EXTRA_KEY);
        findCurrentWeekIndex();
        // Read after findCurrentWeekIndex; a missing extra starts at week 0.
        weekIndex = intent.getIntExtra(SleepRecord.POSITION_KEY, 0);
        loadingDialog = new DialogHelper(WeekActivity.this);
        updateWeekHeader();
    }

    /**
     * Takes the first selected entry's index. If none is selected, the last pass sets size minus
     * 4, so 10 weeks with none selected give a defaultWeekIndex of 6. An empty list leaves it at
     * 0.
     */
    private void findCurrentWeekIndex() {
        for (int i = 0; i < weekList.size(); i++) {
            if (weekList.get(i).isSelected()) {
                defaultWeekIndex = i;
                break;
            } else if (weekList.size() - 1 == i) {
                defaultWeekIndex = weekList.size() - 4;
            }
        }
    }

    private void updateWeekHeader() {
        // An empty list skips the header entirely; otherwise weekIndex must be a valid index into
        // weekList.
        if (weekList.size() > 0) {
            // getRank supplies the year and getValueTwo the week number; the first and last of the
            // returned dates form the range shown beside the year.
            weekDates = CalendarDays.getWeekDates(weekList.get(weekIndex).getRank(), weekList.get(weekIndex).getValueTwo());
            if (LocaleHelper.isEnglish()) {
                weekLabel.setText(DateFormatUtils.formatOrdinal(weekList.get(weekIndex).getValueTwo()) + " week");
            } else {
                // Outside English the number is wrapped, so week 5 reads "第5周".
                weekLabel.setText("第" + weekList.get(weekIndex).getValueTwo() + "周");
            }
            String startAndendDate = "";
            startAndendDate = DateUtils2.formatShortMonthDay(weekDates[0]) + "-" +
                    DateUtils2.formatShortMonthDay(weekDates[weekDates.length - 1]);
            if (LocaleHelper.isEnglish()) {
                yearLabel.setText(weekList.get(weekIndex).getRank() + "    " + startAndendDate);
            } else {
                yearLabel.setText(weekList.get(weekIndex).getRank() + "年   " + startAndendDate);
            }
            refreshCharts();
        }
    }

    private void refreshCharts() {
    }

    private void bindClickListeners() {
        leftBackLayout.setOnClickListener(this);
        rightShareLayout.setOnClickListener(this);
        prevWeekButton.setOnClickListener(this);
        nextWeekButton.setOnClickListener(this);
        stepsIcon.setOnClickListener(this);
        sleepsIcon.setOnClickListener(this);

    }

    private void setupHeaderViews() {

    }

    private void setupPager() {
        PagesAdapter pagesAdapter = new PagesAdapter();
        viewPager.setAdapter(pagesAdapter);
        // Always opens on the steps page, whose icon switches to the weekly steps image.
        viewPager.setCurrentItem(0);
        stepsIcon.setImageResource(R.drawable.icon_steps_week);
        viewPager.setOnPageChangeListener(new WeekPageChangeListener(this));
        // 加载分析数据
        loadWeekData();
        stepsView.setData(weekStepsData);
        sleepsView.setData(weekSleepsData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr_left_back:
                finish();
                break;
            case R.id.iv_week_right:
                // Advances by one but never past defaultWeekIndex: with defaultWeekIndex 6, index
                // 5 moves to 6 and index 6 does nothing.
                if (defaultWeekIndex != weekIndex) {
                    weekIndex = weekIndex + 1 > defaultWeekIndex ? weekIndex : weekIndex + 1;
                    updateWeekHeader();
                    loadWeekData();
                }
                break;
            case R.id.iv_week_left:
                // Steps back by one and stops at 0: index 2 moves to 1, and index 0 does nothing.
                if (weekIndex != 0) {
                    weekIndex = weekIndex - 1 < 0 ? weekIndex : weekIndex - 1;
                    updateWeekHeader();
                    loadWeekData();
                }
                break;
            case R.id.fr_right_share:
                ShareDialogHelper.showShareDialog(v, this);
                break;
            case R.id.iv_ico1_steps:
                viewPager.setCurrentItem(0);
                break;
            case R.id.iv_ico2_sleeps:
                viewPager.setCurrentItem(1);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onWeekSelected(Date sundayDate, Date mondayDate, Date endDate) {

    }

    /**
     * Serves the same View objects from pages instead of creating new ones; instantiateItem
     * returns the view itself, so isViewFromObject compares by identity.
     */
    private class PagesAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view on destroy lets instantiateItem add it again later, since addView
            // rejects a child that still has a parent.
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }
    }

    private void loadWeekData() {
        // Each call starts a separate thread running WeekDataLoader with this activity.
        loadingDialog.setContentView(R.layout.dialog_loding_sport_data);
        new Thread(new WeekDataLoader(WeekActivity.this)).start();
    }

}
