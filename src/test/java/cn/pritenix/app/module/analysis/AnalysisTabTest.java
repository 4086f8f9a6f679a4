package cn.pritenix.app.module.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.bean.ChartItemBean;
import cn.pritenix.app.bean.SleepRecord;
import cn.pritenix.app.module.day.FullDayModeActivity;
import cn.pritenix.app.module.main.MainActivity;
import cn.pritenix.app.util.CalendarDays;

import com.smart.smartutils.ble.WatchStandIn;
import com.smart.smartutils.config.DatabaseHelper;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.DateUtils2;
import com.smart.smartutils.model.WatchRecord;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The Analysis tab of MainActivity with a legacy watch paired: the month calendar's progress cells, a day
 * opened full screen, the week grid and the week chart.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTabTest {
    static final String ADDRESS = "C0:FF:EE:00:00:01";
    Application app;
    Host host;
    MainActivity main;
    WatchStandIn watch;
    View tab;
    AnalysisFragment fragment;

    /**
     * Only the host is made here; the watch is built in openAnalysisTab, after each test has saved
     * its records.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
    }

    /**
     * Counts back in local time, so going back across the start of a month moves into the previous
     * month; seconds are zeroed but the milliseconds of the current time are kept. For example
     * daysAgoAt(2, 21, 0) is 21:00 two days before today.
     */
    static Date daysAgoAt(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTime();
    }

    /** Paired as the search screen pairs a legacy watch, then MainActivity on its Analysis tab. */
    void openAnalysisTab() throws Exception {
        watch = new WatchStandIn(app, ADDRESS, WatchStandIn.MODEL_P1006);
        host.pair(watch);
        main = (MainActivity) host.launch(new Intent(app, MainActivity.class));
        ((ViewGroup) main.findViewById(R.id.main_bottom_layout)).getChildAt(1).performClick();
        host.run(500);
        // If no AnalysisFragment is found, fragment and tab stay null and the tests fail when they
        // use tab.
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof AnalysisFragment) {
                fragment = (AnalysisFragment) f;
                tab = f.getView();
            }
        }
    }

    /** The cell the month grid shows for the day of the given date, and its position. */
    int positionOf(GridView grid, Date day) {
        Calendar a = Calendar.getInstance();
        a.setTime(day);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Date d = ((SleepRecord) grid.getAdapter().getItem(i)).getDate();
            if (d != null) {
                Calendar b = Calendar.getInstance();
                b.setTime(d);
                if (a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Test
    public void theMonthMarksYesterdaysProgressAndOpensItFullScreen() throws Exception {
        // Yesterday must lie in the month shown first.
        Assume.assumeTrue(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 1);
        List<WatchRecord> rows = new ArrayList<>();
        // 108 rows five minutes apart, from 21:00 two days ago to 05:55 yesterday; the movement
        // value is 300 and 0 alternately for the first 12 rows (one hour), 40 for rows 12 to 59
        // and 0 for the rest.
        for (int i = 0; i < 108; i++) {
            int movement = i < 12 ? (i % 2 == 0 ? 300 : 0) : i < 60 ? 40 : 0;
            rows.add(new WatchRecord(new Date(daysAgoAt(2, 21, 0).getTime() + i * 300_000L), movement, movement, 0, 180, 5000, 3));
        }
        // Two rows of 3000 on yesterday morning; the full-day screen is expected to add them to
        // 6000, which against the 5000-step goal is 120%.
        rows.add(new WatchRecord(daysAgoAt(1, 10, 0), 3000, 3000, 0, 180, 5000, 2));
        rows.add(new WatchRecord(daysAgoAt(1, 10, 5), 3000, 3000, 0, 180, 5000, 2));
        new DatabaseHelper(app).watchDao.saveWatchRecords(rows, ADDRESS);
        // The goals the user set: 5000 steps and 3 hours of sleep.
        WatchSettings.getInstance().setUserStepTarget(5000);
        WatchSettings.getInstance().setUserSleepTarget(180);
        openAnalysisTab();

        GridView grid = (GridView) tab.findViewById(R.id.ana_gv);
        int yesterday = positionOf(grid, daysAgoAt(1, 12, 0));
        // Waits up to 3 s for yesterday's cell to get its progress; the return value is not
        // checked, the visibility checks below fail instead.
        host.waitUntil(() -> ((SleepRecord) grid.getAdapter().getItem(yesterday)).getProgress() != null, 3000);
        // A null convertView makes the adapter build a fresh cell from the item's current data.
        View cell = grid.getAdapter().getView(yesterday, null, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.ana_sport_precntage_view).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.ana_sleep_precntage_view).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.day_ana_img).getVisibility());
        View todayCell = grid.getAdapter().getView(positionOf(grid, new Date()), null, grid);
        // Today has no records yet, so its image is kept in the layout but not shown.
        assertEquals(View.INVISIBLE, todayCell.findViewById(R.id.day_ana_img).getVisibility());

        // The month arrows: one back, then forward to this month again.
        TextView title = (TextView) tab.findViewById(R.id.fragment_day_show_tv);
        String thisMonth = title.getText().toString();
        tab.findViewById(R.id.fragment_day_left_layout).performClick();
        host.run(500);
        assertNotEquals(thisMonth, title.getText().toString());
        tab.findViewById(R.id.fragment_day_right_layout).performClick();
        host.run(500);
        assertEquals(thisMonth, title.getText().toString());

        // Looked up again after the month arrows, since the position is not assumed to stay the
        // same.
        int again = positionOf(grid, daysAgoAt(1, 12, 0));
        grid.performItemClick(grid.getAdapter().getView(again, null, grid), again, again);
        List<Activity> started = host.launchStarted();
        assertEquals(1, started.size());
        Activity day = started.get(0);
        assertTrue(day instanceof FullDayModeActivity);
        // 3000 + 3000 from the two rows saved for yesterday.
        assertEquals("6000", ((TextView) day.findViewById(R.id.fragment_day_step_tv)).getText().toString());
        assertEquals("120%", ((TextView) day.findViewById(R.id.fragment_day_num_tv)).getText().toString());

        // Today's cell opens with the day data of MainActivity's Day tab: the steps the watch pushed.
        WatchSettings.getInstance().setProtocolVersion(1);
        // 4321 is sent as its low byte then its high byte: 4321 & 0xFF is 225 and 4321 >> 8 is 16,
        // and 16 × 256 + 225 = 4321.
        watch.notifyFrame(0x06, 0x12, 0, 0, 4321 & 0xFF, 4321 >> 8, 0, 0);
        host.run(500);
        int today = positionOf(grid, new Date());
        grid.performItemClick(grid.getAdapter().getView(today, null, grid), today, today);
        Activity todayScreen = host.launchStarted().get(0);
        assertEquals("4321", ((TextView) todayScreen.findViewById(R.id.fragment_day_step_tv)).getText().toString());
        // 4321 of the 5000-step goal is 86.42%, shown as 86%.
        assertEquals("86%", ((TextView) todayScreen.findViewById(R.id.fragment_day_num_tv)).getText().toString());
    }

    /**
     * Reads the chart's private field "items" by reflection, so a renamed field breaks this
     * helper.
     */
    static List<Integer> percents(View chart) {
        List<Integer> list = new ArrayList<>();
        for (ChartItemBean item : ReflectionHelpers.<List<ChartItemBean>>getField(chart, "items")) {
            list.add(item.getPercent());
        }
        return list;
    }

    @Test
    public void aWeekCellExpandsThenOpensTheWeekChart() throws Exception {
        // A single record at today's 00:00 with 4000; against the 5000-step goal that is 80% for
        // today's bar.
        new DatabaseHelper(app).watchDao.saveWatchRecords(Arrays.asList(
                new WatchRecord(daysAgoAt(0, 0, 0), 4000, 4000, 0, 480, 5000, 2)), ADDRESS);
        WatchSettings.getInstance().setUserStepTarget(5000);
        openAnalysisTab();
        ((ViewPager) tab.findViewById(R.id.ana_viewpager)).setCurrentItem(1);
        host.run(500);
        // The week grid is reached by reflection through the fragment's field weekHolder and its
        // field gridView.
        GridView weeks = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "weekHolder"), "gridView");
        int thisWeek = -1;
        // Takes the first selected cell as this week; if none is selected, thisWeek stays -1 and
        // getItem fails.
        for (int i = 0; i < weeks.getAdapter().getCount() && thisWeek < 0; i++) {
            if (((SleepRecord) weeks.getAdapter().getItem(i)).isSelected()) {
                thisWeek = i;
            }
        }
        SleepRecord week = (SleepRecord) weeks.getAdapter().getItem(thisWeek);
        Date[] dates = CalendarDays.getWeekDates(week.getRank(), week.getValueTwo());
        // The range runs from the first to the seventh date of the week, the same text the cell
        // and the chart title are expected to show.
        String range = DateUtils2.formatShortMonthDay(dates[0]) + "-" + DateUtils2.formatShortMonthDay(dates[6]);

        // The first click on the selected cell changes it; getView is called again afterwards, so
        // the cell read below carries the week label and date range.
        weeks.getAdapter().getView(thisWeek, null, weeks).performClick();
        View cell = weeks.getAdapter().getView(thisWeek, null, weeks);
        assertEquals("Week " + week.getValueTwo(), ((TextView) cell.findViewById(R.id.ana_month_press_tv)).getText().toString());
        assertEquals(range, ((TextView) cell.findViewById(R.id.ana_month_press_date_tv)).getText().toString());
        // A click on the cell in this state opens the week chart.
        cell.performClick();
        List<Activity> started = host.launchStarted();
        assertEquals(1, started.size());
        WeekActivity chart = (WeekActivity) started.get(0);
        TextView year = (TextView) chart.findViewById(R.id.tv_center_week_showYear);
        // The title text is passed as the message so a failure shows what the title held.
        assertTrue(year.getText().toString(), year.getText().toString().endsWith(range));

        View steps = chart.findViewById(R.id.steps_mSmartAnalysisView);
        // Waits until the chart holds seven bars, one for each date of the week.
        assertTrue(host.waitUntil(() -> percents(steps).size() == 7, 3000));
        List<Integer> expected = new ArrayList<>(Arrays.asList(0, 0, 0, 0, 0, 0, 0));
        for (int i = 0; i < 7; i++) {
            // Only the bar whose date is today expects a value: 4000 of 5000 steps gives 80; the
            // others stay 0.
            if (DateUtils2.compareDate(dates[i], new Date()) == 0) {
                expected.set(i, 80);
            }
        }
        assertEquals(expected, percents(steps));
        assertEquals(7, percents(chart.findViewById(R.id.sleeps_mSmartAnalysisView)).size());

        chart.findViewById(R.id.iv_week_left).performClick();
        host.run(500);
        // One week back the title no longer ends with this week's range, and its bars all drop to
        // 0, since the only record is today's.
        assertFalse(year.getText().toString().endsWith(range));
        assertTrue(host.waitUntil(() -> percents(steps).equals(Arrays.asList(0, 0, 0, 0, 0, 0, 0)), 3000));
        chart.findViewById(R.id.iv_week_right).performClick();
        host.run(500);
        // The right arrow returns to this week.
        assertTrue(year.getText().toString().endsWith(range));

        ViewPager pages = (ViewPager) chart.findViewById(R.id.viewpager);
        // The sleep icon shows the second page of the chart's pager and the steps icon the first.
        chart.findViewById(R.id.iv_ico2_sleeps).performClick();
        assertEquals(1, pages.getCurrentItem());
        chart.findViewById(R.id.iv_ico1_steps).performClick();
        assertEquals(0, pages.getCurrentItem());
    }
}
