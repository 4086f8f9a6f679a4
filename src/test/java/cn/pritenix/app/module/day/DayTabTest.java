package cn.pritenix.app.module.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.bean.ClickRegion;
import cn.pritenix.app.module.main.MainActivity;
import cn.pritenix.app.util.HourlyStatsBuilder;
import cn.pritenix.app.view.SmartTreeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.WatchStandIn;
import com.smart.smartutils.config.DatabaseHelper;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.model.WatchRecord;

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
 * The Day tab of MainActivity with a returning user's watch: the step page from synced records, the date
 * arrows, the pull-down sync and the live updates the watch pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class DayTabTest {
    static final String ADDRESS = "C0:FF:EE:00:00:01";
    Application app;
    Host host;
    WatchStandIn watch;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
    }

    /** A watch paired before, BleService up, MainActivity on its Day tab. */
    void openDayTab(String model, String hexCode) throws Exception {
        if (watch == null) {
            watch = new WatchStandIn(app, ADDRESS, model);
        }
        WatchSettings.getInstance().setDeviceUuid(ADDRESS);
        WatchSettings.getInstance().setDeviceBeforeUuid(ADDRESS);
        WatchSettings.getInstance().setHexCode(hexCode);
        host.startServices();
        main = (MainActivity) host.launch(new Intent(app, MainActivity.class));
    }

    void link() throws Exception {
        watch.advertise(-50);
        assertTrue(host.waitUntil(() -> host.bleService.isSyncing(), 5000));
        host.run(1000);
    }

    TextView text(int id) {
        return (TextView) main.findViewById(id);
    }

    /**
     * A finished pull gesture: the scroll view calls the page's refresh listener (its own scroll animation,
     * which calls it on a real screen, needs a laid-out header).
     */
    @SuppressWarnings("unchecked")
    void pullDown() {
        PullToRefreshBase<ScrollView> view = (PullToRefreshBase<ScrollView>) main.findViewById(R.id.fragment_day_pulltoRefresh);
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ScrollView>>getField(view, "mOnRefreshListener2")
                .onPullDownToRefresh(view);
    }

    int[] bars() {
        List<ClickRegion> beans = ReflectionHelpers.getField(main.findViewById(R.id.fragment_day_smart_tree_view), "beans");
        int[] values = new int[beans.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = beans.get(i).getValue();
        }
        return values;
    }

    static Date daysAgoAt(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTime();
    }

    @Test
    public void pullDownSyncsTheWatchAndTheStepPageShowsItsRecords() throws Exception {
        openDayTab(WatchStandIn.MODEL_P0002, "02010606FF5030303032");
        for (int i = 0; i < 6; i++) {
            watch.history.add(200 + i);
        }
        link();
        View progress = main.findViewById(R.id.sport_progress_layout);
        // Registered after the page's own receiver, so it sees the layout as the page left it.
        List<Integer> progressWhileArriving = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progressWhileArriving.add(progress.getVisibility());
            }
        }, new IntentFilter("BLE_START_DATA"));
        pullDown();
        assertTrue(host.waitUntil(() -> !"0".equals(text(R.id.fragment_day_step_tv).getText().toString()), 8000));
        assertEquals(Arrays.asList(View.VISIBLE), progressWhileArriving);
        host.run(2000);
        assertEquals(View.INVISIBLE, progress.getVisibility());

        // What the page shows is computed from the rows the sync stored for today.
        int steps = 0;
        int active = 0;
        int[] hourly = new int[24];
        Calendar c = Calendar.getInstance();
        for (WatchRecord r : new DatabaseHelper(app).watchDao.queryWatchRecordsByDate(new Date(), ADDRESS)) {
            c.setTime(r.getDate());
            hourly[c.get(Calendar.HOUR_OF_DAY)] += r.getSteps();
            steps += r.getSteps();
            active += 5;
        }
        List<String> texts = Host.visibleTexts(main);
        assertEquals(String.valueOf(steps), text(R.id.fragment_day_step_tv).getText().toString());
        assertEquals(steps * 100 / 10000 + "%", text(R.id.fragment_day_num_tv).getText().toString());
        assertTrue(texts.toString(), texts.contains(HourlyStatsBuilder.computeCalories(steps) + " kal"));
        assertTrue(texts.toString(), texts.contains(HourlyStatsBuilder.computeScaledDistance(steps) + "   m"));
        assertTrue(texts.toString(), texts.contains(active / 60 + " h " + active % 60 + " m "));
        assertEquals(Arrays.toString(hourly), Arrays.toString(bars()));
    }

    @Test
    public void theDateArrowsGoBackTwoDaysToStoredRowsAndNoFurther() throws Exception {
        new DatabaseHelper(RuntimeEnvironment.getApplication()).watchDao.saveWatchRecords(Arrays.asList(
                new WatchRecord(daysAgoAt(1, 10, 0), 3000, 3000, 0, 480, 10000, 2),
                new WatchRecord(daysAgoAt(1, 10, 5), 2000, 2000, 0, 480, 10000, 2),
                new WatchRecord(daysAgoAt(1, 13, 0), 100, 100, 0, 480, 10000, 2)), ADDRESS);
        openDayTab(WatchStandIn.MODEL_P0002, "02010606FF5030303032");
        View left = main.findViewById(R.id.fragment_day_left_layout);

        left.performClick();
        host.run(500);
        assertEquals("5100", text(R.id.fragment_day_step_tv).getText().toString());
        assertEquals("51%", text(R.id.fragment_day_num_tv).getText().toString());
        int[] bars = bars();
        assertEquals(5000, bars[10]);
        assertEquals(100, bars[13]);
        assertTrue(Host.visibleTexts(main).contains("0 h 10 m "));

        left.performClick();
        host.run(500);
        assertEquals("0", text(R.id.fragment_day_step_tv).getText().toString());
        assertEquals("0%", text(R.id.fragment_day_num_tv).getText().toString());
        String twoDaysBack = text(R.id.fragment_day_show_tv).getText().toString();
        assertFalse(left.isClickable());
        left.performClick();
        host.run(500);
        assertEquals(twoDaysBack, text(R.id.fragment_day_show_tv).getText().toString());
    }

    @Test
    public void withoutALinkThePullEndsAndAsksTheWatchNothing() throws Exception {
        watch = new WatchStandIn(app, ADDRESS, WatchStandIn.MODEL_P0002);
        watch.inRange = false;
        openDayTab(WatchStandIn.MODEL_P0002, "02010606FF5030303032");
        pullDown();
        PullToRefreshBase<?> view = (PullToRefreshBase<?>) main.findViewById(R.id.fragment_day_pulltoRefresh);
        assertTrue(view.isRefreshing());
        host.run(2000);
        assertFalse(view.isRefreshing());
        assertTrue(watch.received.isEmpty());
        assertEquals("0", text(R.id.fragment_day_step_tv).getText().toString());
    }

    @Test
    public void stepsTheWatchPushesShowLiveAndANewDayOrGoalRedraws() throws Exception {
        openDayTab(WatchStandIn.MODEL_P0002, "02010606FF5030303032");
        link();
        // A watch of the protocol that reports today's steps with the record count (the stand-in's link
        // reply carries no switches, which leaves the version 0).
        WatchSettings.getInstance().setProtocolVersion(1);
        watch.notifyFrame(0x06, 0x12, 0, 0, 4321 & 0xFF, 4321 >> 8, 0, 0);
        host.run(500);
        assertEquals("4321", text(R.id.fragment_day_step_tv).getText().toString());
        assertEquals("43%", text(R.id.fragment_day_num_tv).getText().toString());

        watch.notifyFrame(0x46, 5000 & 0xFF, 5000 >> 8, 0, 0);
        host.run(500);
        assertEquals("5000", text(R.id.fragment_day_step_tv).getText().toString());
        assertEquals("5000", WatchSettings.getInstance().getUserTodaySteps());

        // The goal screen saves a new goal and tells the page.
        WatchSettings.getInstance().setUserStepTarget(8000);
        app.sendBroadcast(new Intent("UPDATE_DATA"));
        host.run(500);
        assertEquals("54%", text(R.id.fragment_day_num_tv).getText().toString());

        // The page stayed open past midnight: the first tick of the new day starts the count again.
        DayFragment day = (DayFragment) main.getFragmentManager().findFragmentById(R.id.main_layout_fragment);
        Object page = ReflectionHelpers.getField(day, "dataOperator");
        ReflectionHelpers.setField(page, "lastTickDate", daysAgoAt(1, 23, 59));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        host.run(500);
        assertEquals("0", text(R.id.fragment_day_step_tv).getText().toString());
        assertEquals("0%", text(R.id.fragment_day_num_tv).getText().toString());
    }

    /** Rows as the sync stores a night: 5-minute slots of data type 3 whose value is the watch's movement. */
    static List<WatchRecord> night(Date start, int... movement) {
        List<WatchRecord> rows = new ArrayList<>();
        for (int i = 0; i < movement.length; i++) {
            Date at = new Date(start.getTime() + i * 300_000L);
            rows.add(new WatchRecord(at, movement[i], movement[i], 0, 480, 10000, 3));
        }
        return rows;
    }

    /**
     * Stores the night's records, pairs a legacy watch, opens the Day tab on the day before today and taps the
     * ring, which then shows the night's sleep.
     */
    void tapTheRingOnTheDayOfTheNight(List<WatchRecord> rows) throws Exception {
        new DatabaseHelper(app).watchDao.saveWatchRecords(rows, ADDRESS);
        // Paired as the search screen pairs: the model code comes from the watch's scan record.
        watch = new WatchStandIn(app, ADDRESS, WatchStandIn.MODEL_P1006);
        host.pair(watch);
        main = (MainActivity) host.launch(new Intent(app, MainActivity.class));
        main.findViewById(R.id.fragment_day_left_layout).performClick();
        host.run(1000);

        View ring = main.findViewById(R.id.fragment_day_smartview);
        float x = ring.getWidth() / 2f;
        float y = ring.getHeight() / 2f - (Float) ReflectionHelpers.callInstanceMethod(ring, "innerRadius");
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        host.waitUntil(() -> text(R.id.fragment_day_step_tv).getText().toString().contains("min"), 3000);
    }

    @Test
    public void onALegacyWatchTheRingTapShowsTheNightAcrossMidnightAndItsRuns() throws Exception {
        // Evening movement, four restless hours from 22:00, then rest until 06:00 of the day shown.
        int[] movement = new int[108];
        for (int i = 0; i < movement.length; i++) {
            movement[i] = i < 12 ? (i % 2 == 0 ? 300 : 0) : i < 60 ? 40 : 0;
        }
        tapTheRingOnTheDayOfTheNight(night(daysAgoAt(2, 21, 0), movement));
        assertEquals("3 h 34 min", text(R.id.fragment_day_step_tv).getText().toString());
        assertEquals("44%", text(R.id.fragment_day_num_tv).getText().toString());
        List<String> texts = Host.visibleTexts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("1 h 54 m ", "Sleep", "1 h 39 m ", "Deep sleep")));
        assertEquals(View.GONE, main.findViewById(R.id.fragment_day_smart_tree_view).getVisibility());
        ViewGroup chart = (ViewGroup) main.findViewById(R.id.fragment_day_smart_view);
        assertEquals(View.VISIBLE, chart.getVisibility());

        // The second page lists the runs: awake before 00:05, asleep until 03:40, awake after.
        ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_day_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        host.run(500);
        ListView runs = (ListView) main.findViewById(R.id.fragment_day_detail_listview);
        assertEquals(3, runs.getAdapter().getCount());
        List<String> rows = Host.visibleTexts(main);
        int at = rows.indexOf("03:40") - 1;
        assertEquals(Arrays.asList("00:05", "03:40", "Sleep 3 h 35 min"), rows.subList(at, at + 3));
    }

    @Test
    public void onALegacyWatchTheRecordBeforeAGapInTheNightCountsOnce() throws Exception {
        // Evening movement from 21:00, restless until 00:55 of the day shown, nothing stored from 01:00 to 01:20,
        // then an hour restless from 01:25 and rest until 03:50.
        int[] evening = new int[48];
        for (int i = 0; i < evening.length; i++) {
            evening[i] = i < 12 ? (i % 2 == 0 ? 300 : 0) : 40;
        }
        int[] later = new int[30];
        for (int i = 0; i < later.length; i++) {
            later[i] = i < 12 ? 40 : 0;
        }
        List<WatchRecord> rows = night(daysAgoAt(2, 21, 0), evening);
        rows.addAll(night(daysAgoAt(1, 1, 25), later));
        tapTheRingOnTheDayOfTheNight(rows);
        // Asleep from 00:05 to 03:45 less the 25 minutes awake over the gap: 3 h 15 min, of it 1 h 50 light
        // (shown truncated as 1 h 49 m) and 1 h 25 deep (shown as 1 h 24 m).
        assertEquals("3 h 15 min", text(R.id.fragment_day_step_tv).getText().toString());
        assertEquals("40%", text(R.id.fragment_day_num_tv).getText().toString());
        List<String> texts = Host.visibleTexts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("1 h 49 m ", "Sleep", "1 h 24 m ", "Deep sleep")));
    }
}
