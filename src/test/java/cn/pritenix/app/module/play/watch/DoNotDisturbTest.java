/*
 * Covers do-not-disturb from two screens. On the Play-tab screen, toggling the switch stores the
 * flag and sends a window packet, and picking start and end times stores them as minutes since
 * midnight and resends the window. The help icon opens the guide page. On the older watch-mode
 * list, tapping the do-not-disturb row turns the flag on. Each pick goes through the same wheel
 * dialog.
 */
package cn.pritenix.app.module.play.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.module.play.LinkedPlayTest;
import cn.pritenix.app.view.SmartTargetView;

import com.smart.smartutils.ble.WatchStandIn;
import com.smart.smartutils.config.WatchSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Do-not-disturb from the Play tab (WatchActivity2): the switch and the window stored and sent, the help page;
 * and the older watch-mode list (WatchActivity) by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class DoNotDisturbTest extends LinkedPlayTest {

    /** Opens the picker from this view, turns the wheel to the time and confirms. */
    void pick(Activity screen, int field, int hour, int minute) {
        screen.findViewById(field).performClick();
        ((SmartTargetView) dialog().findViewById(R.id.smart_wheelView)).setSelectedTime(hour, minute);
        // The wheel was set directly rather than scrolled, and this confirm applies it.
        dialog().findViewById(R.id.min_message_show_target_confrim_tv).performClick();
        // Half a second of looper time lets the stored value, the shown text and the packet catch
        // up.
        host.run(500);
    }

    @Test
    public void theSwitchAndTheWindowAreStoredShownAndSent() throws Exception {
        WatchSettings.getInstance().setFilterNotify(false);
        openPlayTab(WatchStandIn.MODEL_P0002, true);
        Activity screen = openRow(R.string.play_watch_mode);
        // The time row stays hidden while the switch is off.
        assertEquals(View.GONE, screen.findViewById(R.id.item_ll).getVisibility());

        screen.findViewById(R.id.item_parent).performClick();
        host.run(500);
        assertTrue(WatchSettings.getInstance().isFilterNotify());
        assertTrue(screen.findViewById(R.id.item_switch).isSelected());
        // After the header come start hour, start minute, end hour and end minute, then a last
        // byte. Here 00 00 18 00 is 00:00 to 24:00, since 0x18 is 24, and the last byte is 01
        // after switching on.
        assertEquals("24 08 02 04 03 00 00 18 00 01", sent(0x04, 0x03).substring(0, 29));

        pick(screen, R.id.item_begin_tv, 22, 30);
        pick(screen, R.id.item_end_tv, 7, 5);
        // Stored as minutes since midnight: 22:30 is 22*60+30 = 1350, and 07:05 is 425.
        assertEquals(22 * 60 + 30, WatchSettings.getInstance().getWuraoStartTime());
        assertEquals(7 * 60 + 5, WatchSettings.getInstance().getWuraoEndTime());
        assertTrue(Host.visibleTexts(screen).contains("22:30"));
        assertTrue(Host.visibleTexts(screen).contains("07:05"));
        // 0x16 0x1E and 0x07 0x05 are 22:30 and 07:05, the window just picked.
        assertEquals("24 08 02 04 03 16 1E 07 05 01", sent(0x04, 0x03).substring(0, 29));

        // A tap on the time row beside the two times opens the start-time picker.
        pick(screen, R.id.item_ll, 23, 0);
        assertEquals(23 * 60, WatchSettings.getInstance().getWuraoStartTime());

        screen.findViewById(R.id.item_parent).performClick();
        host.run(500);
        // Switching off resends the window, where 0x17 0x00 is the 23:00 just picked, and the last
        // byte is now 02.
        assertEquals("24 08 02 04 03 17 00 07 05 02", sent(0x04, 0x03).substring(0, 29));
    }

    @Test
    public void theHelpIconOpensTheGuide() throws Exception {
        openPlayTab(WatchStandIn.MODEL_P0002, true);
        Activity screen = openRow(R.string.play_watch_mode);
        screen.findViewById(R.id.img_help).performClick();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(FunctionGuideActivity.class.getName(), guide.getComponent().getClassName());
        Activity help = host.launch(guide);
        assertTrue(Host.visibleTexts(help).contains(app.getString(R.string.play_function_wurao_detail)));
    }

    @Test
    public void theWatchModeListTogglesDoNotDisturb() throws Exception {
        WatchSettings.getInstance().setFilterNotify(false);
        openPlayTab(WatchStandIn.MODEL_P0002, true);
        Activity screen = host.launch(new Intent(app, WatchActivity.class));
        android.widget.ListView rows = (android.widget.ListView) screen.findViewById(R.id.eq_listview);
        shadowOf(rows).populateItems();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object bean = rows.getAdapter().getItem(i);
            // The row is found by its title resource rather than its position, so a reordered list
            // still finds it.
            if (((cn.pritenix.app.bean.BaseBean) bean).getTitleRes() == R.string.play_app_wu_rao_mode) {
                shadowOf(rows).performItemClick(i);
            }
        }
        assertTrue(WatchSettings.getInstance().isFilterNotify());
    }
}
