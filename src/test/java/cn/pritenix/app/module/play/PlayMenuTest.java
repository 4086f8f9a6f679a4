package cn.pritenix.app.module.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.module.main.IndexActivity;
import cn.pritenix.app.module.main.MainActivity;
import cn.pritenix.app.module.play.alarm.AlarmEventActivity;
import cn.pritenix.app.module.play.camera.CameraActivity;
import cn.pritenix.app.module.play.timing.TimeActivity;
import cn.pritenix.app.module.play.watch.WatchActivity2;
import cn.pritenix.app.module.search.SearchActivity;
import cn.pritenix.app.view.SmartSwitchView;

import com.smart.smartutils.ble.WatchStandIn;
import com.smart.smartutils.config.WatchSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Play tab as a returning user sees it: the rows the watch model gets, each opening its screen while the
 * watch is linked, the tip offering the search when it is not, and the find-device switch sent to the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayMenuTest {
    static final String ADDRESS = "C0:FF:EE:00:00:01";
    Application app;
    Host host;
    WatchStandIn watch;
    MainActivity main;
    ListView list;

    /** Starts the app as a returning user of a watch with this model code, optionally in range, on the Play tab. */
    void openPlayTab(String model, boolean linked) throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
        watch = new WatchStandIn(app, ADDRESS, model);
        watch.inRange = linked;
        WatchSettings.getInstance().setDeviceUuid(ADDRESS);
        WatchSettings.getInstance().setDeviceBeforeUuid(ADDRESS);
        WatchSettings.getInstance().setHexCode("02010606FF50303030" + model);
        host.startServices();
        Activity splash = Robolectric.buildActivity(IndexActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        host.waitUntil(splash::isFinishing, 5000);
        main = (MainActivity) host.launchStarted().get(0);
        if (linked) {
            watch.advertise(-50);
            assertTrue(host.waitUntil(() -> main.getBleService().isSyncing(), 8000));
        }
        ((ViewGroup) main.findViewById(R.id.main_bottom_layout)).getChildAt(2).performClick();
        host.run(500);
        list = (ListView) main.findViewById(R.id.fragment_play_listview);
        shadowOf(list).populateItems();
    }

    List<String> rows() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.item_bean_tv)).getText().toString());
        }
        return titles;
    }

    String s(int id) {
        return app.getString(id);
    }

    /** Taps the row at this position and returns the screen the app asked for, if any. */
    Intent tap(int position) {
        shadowOf(list).performItemClick(position);
        host.run(300);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aCategoryOneWatchGetsItsRowsEachOpeningItsScreen() throws Exception {
        openPlayTab(WatchStandIn.MODEL_P0002, true);
        assertEquals(Arrays.asList(s(R.string.play_clock), s(R.string.play_camera), s(R.string.play_watch_mode),
                s(R.string.play_alarm), s(R.string.play_time_change), s(R.string.play_find)), rows());
        Class<?>[] screens = {AlarmEventActivity.class, CameraActivity.class, WatchActivity2.class,
                AppActivity.class, TimeActivity.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), tap(i).getComponent().getClassName());
        }
    }

    @Test
    public void aUvWatchGetsTheUvRowAndNoAlarmOrFindRows() throws Exception {
        openPlayTab(WatchStandIn.MODEL_P0006, false);
        assertEquals(Arrays.asList(s(R.string.play_uv), s(R.string.play_camera), s(R.string.play_watch_mode),
                s(R.string.play_alarm), s(R.string.play_time_change)), rows());
    }

    @Test
    public void notLinkedTheTipOffersTheSearch() throws Exception {
        openPlayTab(WatchStandIn.MODEL_P0002, false);
        assertEquals(null, tap(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(s(R.string.play_connect_to_tip),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.set_confirm_tv).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theFindSwitchConfirmFlipsTheFlagAndTheRowAndTellsTheWatch() throws Exception {
        openPlayTab(WatchStandIn.MODEL_P0002, true);
        boolean before = WatchSettings.getInstance().isLostNotify();
        tap(5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.set_confirm_tv).performClick();
        host.run(1000);
        assertEquals(!before, WatchSettings.getInstance().isLostNotify());
        shadowOf(list).populateItems();
        SmartSwitchView row = (SmartSwitchView) list.getChildAt(5).findViewById(R.id.item_bean_switch_view);
        assertEquals(!before, row.isSelected());
        List<byte[]> sent = watch.receivedOf(0x08, 0x02);
        assertEquals(before ? 2 : 1, sent.get(sent.size() - 1)[5]);
    }
}
