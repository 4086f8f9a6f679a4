package cn.pritenix.app.module.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.module.main.MainActivity;
import cn.pritenix.app.module.person.ota.SystemSetActivity2;
import cn.pritenix.app.module.search.SearchActivity;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.WatchStandIn;
import com.smart.smartutils.config.WatchSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The Me tab of the main screen and the screens its rows open: the target screen, device settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    static final String ADDRESS = "C0:FF:EE:00:00:01";
    Application app;
    Host host;
    WatchStandIn watch;
    BleService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
        watch = new WatchStandIn(app, ADDRESS, WatchStandIn.MODEL_P0002);
        // A watch paired before: the service links it again when it is near.
        WatchSettings.getInstance().setDeviceUuid(ADDRESS);
        WatchSettings.getInstance().setDeviceBeforeUuid(ADDRESS);
        WatchSettings.getInstance().setHexCode("02010606FF5030303032");
    }

    /** The main screen on its Me tab, with the watch near and linked or not. */
    MainActivity openMeTab(boolean linked) throws Exception {
        watch.inRange = linked;
        service = host.startServices();
        MainActivity main = (MainActivity) host.launch(new Intent(app, MainActivity.class));
        if (linked) {
            watch.advertise(-50);
            assertTrue(host.waitUntil(service::isSyncing, 8000));
        }
        ((ViewGroup) main.findViewById(R.id.main_bottom_layout)).getChildAt(3).performClick();
        host.run(500);
        return main;
    }

    static void clickRow(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    Activity nextStarted() throws Exception {
        List<Activity> started = host.launchStarted();
        return started.isEmpty() ? null : started.get(started.size() - 1);
    }

    @Test
    public void meTabShowsTheNameAndItsRowsOpenTheirScreens() throws Exception {
        WatchSettings.getInstance().setWatchName("Ann");
        MainActivity main = openMeTab(true);
        assertEquals("Ann", ((TextView) main.findViewById(R.id.my_name)).getText().toString());
        List<String> texts = Host.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.mine_target)));
        clickRow(main, R.id.fragment_mine_listview, 0);
        assertTrue(nextStarted() instanceof TargetActivity);
        clickRow(main, R.id.fragment_mine_listview, 2);
        assertTrue(nextStarted() instanceof EqSettingActivity);
        clickRow(main, R.id.fragment_mine_listview, 4);
        assertTrue(nextStarted() instanceof SystemSetActivity2);
    }

    @Test
    public void targetWithoutALinkOffersTheSearch() throws Exception {
        MainActivity main = openMeTab(false);
        clickRow(main, R.id.fragment_mine_listview, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.set_confirm_tv).performClick();
        assertTrue(nextStarted() instanceof SearchActivity);
    }

    @Test
    public void aNewStepGoalIsStoredAndSentOnLeaving() throws Exception {
        MainActivity main = openMeTab(true);
        clickRow(main, R.id.fragment_mine_listview, 0);
        ActivityController<TargetActivity> screen = Robolectric.buildActivity(TargetActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        host.run(500);
        TargetActivity target = screen.get();
        clickRow(target, R.id.eq_listview, 1);
        cn.pritenix.app.view.wheel.WheelView wheel = (cn.pritenix.app.view.wheel.WheelView)
                ShadowDialog.getLatestDialog().findViewById(R.id.wheelView);
        wheel.setCurrentItem(19); // 10000 steps
        ShadowDialog.getLatestDialog().findViewById(R.id.min_message_show_confrim_tv).performClick();
        watch.received.clear();
        screen.pause().stop().destroy();
        host.run(1000);
        assertEquals(10000, WatchSettings.getInstance().getUserStepTarget());
        byte[] goal = watch.receivedOf(0x0A, 0x01).get(0);
        assertEquals(0x2710, (goal[6] & 0xFF) | (goal[7] & 0xFF) << 8);
    }

    @Test
    public void deviceSettingsShowTheLinkAndBatteryAndDisconnect() throws Exception {
        watch.battery = 45;
        MainActivity main = openMeTab(true);
        clickRow(main, R.id.fragment_mine_listview, 2);
        Activity eq = nextStarted();
        host.run(1000);
        ListView list = (ListView) eq.findViewById(R.id.eq_listview);
        TextView battery = (TextView) list.getChildAt(2).findViewById(R.id.inner_item_tip_tv);
        assertEquals(R.drawable.icon_half_electric,
                shadowOf(battery.getCompoundDrawables()[2]).getCreatedFromResId());
        List<String> texts = Host.visibleTexts(eq);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.play_connect_tip)));
        clickRow(eq, R.id.eq_listview, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.set_confirm_tv).performClick();
        host.run(2000);
        assertTrue(!service.isSyncing());
        texts = Host.visibleTexts(eq);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.play_dis_connect_tip)));
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.play_to_connect_tip)));
    }
}
