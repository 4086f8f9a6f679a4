/*
 * Checks AppActivity, the screen behind the play_alarm row, with a linked P0002 watch set up by
 * LinkedPlayTest. openReminders lists this app's NotiService as an enabled notification listener
 * before opening the row, and rows are found by title resource through their NamedBean items, so
 * the tests do not depend on row order. Switch taps are checked in WatchSettings and on the
 * redrawn switch views, the sedentary picker in WatchSettings, in the packet the watch received
 * and in the row subtitle.
 */
package cn.pritenix.app.module.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.bean.NamedBean;
import cn.pritenix.app.view.SmartSwitchView;
import cn.pritenix.app.view.wheel.WheelView;

import com.smart.smartutils.ble.WatchStandIn;
import com.smart.smartutils.config.WatchSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reminders screen (AppActivity) opened from the Play tab: call and SMS switches, the sedentary interval. */
@RunWith(RobolectricTestRunner.class)
public class AppRemindTest extends LinkedPlayTest {
    Activity screen;
    ListView rows;

    void openReminders() throws Exception {
        openPlayTab(WatchStandIn.MODEL_P0002, true);
        // The screen opens with this app's NotiService already listed as an enabled notification
        // listener.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.smart.smartutils.eventListener.NotiService");
        screen = openRow(R.string.play_alarm);
        rows = (ListView) screen.findViewById(R.id.eq_listview);
        // Populating creates the child views that subtitle and the switch checks read.
        shadowOf(rows).populateItems();
    }

    /**
     * Returns the adapter position of the row whose NamedBean has this title resource, or -1 if no
     * row has it.
     */
    int row(int title) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((NamedBean) rows.getAdapter().getItem(i)).getTitleRes() == title) {
                return i;
            }
        }
        return -1;
    }

    String subtitle(int title) {
        // Populated again so the child views reflect settings changed since the last layout.
        shadowOf(rows).populateItems();
        return ((TextView) rows.getChildAt(row(title)).findViewById(R.id.item_bean_tip_tv)).getText().toString();
    }

    @Test
    public void callAndSmsSwitchesAreStoredAndShown() throws Exception {
        // The starting values are opposite, so each tap is seen flipping its own flag: calls off
        // to on, SMS on to off.
        WatchSettings.getInstance().setCallNotify(false);
        WatchSettings.getInstance().setSmsNotify(true);
        openReminders();
        shadowOf(rows).performItemClick(row(R.string.play_lai_diao_mode));
        shadowOf(rows).performItemClick(row(R.string.play_duan_xin_mode));
        assertTrue(WatchSettings.getInstance().isCallNotify());
        assertFalse(WatchSettings.getInstance().isSmsNotify());
        shadowOf(rows).populateItems();
        assertTrue(((SmartSwitchView) rows.getChildAt(row(R.string.play_lai_diao_mode))
                .findViewById(R.id.item_bean_switch_view)).isSelected());
        assertFalse(((SmartSwitchView) rows.getChildAt(row(R.string.play_duan_xin_mode))
                .findViewById(R.id.item_bean_switch_view)).isSelected());
    }

    @Test
    public void theSedentaryIntervalIsStoredShownAndSentAndZeroIsOff() throws Exception {
        openReminders();
        // 45 then 0: a nonzero interval turns the reminder on and zero turns it off.
        for (int minutes : new int[]{45, 0}) {
            shadowOf(rows).performItemClick(row(R.string.play_sit_long_mode));
            ((WheelView) dialog().findViewById(R.id.wheelView)).setCurrentItem(minutes / 5);
            dialog().findViewById(R.id.min_message_show_confrim_tv).performClick();
            host.run(1000);
            assertEquals(minutes, WatchSettings.getInstance().getUserSitTarget());
            assertEquals(minutes != 0, WatchSettings.getInstance().isUserSitType());
            // The seventh byte of the last 0x0A/0x01 packet holds the minutes in hex: 45 gives 2D,
            // 0 gives 00.
            assertEquals(String.format("%02X", minutes), sent(0x0A, 0x01).split(" ")[6]);
        }
        // After 0 the row reads play_sit_close rather than a minute count.
        assertEquals(app.getString(R.string.play_sit_close), subtitle(R.string.play_sit_long_mode));
    }

    @Test
    public void theWatchsOwnSedentaryIntervalUpdatesTheRow() throws Exception {
        openReminders();
        // An interval reported by the watch itself, here 30, shows in the subtitle as 30 followed
        // by sport_min.
        watch.remindSedentary(30);
        host.run(1000);
        assertEquals("30" + app.getString(R.string.sport_min), subtitle(R.string.play_sit_long_mode));
    }

    @Test
    public void phoneStateDeniedClosesTheScreen() throws Exception {
        openPlayTab(WatchStandIn.MODEL_P0002, true);
        // READ_PHONE_STATE alone is denied after the tab is open, so opening the reminders screen
        // asks for it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        screen = openRow(R.string.play_alarm);
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The result is fed back by hand with the first entry denied, after which the screen
        // finishes.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_GRANTED});
        assertTrue(screen.isFinishing());
    }
}
