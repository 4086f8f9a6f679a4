/*
 * Builds the data screen as a ViewPager of calendar grids for month, week and year, each page
 * holding a title bar with arrows and a GridView fed by a DayGridAdapter over a list from
 * CalendarDays. The `mode` field is set by onPageSelected and decides which page the shared
 * grid-click and title-arrow callbacks act on. Arrow presses pass an offset to the matching shift
 * method, which refills that page's list in place and retitles it. Only pageViews (month and week)
 * is handed to the pager. After each month rebuild, a DayDataLoader thread fills progress into
 * monthItems through handler. A time-tick receiver, registered once in onCreateView and
 * unregistered in onDestroy, rebuilds all three pages when the date moves on.
 */
package cn.pritenix.app.module.analysis;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.adapter.DayGridAdapter;
import cn.pritenix.app.bean.SleepRecord;
import cn.pritenix.app.module.day.DayRecordLoader;
import cn.pritenix.app.module.day.FullDayModeActivity;
import cn.pritenix.app.module.main.MainActivity;
import cn.pritenix.app.util.CalendarDays;
import cn.pritenix.app.view.SmartTitleView;
import cn.pritenix.app.view.SmartToolbar;
import cn.pritenix.app.view.SmartViewPager;

import com.smart.smartutils.model.WatchRecord;
import com.smart.smartutils.log.DateFormatUtils;
import com.smart.smartutils.log.DateUtils2;
import com.smart.smartutils.log.LocaleHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 *     @desc : 数据页面主fragment
 * </pre>
 */
