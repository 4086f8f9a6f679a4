/*
 * Runs the app's start under Robolectric and checks where it lands. startApp repeats the sequence
 * of the Start command: services first, then the launcher IndexActivity, a wait for the splash to
 * finish, then the activities it started. Without a previous pairing the splash must lead to the
 * search screen with the connect guide above it; with one, to MainActivity, whose four bottom tabs
 * are then clicked in turn. The last test builds every activity the manifest declares, with the
 * extras from intentOf, and collects each one that shows no content or throws.
 */
package cn.pritenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import cn.pritenix.app.bean.SleepRecord;
import cn.pritenix.app.module.analysis.AnalysisFragment;
import cn.pritenix.app.module.analysis.WeekActivity;
import cn.pritenix.app.module.day.FullDayModeActivity;
import cn.pritenix.app.module.day.DayFragment;
import cn.pritenix.app.module.guide.ConnectGuideActivity;
import cn.pritenix.app.module.main.IndexActivity;
import cn.pritenix.app.module.main.MainActivity;
import cn.pritenix.app.module.person.MineFragment;
import cn.pritenix.app.module.play.PlayFragment;
import cn.pritenix.app.module.play.watch.FunctionGuideActivity;
import cn.pritenix.app.module.search.SearchActivity;
import cn.pritenix.app.util.CalendarDays;

import com.smart.smartutils.ble.WatchStandIn;
import com.smart.smartutils.config.WatchSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app started as the start command starts it: both routes from the splash, the main tabs, and every
 * screen of the manifest opening by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    Application app;
    Host host;
    WatchStandIn watch;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
        watch = new WatchStandIn(app, Start.WATCH_ADDRESS, WatchStandIn.MODEL_P0002);
    }

    /**
     * Needs setUp to have run; pairing has to happen before this call for the splash to see it.
     */
    List<Activity> startApp() throws Exception {
        host.startServices();
        Activity splash = Robolectric.buildActivity(IndexActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Fails the test unless the splash finishes within 5000 ms.
        assertTrue(host.waitUntil(splash::isFinishing, 5000));
        // The tests read the started activities by index; on a first launch index 0 is the search
        // screen and index 1 the guide on top of it.
        return host.launchStarted();
    }

    @Test
    public void firstLaunchOpensSearchWithTheConnectGuideOnTop() throws Exception {
        List<Activity> started = startApp();
        assertEquals(2, started.size());
        assertTrue(started.get(0) instanceof SearchActivity);
        assertTrue(started.get(1) instanceof ConnectGuideActivity);
        // The guide must be opened with the boolean extra "FIRST" set to true.
        assertTrue(started.get(1).getIntent().getBooleanExtra("FIRST", false));
        assertTrue(WatchSettings.getInstance().isNavigation());
    }

    @Test
    public void aPairedWatchOpensTheMainScreenWhoseTabsSwitch() throws Exception {
        // Done before startApp so the splash already finds the earlier pairing.
        watch.pairedBefore();
        List<Activity> started = startApp();
        assertEquals(1, started.size());
        MainActivity main = (MainActivity) started.get(0);
        assertEquals(DayFragment.class, shownFragment(main));
        ViewGroup bottom = (ViewGroup) main.findViewById(R.id.main_bottom_layout);
        Class<?>[] tabs = {DayFragment.class, AnalysisFragment.class, PlayFragment.class, MineFragment.class};
        // Child i of the bottom bar is expected to show tabs[i]; the order 2, 1, 3, 0 starts away
        // from the Day tab shown first, so every click changes the shown fragment, and it ends by
        // returning to Day.
        for (int i : new int[]{2, 1, 3, 0}) {
            bottom.getChildAt(i).performClick();
            // Lets the tab switch finish before the shown fragment is read.
            host.run(500);
            assertEquals(tabs[i], shownFragment(main));
        }
    }

    @Test
    public void everyScreenOpensByItsIntent() throws Exception {
        // Services are started here without the splash, since each screen is opened directly.
        host.startServices();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Holds the name of each screen that failed, with the exception and its first frame when
        // it threw; comparing it with an empty list reports all failures at once.
        List<String> empty = new ArrayList<>();
        for (ActivityInfo info : activities) {
            try {
                Intent intent = intentOf(info.name);
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                        Class.forName(info.name).asSubclass(Activity.class), intent).setup();
                host.run(500);
                // A content view with no children means the screen never set a layout.
                ViewGroup content = (ViewGroup) screen.get().findViewById(android.R.id.content);
                // The share callback screen has no layout of its own: it only hands the result on.
                if (content.getChildCount() == 0 && !info.name.equals(WBShareActivity.class.getName())) {
                    empty.add(info.name);
                }
                // Closed again, as the user leaves it, so its timers stop.
                screen.pause().stop().destroy();
            } catch (Throwable t) {
                // The first frame locates the throw; it is null when the throwable has no stack
                // trace.
                StackTraceElement at = t.getStackTrace().length > 0 ? t.getStackTrace()[0] : null;
                empty.add(info.name + " " + t + " at " + at);
            }
        }
        assertEquals(new ArrayList<String>(), empty);
    }

    /** The intent each screen is started with, with the extras its caller in the app puts. */
    private Intent intentOf(String name) {
        // Screens without a case below get a plain intent with no extras.
        Intent intent = new Intent().setClassName(app, name);
        if (name.equals(WeekActivity.class.getName())) {
            // The cast picks the Serializable overload of putExtra for the list from
            // CalendarDays.buildWeekGrid(0); it throws if that list is not an ArrayList.
            intent.putExtra(SleepRecord.EXTRA_KEY, (ArrayList<SleepRecord>) CalendarDays.buildWeekGrid(0));
            intent.putExtra(SleepRecord.POSITION_KEY, 0);
        } else if (name.equals(FullDayModeActivity.class.getName())) {
            intent.putExtra("CURRENT_DATA", new Date());
        } else if (name.equals(FunctionGuideActivity.class.getName())) {
            intent.putExtra("mode", "watchmode");
        }
        return intent;
    }

    /**
     * Returns the class of the last non-hidden fragment in the manager's list, or null when there
     * are none or all are hidden.
     */
    private static Class<?> shownFragment(Activity activity) {
        Class<?> shown = null;
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                shown = fragment.getClass();
            }
        }
        return shown;
    }
}
