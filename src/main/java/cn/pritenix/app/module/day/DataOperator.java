/*
 * Builds and drives one day page that shows steps or sleep. setup binds the views and listeners,
 * then setDate posts a DataLoader and asks SleepDayLoader for the day's sleep segments. DataLoader
 * fills dayDataList and dailySummary from stored records and calls refreshViews. That call draws
 * the sport ring, text and hourly bars when progressView.isOut() is true, and otherwise reloads
 * sleep, whose result returns through showRecords. Live step counts arrive through setStepRecord
 * or UploadReceiver broadcasts and are kept in currentStep and stepRecord, which are compared with
 * the stored total before display. On a pull, refreshData may start a BLE upload, and a posted
 * RefreshCompleter ends the indicator.
 */
package cn.pritenix.app.module.day;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.bean.ClickRegion;
import cn.pritenix.app.bean.DisplayTextBean;
import cn.pritenix.app.bean.SleepSegment;
import cn.pritenix.app.bean.SleepSummaryBean;
import cn.pritenix.app.bean.SportRecord;
import cn.pritenix.app.compat.LegacyDeviceCheck;
import cn.pritenix.app.module.main.MainActivity;
import cn.pritenix.app.util.DensityUtil;
import cn.pritenix.app.util.HelpPageFetcher;
import cn.pritenix.app.util.HourlyStatsBuilder;
import cn.pritenix.app.util.TextHighlighter;
import cn.pritenix.app.view.SmartBreathView;
import cn.pritenix.app.view.SmartDayShowLayout;
import cn.pritenix.app.view.SmartProgressBaseView;
import cn.pritenix.app.view.SmartTreeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.DateUtils2;
import com.smart.smartutils.log.GlobalFlags;
import com.smart.smartutils.log.Logger;
import com.smart.smartutils.timing.TaskTimer;
import com.smart.smartutils.model.WatchRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import smart.chart.view.BarChartViewGroup;

/**
 * Serves as the listener for tree, circle, refresh and click events and as the sleep loader's
 * callback through showRecords. All of this wiring happens in bindListeners.
 */
