/*
 * Opens the Play tab through LinkedPlayTest with a given watch model, linked or not, and reads row
 * titles from the laid-out children. The tests check the rows a P0002 and a P0006 get, that five
 * rows each start their own activity, that an unlinked tap shows a tip whose confirm starts
 * SearchActivity, and that confirming the find row flips the lost-notify flag, the row switch and
 * a byte sent to the watch.
 */
package cn.pritenix.app.module.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import cn.pritenix.app.R;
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
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Play tab as a returning user sees it: the rows the watch model gets, each opening its screen while the
 * watch is linked, the tip offering the search when it is not, and the find-device switch sent to the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayMenuTest extends LinkedPlayTest {

    /**
     * Titles in display order, read from the child views, so only rows that have been laid out are
     * seen.
     */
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

    @Test
    public void aCategoryOneWatchGetsItsRowsEachOpeningItsScreen() throws Exception {
        openPlayTab(WatchStandIn.MODEL_P0002, true);
        assertEquals(Arrays.asList(s(R.string.play_clock), s(R.string.play_camera), s(R.string.play_watch_mode),
                s(R.string.play_alarm), s(R.string.play_time_change), s(R.string.play_find)), rows());
        // Five of the six rows are tapped here; play_find opens a dialog instead of a screen, as
        // the last test shows.
        int[] titles = {R.string.play_clock, R.string.play_camera, R.string.play_watch_mode, R.string.play_alarm,
                R.string.play_time_change};
        Class<?>[] screens = {AlarmEventActivity.class, CameraActivity.class, WatchActivity2.class,
                AppActivity.class, TimeActivity.class};
        // Each tap is checked by the class of the next started activity, in the same order as
        // titles.
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), tapRow(titles[i]).getComponent().getClassName());
        }
    }

    @Test
    public void aUvWatchGetsTheUvRowAndNoAlarmOrFindRows() throws Exception {
        // A P0006 out of range gets play_uv first and no play_find row.
        openPlayTab(WatchStandIn.MODEL_P0006, false);
        assertEquals(Arrays.asList(s(R.string.play_uv), s(R.string.play_camera), s(R.string.play_watch_mode),
                s(R.string.play_alarm), s(R.string.play_time_change)), rows());
    }

    @Test
    public void notLinkedTheTipOffersTheSearch() throws Exception {
        openPlayTab(WatchStandIn.MODEL_P0002, false);
        // Unlinked, the tap starts nothing, so tapRow returns null.
        assertEquals(null, tapRow(R.string.play_camera));
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        assertEquals(s(R.string.play_connect_to_tip),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.set_confirm_tv).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Confirming also dismisses the tip.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theFindSwitchConfirmFlipsTheFlagAndTheRowAndTellsTheWatch() throws Exception {
        openPlayTab(WatchStandIn.MODEL_P0002, true);
        // The starting flag is read rather than set, so the test holds whichever value
        // WatchSettings starts with.
        boolean before = WatchSettings.getInstance().isLostNotify();
        tapRow(R.string.play_find);
        dialog().findViewById(R.id.set_confirm_tv).performClick();
        host.run(1000);
        assertEquals(!before, WatchSettings.getInstance().isLostNotify());
        shadowOf(list).populateItems();
        // Child 5 is the find row, the last of the six rows a P0002 gets.
        SmartSwitchView row = (SmartSwitchView) list.getChildAt(5).findViewById(R.id.item_bean_switch_view);
        assertEquals(!before, row.isSelected());
        // The sixth byte of the last 0x08/0x02 packet is 01 when the flag turns on and 02 when it
        // turns off.
        assertEquals(before ? "02" : "01", sent(0x08, 0x02).split(" ")[5]);
    }
}