public class AnalysisFragment extends Fragment implements
        ViewPager.OnPageChangeListener,
        View.OnTouchListener, AdapterView.OnItemClickListener,
        SmartTitleView.DateSelectListener {//日期切换listener
    private static final String TAG = "AnalysisFragment";

    private View rootView;
    private SmartToolbar toolbar;
    private SmartViewPager viewPager;
    private ImageView tabIconOne, tabIconTwo, tabIconThree;

    private DayGridAdapter monthAdapter;
    private DayGridAdapter weekAdapter;
    private DayGridAdapter yearAdapter;

    //第一页
    private View monthPage;
    //第二页
    private View weekPage;
    //第三页
    private View yearPage;

    private List<SleepRecord> beans = new ArrayList<>();
    private List<View> pageViews = new ArrayList<>();
    private DatePageHolder monthHolder = new DatePageHolder();
    private DatePageHolder weekHolder = new DatePageHolder();
    private DatePageHolder yearHolder = new DatePageHolder();

    /**
     * Package-private so DayDataLoader can read this list and post progress writes into it through
     * handler.
     */
    List<SleepRecord> monthItems = new ArrayList<SleepRecord>();
    private List<SleepRecord> weekItems = new ArrayList<SleepRecord>();
    private List<SleepRecord> yearItems = new ArrayList<SleepRecord>();

    /**
     * Year shown in the week title; set by shiftWeekPage and read by refreshWeekHeader.
     */
    private Date weekDate = new Date();
    private Date yearDate = new Date();
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; DayDataLoader sends its cell writes and the final adapter refresh here.
     */
    Handler handler = new Handler();
    private WatchRecord mainCallback;

    private TimeTickReceiver tickReceiver;
    private static final int MODE_MONTH = 1;
    private static final int MODE_WEEK = 2;
    private static final int MODE_YEAR = 3;
    /**
     * Starts on the month page, matching pager position 0; onPageSelected keeps it in step with
     * the visible page.
     */
    private int mode = MODE_MONTH;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once and reused, so a later onCreateView neither inflates again
        // nor registers a second receiver. bindViews must come first because the other steps use
        // the holders it fills, and setupPager comes last because its loader thread reads
        // monthItems.
        if (rootView == null) {

            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frament_analysis_layout1, null);
            bindViews();
            initToolbar();
            bindListeners();
            registerTimeTickReceiver();
            setupPager();
        }
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Package-private so DayDataLoader can call loadDay on it from its worker thread.
     */
    DayRecordLoader dayDataProvider;

    private void bindViews() {
        viewPager = (SmartViewPager) rootView.findViewById(R.id.ana_viewpager);
        tabIconOne = (ImageView) rootView.findViewById(R.id.viewpager_icon_1);
        tabIconTwo = (ImageView) rootView.findViewById(R.id.viewpager_icon_2);
        tabIconThree = (ImageView) rootView.findViewById(R.id.viewpager_icon_3);
        // The third page indicator starts hidden.
        tabIconThree.setVisibility(View.GONE);
        dayDataProvider = new DayRecordLoader();
        initMonthPage();
        initWeekPage();
        initYearPage();
    }

    private void initYearAdapter() {
        // Offset 0 is the current period; the shift methods later refill this same list with clear
        // and addAll rather than assigning a new one.
        yearItems = CalendarDays.buildYearGrid(0);
        yearAdapter = new DayGridAdapter(getActivity(), yearItems);
        yearHolder.gridView.setAdapter(yearAdapter);
    }

    private void initWeekAdapter() {
        weekItems = CalendarDays.buildWeekGrid(0);
        weekAdapter = new DayGridAdapter(getActivity(), weekItems);
        weekHolder.gridView.setAdapter(weekAdapter);
    }

    /**
     * 初始化日历日数据
     */
    private void initMonthAdapter() {
        monthItems = CalendarDays.buildMonthGrid(0);
        monthAdapter = new DayGridAdapter(getActivity(), monthItems);
        monthHolder.gridView.setAdapter(monthAdapter);
    }

    /**
     * 初始化第一个页面（月历）
     */
    private void initMonthPage() {
        monthPage = LayoutInflater.from(getActivity()).inflate(R.layout.ana_date_layou, null);
        monthHolder.gridView = (GridView) monthPage.findViewById(R.id.ana_gv);
        monthHolder.titleView = (SmartTitleView) monthPage.findViewById(R.id.ana_title_smartTitlView);
        monthHolder.titleView.setTitleColor(getResources().getColor(R.color.main_text_color));
        Drawable left = getResources().getDrawable(R.drawable.icon_zuo);
        Drawable right = getResources().getDrawable(R.drawable.icon_you);
        monthHolder.titleView.setLeftImageDrawable(left);
        monthHolder.titleView.setRightImageDrawable(right);
        monthHolder.headerLayout = (LinearLayout) monthPage.findViewById(R.id.ana_date_ltitle_ayout);
        monthHolder.headerLayout.setVisibility(View.VISIBLE);
        // Seven weekday labels, starting with Sunday, form the header row above the month grid.
        String titles[];
        if (LocaleHelper.isEnglish())
            titles = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        else
            titles = new String[]{"日", "一", "二", "三", "四", "五", "六"};
        for (int i = 0; i < titles.length; i++) {
            TextView textView = new TextView(getActivity());
            // A width of 0 with weight 1 gives each of the seven labels an equal share of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            textView.setTextColor(getResources().getColor(R.color.main_text_color));
            textView.setTextSize(17);
            textView.setGravity(Gravity.CENTER);
            textView.setText(titles[i]);
            textView.setLayoutParams(params);
            monthHolder.headerLayout.addView(textView);
        }
        initMonthAdapter();
    }

    /**
     * 注册时间广播
     */
    private void registerTimeTickReceiver() {
        // ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered in
        // code, so it is registered here rather than in the manifest.
        tickReceiver = new TimeTickReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        getActivity().registerReceiver(tickReceiver, intentFilter);
    }

    /**
     * 月历广播
     */
    private class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                Date now = new Date();
                // Offset 0 puts every page back on the current period, so a page the user had
                // moved to another month or year snaps back when the date advances.
                if (DateUtils2.isAfterDate(now, lastTickDate)) {
                    shiftMonthPage(0);
                    shiftWeekPage(0);
                    shiftYearPage(0);
                }
                // Updated on every tick, so the date comparison above is always against the
                // previous minute's tick.
                lastTickDate = now;
            }
        }
    }

    private Date lastTickDate = new Date();

    /**
     * 初始化第二个页面（周）
     */
    private void initWeekPage() {
        weekPage = LayoutInflater.from(getActivity()).inflate(R.layout.ana_date_layou, null);
        weekHolder.gridView = (GridView) weekPage.findViewById(R.id.ana_gv);
        weekHolder.titleView = (SmartTitleView) weekPage.findViewById(R.id.ana_title_smartTitlView);
        weekHolder.titleView.setTitleColor(getResources().getColor(R.color.main_text_color));
        Drawable left = getResources().getDrawable(R.drawable.icon_zuo);
        Drawable right = getResources().getDrawable(R.drawable.icon_you);
        weekHolder.titleView.setLeftImageDrawable(left);
        weekHolder.titleView.setRightImageDrawable(right);
        initWeekAdapter();
    }

    /**
     * 初始化第三个页面（年）
     */
    private void initYearPage() {
        yearPage = LayoutInflater.from(getActivity()).inflate(R.layout.ana_date_layou, null);
        yearHolder.gridView = (GridView) yearPage.findViewById(R.id.ana_gv);
        yearHolder.titleView = (SmartTitleView) yearPage.findViewById(R.id.ana_title_smartTitlView);
        yearHolder.titleView.setTitleColor(getResources().getColor(R.color.main_text_color));
        Drawable left = getResources().getDrawable(R.drawable.icon_zuo);
        Drawable right = getResources().getDrawable(R.drawable.icon_you);
        yearHolder.titleView.setLeftImageDrawable(left);
        yearHolder.titleView.setRightImageDrawable(right);
        // The year grid uses three columns instead of the default layout.
        yearHolder.gridView.setNumColumns(3);
        initYearAdapter();
    }

    /**
     * viewpager绑定监听
     */
    private void bindListeners() {
        // The three grids and title bars share this fragment as their listener; `mode` tells the
        // callbacks which page fired.
        viewPager.setOnPageChangeListener(this);
        viewPager.setOnTouchListener(this);
        monthHolder.gridView.setOnItemClickListener(this);
        monthHolder.titleView.setOnSelectDateListener(this);
        weekHolder.gridView.setOnItemClickListener(this);
        weekHolder.titleView.setOnSelectDateListener(this);
        yearHolder.gridView.setOnItemClickListener(this);
        yearHolder.titleView.setOnSelectDateListener(this);
    }

    private void setupPager() {
        // Clearing first keeps the list at exactly the two pages added below.
        pageViews.clear();
        pageViews.add(monthPage);
        pageViews.add(weekPage);

        viewPager.setAdapter(new DatePagerAdapter());
        // monthItems already exists at this point because bindViews built the month adapter
        // earlier.
        loadPreviousData();
        onPagesReady();
    }

    private void loadPreviousData() {
        // Each call starts a new thread. Nothing stops an earlier one, so after quick month
        // changes several threads may post writes into monthItems.
        new Thread(new DayDataLoader(this)).start();
    }


    private void onPagesReady() {

    }

    /***
     * 设置标题栏内容
     */
    private void initToolbar() {
        toolbar = (SmartToolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTittle(getActivity().getResources().getString(R.string.bottom_tag_2));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stops parent views from taking over the touch stream, so horizontal swipes stay with the
        // pager; returning false still lets the pager process the event.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {

    }
    // 改变分页icon的背景状态
    @Override
    public void onPageSelected(int position) {
        Drawable open = getResources().getDrawable(R.drawable.loading_dialog_open);
        Drawable off = getResources().getDrawable(R.drawable.loading_dialog_off);
        // Position 0 maps to month, 1 to week and 2 to year; the selected indicator gets the
        // "open" drawable and the others get "off".
        if (position == 0) {
            tabIconOne.setImageDrawable(open);
            tabIconTwo.setImageDrawable(off);
            tabIconThree.setImageDrawable(off);
            mode = MODE_MONTH;
        } else if (1 == position) {
            tabIconOne.setImageDrawable(off);
            tabIconTwo.setImageDrawable(open);
            tabIconThree.setImageDrawable(off);
            mode = MODE_WEEK;
            refreshWeekHeader();
            weekHolder.gridView.smoothScrollToPosition(weekAdapter.selectedIndex);
        } else if (2 == position) {
            tabIconOne.setImageDrawable(off);
            tabIconTwo.setImageDrawable(off);
            tabIconThree.setImageDrawable(open);
            mode = MODE_YEAR;
            // The year title is refreshed here only while yearItems is empty.
            if (yearItems.size() == 0) {
                refreshYearHeader();
            }
        }
    }

    private void refreshWeekHeader() {
        weekHolder.gridView.smoothScrollToPosition(weekAdapter.selectedIndex);
        weekHolder.titleView.setTitle(DateUtils2.formatYearLocalized(weekDate));
    }

    private void refreshYearHeader() {
        yearHolder.titleView.setTitle(DateUtils2.formatYearLocalized(yearDate));
    }

    /**
     * 点击月历出现具体一天的数据详情页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on the week grid do nothing.
        if (MODE_WEEK == mode) {

        } else if (MODE_MONTH == mode) {
            // The position indexes monthItems directly. Only cells that are visible and not blank
            // open the detail screen.
            SleepRecord item = monthItems.get(position);

            if (item.isVisible() && !item.isBlank()) {
                Intent intent = new Intent(getActivity(), FullDayModeActivity.class);
                intent.putExtra(FullDayModeActivity.CURRENT_DATA_KEY, monthItems.get(position).getDate());//跳转到具体日期详情
                // For today's cell, the live day record from the host activity is also passed;
                // getDayData returns null when the host is not MainActivity.
                if (DateUtils2.compareDate(monthItems.get(position).getDate(),new Date())==0) {
                    intent.putExtra(FullDayModeActivity.EXTRA_DATA_KEY, getDayData());
                }
                startActivity(intent);
            }

        }
    }

    /**
     * 点击具体日期枚举
     */
    @Override
    public void onDaySelected(int which) {
        // `which` is an offset from the current period, handed unchanged to the shift method for
        // the page that is showing.
        if (MODE_MONTH == mode) {
            shiftMonthPage(which);
        } else if (MODE_WEEK == mode) {
            shiftWeekPage(which);
        } else if (MODE_YEAR == mode) {
            shiftYearPage(which);
        }
    }

    /**
     * 点击年日期title的向左向右箭头，控制年份title滑动
     */
    private void shiftYearPage(int which) {
        Date time = new Date();
        // Counts back `which` years from now, for example which = 1 on a date in 2021 titles the
        // page with 2020; negative values move forward.
        time.setYear(time.getYear() - which);

        yearHolder.titleView.setTitle(DateUtils2.formatYearLocalized(time));
        yearItems.clear();
        yearItems.addAll(CalendarDays.buildYearGrid(which));
        yearAdapter.notifyDataSetChanged();
        yearDate = time;

    }

    /**
     * 点击周日期title的向左向右箭头，控制周日期title滑动
     */
    private void shiftWeekPage(int which) {
        Date time = new Date();
        time.setYear(time.getYear() - which);
        weekHolder.titleView.setTitle(DateUtils2.formatYearLocalized(time));
        weekItems.clear();
        weekItems.addAll(CalendarDays.buildWeekGrid(which));
        weekAdapter.notifyDataSetChanged();
        weekDate = time;
    }

    /**
     * 点击月日期title的向左向右箭头，控制月日期title滑动
     */
    private void shiftMonthPage(int which) {
        // Refilled in place and notified before the title changes; DayDataLoader reads this list,
        // so it must be rebuilt before the loader starts below.
        monthItems.clear();
        monthItems.addAll(CalendarDays.buildMonthGrid(which));
        monthAdapter.notifyDataSetChanged();
        if (LocaleHelper.isEnglish()) {
            Date time = new Date();
            // The day is set to 1 before the month moves so the result cannot overflow; from 31
            // March, moving back one month without this gives 31 February, which rolls to 3 March.
            time.setDate(1);
            // Date is lenient, so a negative month such as January minus 1 (-1) becomes December
            // of the year before.
            time.setMonth(time.getMonth() - which);
            // getMonth is zero-based, so March (2) becomes 3 for getMonthName.
            int month = time.getMonth() + 1;
            StringBuffer buffer = new StringBuffer();
            buffer.append(DateFormatUtils.getMonthName(month)).append(",").append(DateUtils2.formatYear(time));
            monthHolder.titleView.setTitle(buffer.toString());
        } else {
            monthHolder.titleView.setTitle(CalendarDays.getFormattedMonth(which));
        }


        loadPreviousData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only if the view was never created, since the receiver is registered in
        // onCreateView.
        if (tickReceiver != null) {
            getActivity().unregisterReceiver(tickReceiver);
        }
    }


    /**
     * Posted by DayDataLoader after all its cell writes, so the month grid redraws once with every
     * progress value in place.
     */
    class NotifyMonthAdapter implements Runnable {

        @Override
        public void run() {
            monthAdapter.notifyDataSetChanged();
        }
    }

    // viewpager适配器
    class DatePagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {

            // instantiateItem returns the page view itself as the key, so the two match by
            // identity.
            return view == object;
        }

        @Override
        public int getCount() {
            // Two pages, month and week.
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view held at that position in pageViews, the same one instantiateItem
            // added.
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view doubles as the key object that isViewFromObject compares.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

    }

    /**
     * Holds the title bar, grid and weekday header of one page; headerLayout is only filled for
     * the month page.
     */
    private class DatePageHolder {

        private SmartTitleView titleView;
        private GridView gridView;
        private LinearLayout headerLayout;

    }

    /**
     * 获取手环某一天的数据
     */
    public WatchRecord getDayData() {
        // Returns null unless the hosting activity is MainActivity.
        if (getActivity() instanceof MainActivity) {
            return ((MainActivity) getActivity()).getDayData();
        } else {
            return null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only the week grid is refreshed on resume.
        if (MODE_WEEK == mode) {
            if (weekAdapter != null) {
                weekAdapter.notifyDataSetChanged();
            }
        }
    }
}