public class DataOperator implements View.OnClickListener, DayPage, DayDataContract, SmartProgressBaseView.OnSelectCircleListener,
        SmartTreeView.OnTreeSelectListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private View rootView;
    /**
     * Package-private so DataLoader can hand it to DataManager. It is also the context for
     * resources and for the receiver.
     */
    Activity activity;

    /**
     * Stored records for currentDate, replaced on each DataLoader run.
     */
    List<WatchRecord> dayDataList = new ArrayList<>();

    /**
     * Hourly totals built from dayDataList. getTotalSteps() is the stored count that every live
     * value is checked against, and the calories and distance here may be overwritten from
     * currentStep.
     */
    SportRecord dailySummary = new SportRecord();

    /**
     * Holds every bound view. RefreshCompleter and RefreshEnabler reach refreshLayout through it.
     */
    DayViewHolder views = new DayViewHolder();

    private SleepSummaryBean sleepSummary = new SleepSummaryBean(); // 睡眠
    /**
     * setDate and the day-change tick change this and reload. setCurrentDate changes it without
     * reloading.
     */
    Date currentDate = new Date();
    /**
     * Time of the previous ACTION_TIME_TICK, compared with the next tick to notice a new day.
     */
    private Date lastTickDate = new Date();

    /**
     * Stays -1 until a count arrives. IS_CURRENT_DATA can only raise it, setStepRecord sets it
     * directly, and the day-change tick resets it to 0.
     */
    int currentStep = -1;//当前步数
    /**
     * When false, the page skips the receiver, loses pull-to-refresh after a second and drops its
     * top margin. updateChart then also adds stepRecord's surplus without checking isToday().
     */
    boolean isLive = true;//是否实时

    private List<DisplayTextBean> dataItems = new ArrayList<>();
    private Typeface typeface;
    private UploadReceiver uploadReceiver;
    /**
     * bindListeners sets this object as its callback, so results come back through showRecords.
     */
    private SleepDayLoader presenter = new SleepDayLoader();
    /**
     * Padded segment list from the latest showRecords call. It is null until the first result.
     */
    private List<SleepSegment> sleepBeans;
    /**
     * Latest live step record. updateChart uses its hour to place steps that are not yet in the
     * stored data.
     */
    private WatchRecord stepRecord = new WatchRecord();
    private HelpPageFetcher unusedHelper = new HelpPageFetcher();
    /**
     * True while showLayout lists the sport rows. onSelectChanged switches it.
     */
    private boolean showSportRows = true;
    private DateChangeListener listener;
    /**
     * Set when a sleep load was asked for while another was running; showRecords then loads
     * currentDate again.
     */
    private boolean reloadPending;
    /**
     * True from the start of a sleep load until showRecords receives its result.
     */
    private boolean sleepLoading;

    /**
     * Live by default, so the receiver is registered and pull-to-refresh stays enabled.
     */
    public DataOperator(Activity activity, DateChangeListener listener) {
        setup(activity);
        this.listener = listener;
    }

    /**
     * A null date keeps the current time. The fields are assigned before setup because setup reads
     * isLive and loads currentDate.
     */
    public DataOperator(Activity activity, Date currentDate, boolean isLive, DateChangeListener listener) {
        if (null != currentDate)
            this.currentDate = currentDate;
        this.listener = listener;
        this.isLive = isLive;
        setup(activity);
    }

    /**
     * Views must be bound before the margin, listeners and first load use them. The receiver is
     * registered only for live pages, and the pull switch is corrected one second later.
     */
    private void setup(Activity act) {
        rootView = LayoutInflater.from(act).inflate(R.layout.fragment_day_pager_layout, null);
        activity = act;

        bindViews();
        adjustTopMargin();
        bindListeners();
        loadInitialDate();
        if (isLive) {
            registerReceiver();
        }
        scheduleEnablePull();
    }

    private void bindViews() {
        // Loaded once and applied to stepText and to the data rows in updateDataList.
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/smartmovt.ttf");
        views.progressView = (SmartProgressBaseView) rootView.findViewById(R.id.fragment_day_smartview);
        views.stepText = (TextView) rootView.findViewById(R.id.fragment_day_step_tv);
        views.numText = (TextView) rootView.findViewById(R.id.fragment_day_num_tv);
        views.treeView = (SmartTreeView) rootView.findViewById(R.id.fragment_day_smart_tree_view);
        views.barChart = (BarChartViewGroup) rootView.findViewById(R.id.fragment_day_smart_view);
        views.refreshLayout = (PullToRefreshScrollView) rootView.findViewById(R.id.fragment_day_pulltoRefresh);
        // Enabled on every page at first. RefreshEnabler later sets it to isLive.
        views.refreshLayout.setPullToRefreshEnabled(true);
        views.progressLayout = (ViewGroup) rootView.findViewById(R.id.sport_progress_layout);
        views.breathView = (SmartBreathView) rootView.findViewById(R.id.fragment_breath_view);
        views.breathView.restartAnimation();
        views.showLayout = (SmartDayShowLayout) rootView.findViewById(R.id.fragment_data_show_layout);
        views.treeLayout = (ViewGroup) rootView.findViewById(R.id.fragment_tree_show_layout);
        views.topLayout = (FrameLayout) rootView.findViewById(R.id.fragment_day_top_layout);
        views.stepText.setTypeface(typeface);
        views.connectTip = (TextView) rootView.findViewById(R.id.fragment_day_connect_tip);
        views.dataTip = (TextView) rootView.findViewById(R.id.fragment_day_data_tip_tv);
    }

    private void adjustTopMargin() {
        if (!isLive) {
            // The cast requires topLayout to sit in a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) views.topLayout.getLayoutParams();
            layoutParams.topMargin = 0;
            views.topLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Every call site passes the same message for both states, so the text is set even when the
     * tip is hidden.
     */
    private void showTip(int messageResId, int visibility) {
        views.dataTip.setText(activity.getResources().getString(messageResId));
        views.dataTip.setVisibility(visibility);
    }

    final boolean isToday() {
        // Needs both conditions: compareDate of currentDate and now must return 0, and the
        // summary's note must match the current device UUID or be empty.
        return DateUtils2.compareDate(currentDate, new Date()) == 0 && (dailySummary.getNote().equals(WatchSettings.getInstance().getDeviceUuid()) || TextUtils.isEmpty(dailySummary.getNote()));
    }

    private void scheduleEnablePull() {
        // new Handler() binds to the calling thread's looper, so RefreshEnabler runs there after
        // 1000 ms.
        new Handler().postDelayed(new RefreshEnabler(this), 1000);
    }

    /**
     * Splits the row between showLayout (left) and treeLayout (right) by weight. For example, 2
     * and 4 give the tree two thirds of the row.
     */
    private void setWeights(int left, int right) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) views.showLayout.getLayoutParams();
        lp.weight = left;
        views.showLayout.setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) views.treeLayout.getLayoutParams();
        lp.weight = right;
        views.treeLayout.setLayoutParams(lp);
    }

    private void bindListeners() {
        views.treeView.setOnTreeSelectListener(this);
        // Only legacy devices register the circle listener, so only there does the ring reach
        // onSelectChanged. The tree also gets a share of 3 instead of 4.
        if (LegacyDeviceCheck.isLegacyDevice()) {
            views.progressView.setOnSelectCircleListener(this);
            setWeights(2, 3);
        } else {
            setWeights(2, 4);
        }

        presenter.setCallback(this);
        views.refreshLayout.setOnRefreshListener(this);
    }

    private void loadInitialDate() {
        setDate(currentDate);
    }

    /**
     * Posts the stored-data load after 200 ms and starts the sleep load at once. Unlike refresh,
     * it does not check for a sleep load already in progress.
     */
    public void setDate(Date date) {
        currentDate = date;
        onDateChanged(date, 0);
        scheduleLoad();
        loadSleepDay();
    }

    private void onDateChanged(Date date, int position) {
    }

    private void scheduleLoad() {
        // Each call posts its own DataLoader, so several calls in a row load several times.
        new Handler().postDelayed(new DataLoader(this), 200);
    }

    /**
     * Called by DataLoader and onSelectChanged. In sport mode it redraws from dailySummary;
     * otherwise it fetches sleep again, and showRecords draws the result.
     */
    final void refreshViews() {
        if (views.progressView.isOut()) {
            updateSportView();
            updateChart();
        } else {
            loadSleepDay();
        }
    }

    private void registerReceiver() {
        // Called only for live pages; unregisterReceiver checks the same isLive condition.
        uploadReceiver = new UploadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BLE_UPLOAD_SUCCEE_ACTION");
        filter.addAction("BLE_UPLOAD_FAIL_ACTION");
        filter.addAction("BLE_START_DATA");
        filter.addAction("BLE_UPDATE_SPORT");
        filter.addAction("IS_CURRENT_DATA");
        filter.addAction("BLE_PUT_NEW_STEPS");
        filter.addAction("UPDATE_SPORT_DATA");
        filter.addAction("SUCC_ONE_TIMING");
        filter.addAction(BleConstants.NOTIFY_KEY);
        filter.addAction("UPDATE_DATA");
        filter.addAction("CONNECT_AUTHORIZATION_SUCCESS");
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction("BLE_DATA");
        BleConstants.registerOwnReceiver(activity, uploadReceiver, filter);

    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onTreeSelected(ClickRegion bean) {
    }

    public void refreshBreath() {
        views.breathView.restartAnimation();
    }

    @Override
    public void onClick(View v) {

    }

    private void updateSleepView() {
        // Texts, ring and tip are rewritten only in sleep mode (isOut false). The row list is
        // rebuilt in either mode.
        if (!views.progressView.isOut()) {
            String totalText = sleepSummary.formatTotal(activity);
            TextHighlighter.highlightKeywordsWithSize(totalText, activity.getResources().getString(R.string.company_hour),
                    activity.getResources().getString(R.string.company_min), views.stepText,
                    activity.getResources().getColor(R.color.sup_text_color),
                    DensityUtil.dpToPx(activity, 16));

            float sleepHours = sleepSummary.getTotalSleepHours();
            // Example: a sleep target of 480 divided by 60 is 8.0, and 6 sleep hours give 6 / 8 *
            // 100 = 75%. The cast truncates the result.
            int percent = (int) ((double) sleepHours / (WatchSettings.getInstance().getUserSleepTarget() / 60.0F) * 100.0);
            String numText = percent + "%";
            views.numText.setText(numText);

            views.progressView.setData(dailySummary.getTotalSteps(), dailySummary.getStepTarget(), sleepSummary.getTotalSleepHours(), WatchSettings.getInstance().getUserSleepTarget() / 60.0F);

            // The tip shows only when the total is exactly 0.
            if (0 == sleepSummary.getTotalSleepHours()) {
                showTip(R.string.play_no_sleep_data, View.VISIBLE);
            } else {
                showTip(R.string.play_no_sleep_data, View.INVISIBLE);
            }
        }

        updateDataList();
    }

    /**
     * Adds the steps the live record has beyond the stored total to the bar of the record's hour.
     * Example: stored 5000, record 5300 at 14:xx, so bar 14 gets +300. When nothing is added,
     * extraStepsHour stays 0 and bar 0 gets +0.
     */
    private void updateChart() {
        List<ClickRegion> beans = new ArrayList<ClickRegion>();
        int extraSteps = 0;
        int extraStepsHour = 0;
        // Pages that are not live always use stepRecord's surplus. Live pages also need the live
        // count above the stored total and isToday().
        if ((currentStep > dailySummary.getTotalSteps() && isToday())
                || !isLive) {
            if (null != stepRecord && stepRecord.getSteps() > dailySummary.getTotalSteps()) {
                Date date = stepRecord.getDate();
                // getHours() returns 0 to 23, which picks the bar that gets the surplus.
                extraStepsHour = date.getHours();
                extraSteps = stepRecord.getSteps() - dailySummary.getTotalSteps();
            }
        }
        int[] samples = dailySummary.getSamples();
        // The copy leaves the array from getSamples() untouched, so repeated redraws do not add
        // the surplus twice.
        int[] hourlySteps = samples.clone();
        // One bar per sample. If there are no more than extraStepsHour samples, the surplus is not
        // added to any bar.
        for (int i = 0; i < samples.length; i++) {
            if (i == extraStepsHour) {
                hourlySteps[i] += extraSteps;
            }
            beans.add(new ClickRegion(hourlySteps[i]));
        }

        views.treeView.setData(beans);
    }

    private void updateSportView() {
        // This stays 0 when the live branch runs outside sport mode. numText is then left
        // untouched anyway.
        double percent = 0;
        // The live count is shown only when it exceeds the stored total and isToday() holds.
        // Otherwise the getTotalSteps() total is shown.
        if (currentStep > dailySummary.getTotalSteps() && isToday()) {
            if (views.progressView.isOut()) {
                // A negative live count is shown as 0.
                views.stepText.setText((currentStep < 0 ? 0 : currentStep) + "");
                views.progressView.setData(currentStep, dailySummary.getStepTarget(), sleepSummary.getTotalSleepHours(), WatchSettings.getInstance().getUserSleepTarget() / 60.0F);
                // Example: 7500 steps against a 10000 target give 0.75, shown as 75%.
                percent = (double) currentStep / dailySummary.getStepTarget();

                if (currentStep == 0) {
                    showTip(R.string.play_no_sport_data, View.VISIBLE);
                } else {
                    showTip(R.string.play_no_sport_data, View.INVISIBLE);
                }
            }
        } else {
            views.progressView.setData(dailySummary.getTotalSteps(), dailySummary.getStepTarget(), sleepSummary.getTotalSleepHours(), WatchSettings.getInstance().getUserSleepTarget() / 60.0F);

            views.stepText.setText(dailySummary.getTotalSteps() + "");
            percent = (double) dailySummary.getTotalSteps() / dailySummary.getStepTarget();

            if (dailySummary.getTotalSteps() == 0) {
                showTip(R.string.play_no_sport_data, View.VISIBLE);
            } else {
                showTip(R.string.play_no_sport_data, View.INVISIBLE);
            }
        }

        // Truncates, so 0.999 is shown as 99%.
        int shownPercent = (int) (percent * 100);
        String numText = shownPercent + "%";
        // In sleep mode, updateSleepView owns numText.
        if (views.progressView.isOut()) {
            views.numText.setText(numText);
        }

        updateDataList();
    }

    private void updateDataList() {
        // Rebuilt from nothing on every call, so the rows always match showSportRows.
        dataItems.clear();
        // Live counts newer than the stored data also refresh the derived calories and distance
        // from currentStep.
        if (currentStep > dailySummary.getTotalSteps() && isToday()) {
            dailySummary.setCalories(HourlyStatsBuilder.computeCalories(currentStep));
            dailySummary.setDistance(HourlyStatsBuilder.computeScaledDistance(currentStep));
        }

        if (showSportRows) {
            dataItems.add(dailySummary.calorieInfo(activity));
            dataItems.add(dailySummary.durationInfo(activity));
            dataItems.add(dailySummary.distanceInfo(activity));
        } else {
            // Sleep rows exist only on legacy devices. Elsewhere the sleep selection leaves
            // showLayout with no rows.
            if (LegacyDeviceCheck.isLegacyDevice()) {
                dataItems.add(sleepSummary.outTimesInfo(activity));
                dataItems.add(sleepSummary.sleepInfo(activity));
                dataItems.add(sleepSummary.deepSleepInfo(activity));
            }
        }

        views.showLayout.setDataWithTypeface(dataItems, typeface);
    }

    @Override
    public void release() {

    }

    @Override
    public void onSelectChanged(boolean sport, boolean sleep) {
        // Sport selection sets showSportRows true and shows the hourly bars. Sleep selection sets it
        // false and shows the sleep bar chart. If neither flag is set, only refreshViews runs.
        if (sport) {
            showSportRows = true;
            views.barChart.setVisibility(View.GONE);
            views.treeView.setVisibility(View.VISIBLE);
            views.breathView.showSportAnimation();
        } else if (sleep) {
            showSportRows = false;
            views.barChart.setVisibility(View.VISIBLE);
            views.treeView.setVisibility(View.GONE);
            views.breathView.showSleepAnimation();
        }
        // refreshViews picks its branch from progressView.isOut(), not from these flags.
        refreshViews();
    }

    @Override
    public void refresh() {
        // Requests made during a load collapse into a single reload, which showRecords starts.
        if (sleepLoading) {
            reloadPending = true;
        } else {
            loadSleepDay();
        }
    }

    private void loadSleepDay() {
        // Set before the call so that a refresh arriving before showRecords is deferred.
        sleepLoading = true;
        presenter.loadDay(activity, currentDate, WatchSettings.getInstance().getDeviceBeforeUuid());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshData();
    }

    /**
     * With a BLE service present, GlobalFlags.uploadIdle set and a sync reported, this clears the
     * flag, starts the transfer and checks again after 3 s. The upload success or fail broadcast
     * sets the flag again. In every other case the check runs after 1.5 s.
     */
    public void refreshData() {
        // refreshData is also reached from CONNECT_AUTHORIZATION_SUCCESS without a pull, so the
        // indicator is switched on here.
        if (!views.refreshLayout.isRefreshing()) {
            views.refreshLayout.setRefreshing();
        }
        BleService bleService = getBleService();
        if (null != bleService && GlobalFlags.uploadIdle && bleService.isSyncing()) {
            TaskTimer.scheduleAfterSeconds(15);
            GlobalFlags.uploadIdle = false;
            Logger.log("ARZE8", "run------------------->start");
            bleService.startDataUpload();
            postRefreshCheck(3000);
        } else {
            postRefreshCheck(1500);
        }
    }

    private BleService getBleService() {
        // Null for any activity that is not a MainActivity, and then refreshData only schedules
        // the check.
        return (activity instanceof MainActivity) ? ((MainActivity) activity).getBleService() : null;
    }

    private void postRefreshCheck(long delay) {
        // RefreshCompleter ends the indicator only if it is still refreshing, so several posted
        // checks end it at most once.
        new Handler().postDelayed(new RefreshCompleter(this), delay);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    public void setCurrentDate(Date date) {
        // Unlike setDate, this starts no reload.
        currentDate = date;
    }

    public void unregisterReceiver() {
        // Mirrors the isLive check in setup, so pages that are not live call nothing.
        if (null != uploadReceiver && isLive) {
            activity.unregisterReceiver(uploadReceiver);
        }
    }

    @Override
    public void showRecords(List<SleepSegment> records, int totalSleep) {
        // Cleared first so that the pending check at the end can start a new load.
        sleepLoading = false;
        // The bar chart gets this copy, taken before fillSleepGaps pads records in place.
        // sleepBeans and sleepSummary get the padded list.
        List<SleepSegment> sleepBeanArrayList = new ArrayList<>();
        sleepBeanArrayList.addAll(records);
        fillSleepGaps(records);
        sleepBeans = records;
        views.barChart.setSleepBeanArrayList(sleepBeanArrayList);
        sleepSummary = new SleepSummaryBean(records, totalSleep);

        updateSleepView();

        // Lets FullDayModeActivity pass getSleepBeans() on to its detail page.
        if (null != listener) {
            listener.refreshDetail();
        }

        // Drawn first, then a single deferred refresh reloads currentDate.
        if (reloadPending) {
            reloadPending = false;
            loadSleepDay();
        }
    }

    private List<SleepSegment> createSampleSleep() {
        List<SleepSegment> sleepBeanList = new ArrayList<>();
        SleepSegment sleepBean = new SleepSegment(1, 2.3f);
        sleepBeanList.add(sleepBean);

        Log.e("BO", "--------------setSleepBeanArrayList");
        return sleepBeanList;
    }

    /**
     * Pads the day with type-1 segments: from 00:00 to the first start, and from the last end to
     * 23:59. Example: a first start at 01:30 adds 00:00–01:30. An empty list stays empty.
     */
    private void fillSleepGaps(List<SleepSegment> records) {
        SleepSegment first = new SleepSegment();
        SleepSegment last = new SleepSegment();
        if (records.size() > 0) {
            Date startTime = records.get(0).getStartDate();
            // Minutes since midnight. A first segment that starts at exactly 00:00 gives 0 and
            // adds nothing.
            int sTime = startTime.getHours() * 60 + startTime.getMinutes();
            if (sTime > 0) {//未从0点开始就睡了，补上一个睡眠
                Date t0 = (Date) startTime.clone();
                Date t1 = (Date) startTime.clone();
                first.setEndDate(t0);
                t1.setHours(0);
                t1.setMinutes(0);
                first.setStartDate(t1);
                first.setStage(1);
                first.setValue(DateUtils2.minutesBetween(t0, t1) / 60f);
                first.setStartTime(t1.getTime());
                // Inserting at the front leaves the last element unchanged for the end check
                // below.
                records.add(0, first);
            }

            Date endTime = records.get(records.size() - 1).getEndDate();
            int eTime = endTime.getHours() * 60 + endTime.getMinutes();
            // Example: a last end at 22:00 gives 1320, which is below 1439, so 22:00–23:59 is
            // added. An end at 23:59 adds nothing.
            if (eTime < 23 * 60 + 59) {//没有睡到23:59这个点，补齐
                Date t0 = (Date) endTime.clone();
                Date t1 = (Date) endTime.clone();
                last.setStartDate(t0);
                t1.setHours(23);
                t1.setMinutes(59);
                last.setEndDate(t1);
                last.setStage(1);
                last.setValue(DateUtils2.minutesBetween(t1, t0) / 60f);
                last.setEndTime(t1.getTime());
                records.add(last);
            }
        }
    }

    public List<SleepSegment> getSleepBeans() {
        return sleepBeans;
    }

    public void setTipText(String text) {
        if (null != views.connectTip)
            views.connectTip.setText(text);
    }

    public void setTipColor(int color) {
        if (null != views.connectTip)
            views.connectTip.setTextColor(color);
    }

    public void setTipVisibility(int visibility) {
        if (null != views.connectTip)
            views.connectTip.setVisibility(visibility);
    }

    public WatchRecord getStepRecord() {
        return stepRecord;
    }

    public void setStepRecord(WatchRecord stepRecord) {
        // A null record is ignored. A steps value of -1 becomes 0 in both currentStep and the
        // record, then a stored-data load is posted to redraw against it.
        if (null != stepRecord) {
            this.stepRecord = stepRecord;
            currentStep = this.stepRecord.getSteps();
            if (-1 == currentStep) {
                currentStep = 0;
            }
            if (-1 == this.stepRecord.getSteps()) {
                this.stepRecord.setSteps(0);
            }
            scheduleLoad();
        }
    }

    /**
     * Handles the BLE sync and clock broadcasts for this page. It exists only on live pages.
     */
    public class UploadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("BLE_UPLOAD_SUCCEE_ACTION".equals(action)) {
                // Success and failure both set the shared flag back, so refreshData may start the
                // next upload.
                GlobalFlags.uploadIdle = true;
                Logger.log("ARZE8", "update------------->succ");
                views.progressLayout.setVisibility(View.INVISIBLE);
                if (views.progressView.isOut()) {
                    // A finished upload reloads the view that is currently shown.
                    scheduleLoad();
                } else {
                    loadSleepDay();
                }
            } else if ("BLE_UPLOAD_FAIL_ACTION".equals(action)) {
                GlobalFlags.uploadIdle = true;
                views.progressLayout.setVisibility(View.INVISIBLE);
                Logger.log("ARZE8", "update------------->fail");
            } else if ("BLE_START_DATA".equals(action)) {
                //更新数据中
                if (!GlobalFlags.uploadIdle) {
                    // Shows only while GlobalFlags.uploadIdle is false, as refreshData leaves it
                    // after starting an upload.
                    views.progressLayout.setVisibility(View.VISIBLE);
                }
            } else if ("BLE_PUT_NEW_STEPS".equals(action)) {
                // The string is stored and shown as it is. currentStep and the chart are not
                // changed.
                String newSteps = intent.getStringExtra("BLE_PUT_NEW_STEPS");
                WatchSettings.getInstance().setUserTodaySteps(newSteps);
                if (views.progressView.isOut()) {
                    views.stepText.setText(newSteps);
                }
            } else if (BleConstants.DATA_SEND_ACTION.equals(action)) {
                // nothing is done for this action
            } else if ("BLE_UPDATE_SPORT".equals(action)) {
                //发送运动数据
                if (getBleService() != null) {
                    views.progressLayout.setVisibility(View.VISIBLE);
                }
            } else if ("UPDATE_SPORT_DATA".equals(action)) {
                int all = intent.getIntExtra("ALL_COUNT", 0);
                int cur = intent.getIntExtra("CURRENT_COUNT", 0);
                // The first counted item ends the pull indicator at once.
                if (1 == cur) {
                    postRefreshCheck(0);
                }
            } else if ("IS_CURRENT_DATA".equals(action)) {
                int liveSteps = intent.getIntExtra("CURRENT_STEP", 0);
                // The live count only rises here. stepRecord gets the current time, so updateChart
                // puts the surplus in the current hour.
                if (currentStep < liveSteps) {
                    currentStep = liveSteps;
                    stepRecord.setDataType(2);
                    stepRecord.setSteps(liveSteps);
                    stepRecord.setDate(new Date());
                }
                // Calories and distance follow currentStep even when the broadcast value was not
                // higher.
                dailySummary.setCalories(HourlyStatsBuilder.computeCalories(currentStep));
                dailySummary.setDistance(HourlyStatsBuilder.computeScaledDistance(currentStep));
                if (views.progressView.isOut()) {
                    updateSportView();
                    updateChart();
                }
                postRefreshCheck(0);
            } else if (Intent.ACTION_TIME_TICK.equals(action)) {//时间改变，每分钟触发，检查是否到达第二天，是，则重新加载数据，否，则什么都不做
                Date now = new Date();
                if (DateUtils2.isAfterDate(now, lastTickDate)) {
                    // Resetting to 0 lets DataLoader set currentStep from the new day's stored
                    // total.
                    currentStep = 0;
                    currentDate = now;
                    scheduleLoad();
                }
                // Updated on every tick, so each tick is compared with the one before it.
                lastTickDate = now;
            } else if ("CONNECT_AUTHORIZATION_SUCCESS".equals(action)) {
                refreshData();
            } else if ("UPDATE_DATA".equals(action)) {
                // Re-reads the step goal into getStepTarget(), which is the divisor of the sport
                // percentage.
                dailySummary.setStepTarget(WatchSettings.getInstance().getUserStepTarget());
                if (views.progressView.isOut()) {
                    updateSportView();
                } else {
                    updateSleepView();
                }
            }
        }
    }

    /**
     * Fields are private, but the enclosing class reads them directly. refreshLayout is
     * package-private so that RefreshCompleter and RefreshEnabler can reach it.
     */
    class DayViewHolder {
        private SmartProgressBaseView progressView;   // 圆形进度ciycle
        private TextView stepText;                 //步数
        private TextView numText;                  //百分比
        private SmartTreeView treeView;              //柱状图
        private BarChartViewGroup barChart;
        PullToRefreshScrollView refreshLayout;
        private ViewGroup progressLayout;
        private SmartBreathView breathView;                   //运动睡眠显示
        private SmartDayShowLayout showLayout;
        private ViewGroup treeLayout;
        private FrameLayout topLayout;
        private TextView connectTip;
        private TextView dataTip;
    }

}
