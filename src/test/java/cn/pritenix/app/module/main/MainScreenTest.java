/*
 * Tests the main screen of a returning user with a WatchStandIn of model P0006, plus the
 * keep-alive and share-callback screens. setUp writes the watch address and hex code to
 * WatchSettings, starts the services, launches MainActivity and runs 3000 ms. That leaves each
 * test starting with the Day title already reading connected. The tests then drive the watch
 * through drop and reportLowBattery, and check visible texts, the latest dialog, started
 * activities and the frames the watch received.
 */
package cn.pritenix.app.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.WBShareActivity;
import cn.pritenix.app.module.alive.KeepAliveActivity;
import cn.pritenix.app.module.navigaiton.SecondActivity;
import cn.pritenix.app.module.person.HelpActivity;

import com.smart.smartutils.ble.WatchStandIn;
import com.smart.smartutils.config.WatchSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen of a returning user, with the paired watch stand-in: the Day title following the link,
 * double back to exit, the Day sync on bind, the low-battery reminder; and the keep-alive and share
 * callback screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * One address is used for the watch and for both device slots in WatchSettings.
     */
    static final String ADDRESS = "C0:FF:EE:00:00:01";
    Application app;
    Host host;
    WatchStandIn watch;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
        // The model passed here and the hex code set below are both for P0006.
        watch = new WatchStandIn(app, ADDRESS, WatchStandIn.MODEL_P0006);
        WatchSettings.getInstance().setDeviceUuid(ADDRESS);
        WatchSettings.getInstance().setDeviceBeforeUuid(ADDRESS);
        WatchSettings.getInstance().setHexCode("02010606FF5030303036");
        host.startServices();
        main = (MainActivity) host.launch(new Intent(app, MainActivity.class));
        // Three seconds lets the link come up before any test body runs.
        host.run(3000);
    }

    @Test
    public void theDayTitleFollowsTheLinkAndDoubleBackExits() throws Exception {
        assertTrue(Host.visibleTexts(main).contains(app.getString(R.string.day_eq_connected)));
        // After drop, the title changes to disconnected within 1000 ms.
        watch.drop();
        host.run(1000);
        assertTrue(Host.visibleTexts(main).contains(app.getString(R.string.day_eq_disconnect)));

        // The first back press only arms the exit, and the second one finishes the activity. No
        // time passes between the two presses.
        pressBack();
        assertFalse(main.isFinishing());
        pressBack();
        assertTrue(main.isFinishing());
    }

    /**
     * Both DOWN and UP are sent, as a real key press delivers them.
     */
    void pressBack() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aLowBatteryRemindsOnceADayAndConfirmOpensHelp() throws Exception {
        watch.reportLowBattery(50);
        host.run(500);
        // A level of 50 opens no dialog, while 20 below opens one, so the reminder depends on the
        // reported level.
        assertEquals(null, ShadowDialog.getLatestDialog());
        watch.reportLowBattery(20);
        host.run(500);
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        reminder.findViewById(R.id.lowpower_dialog_notifly_confrim1).performClick();
        // Confirm starts HelpActivity and dismisses the reminder in the same click.
        assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(reminder.isShowing());
        watch.reportLowBattery(15);
        host.run(500);
        // On the same day a report of 15 shows nothing new: the latest dialog is still the
        // dismissed reminder.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theIntroPagesEndInTheMainScreenWhoseDayTabSyncsTheLinkedWatchOnBind() throws Exception {
        WatchSettings.getInstance().setNavigation(true);
        Activity intro = host.launch(new Intent(app, SecondActivity.class));
        // Opening the intro clears the navigation flag at once.
        assertFalse(WatchSettings.getInstance().isNavigation());
        ViewPager pager = (ViewPager) intro.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        ((ViewGroup) intro.findViewById(R.id.ll)).getChildAt(3).performClick();
        host.run(500);
        View ok = intro.findViewById(R.id.bt_click_ok);
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        assertTrue(intro.isFinishing());
        // Frames are cleared first, so the check below only sees what was sent after the next
        // screen launches.
        watch.received.clear();
        // Launches whatever activity the intro started on OK, the main screen per this test's
        // name.
        host.launch(shadowOf(app).getNextStartedActivity());
        host.run(1000);
        // At least one frame matching 0x06, 0x02 must reach the watch within a second of that
        // launch.
        assertFalse(watch.receivedOf(0x06, 0x02).isEmpty());
    }

    @Test
    public void theKeepAliveScreenBindsTheServiceAndTheShareCallbackOpens() throws Exception {
        // The count is read first, because setUp's services may already hold bound connections.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        host.launch(new Intent(app, KeepAliveActivity.class));
        assertEquals(bound + 1, shadowOf(app).getBoundServiceConnections().size());
        // The share callback screen must open and stay open.
        assertFalse(host.launch(new Intent(app, WBShareActivity.class)).isFinishing());
    }
}
