/*
 * Installs two apps in the shadow package manager, lists NotiService as an enabled listener and
 * opens NotifyActivity through the play_app_jiao_hu_mode row of the reminders screen. It checks
 * that both apps are listed and this app is not, that tapping a row stores a boolean keyed by
 * package name in WatchSettings and selects its switch, and that a notification posted through
 * NotiService produces a 0x03/0x01 packet only for the switched-on package.
 */
package cn.pritenix.app.module.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.bean.NamedBean;

import com.smart.smartutils.ble.WatchStandIn;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.eventListener.NotiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app notifications screen (NotifyActivity) from the reminders screen: the installed apps but this one, a switch
 * each, and a notification of a switched-on app reaching the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyAppsTest extends LinkedPlayTest {
    static final String CHAT = "org.example.chat";
    static final String NEWS = "org.example.news";

    /**
     * The label goes in nonLocalizedLabel, which is the text the list rows are matched on.
     */
    void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The row of the app with this label, after the list is loaded. */
    View appRow(ListView list, String label) {
        // Lays out every item first; rows whose title is missing or hidden are skipped, and null
        // means no shown row has the label.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.item_bean_tv);
            if (title != null && title.isShown() && label.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    void post(String packageName) {
        // A NotiService is built and created for each post, and the notification is handed
        // straight to its onNotificationPosted.
        NotiService service = Robolectric.buildService(NotiService.class).create().get();
        // Only the package name changes between posts; the notification itself is empty.
        service.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0, 0,
                new Notification(), android.os.Process.myUserHandle(), 0));
        // One second lets any packet reach the watch before sent reads it.
        host.run(1000);
    }

    @Test
    public void theInstalledAppsAreListedAndASwitchedOnOneReachesTheWatch() throws Exception {
        openPlayTab(WatchStandIn.MODEL_P0002, true);
        install(CHAT, "Chat");
        install(NEWS, "News");
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotiService.class.getName());
        Activity reminders = openRow(R.string.play_alarm);
        ListView reminderRows = (ListView) reminders.findViewById(R.id.eq_listview);
        for (int i = 0; i < reminderRows.getAdapter().getCount(); i++) {
            // Clicks the app notifications row by title; the intent it starts is launched by hand
            // below.
            if (((NamedBean) reminderRows.getAdapter().getItem(i)).getTitleRes() == R.string.play_app_jiao_hu_mode) {
                shadowOf(reminderRows).performItemClick(i);
            }
        }
        Activity screen = host.launch(shadowOf(app).getNextStartedActivity());
        ListView list = (ListView) screen.findViewById(R.id.eq_listview);
        // The app list loads asynchronously, so the wait ends once an adapter is set.
        assertTrue(host.waitUntil(() -> list.getAdapter() != null, 5000));
        assertTrue(Host.visibleTexts(screen).contains("Chat"));
        assertTrue(Host.visibleTexts(screen).contains("News"));
        // The app itself is not offered: its own notifications are not sent on to the watch.
        assertFalse(Host.visibleTexts(screen).contains(app.getString(R.string.app_name)));

        appRow(list, "Chat").findViewById(R.id.item_parent).performClick();
        // The choice is stored under the package name as key, false when absent.
        assertTrue(WatchSettings.getInstance().getBooleanPref(CHAT, false));
        assertTrue(appRow(list, "Chat").findViewById(R.id.item_bean_switch_view).isSelected());
        assertFalse(WatchSettings.getInstance().getBooleanPref(NEWS, false));

        post(NEWS);
        // News was never switched on, so its notification sends no 0x03/0x01 packet.
        assertNull(sent(0x03, 0x01));
        post(CHAT);
        // Chat's notification does, and the first five bytes of that packet are fixed.
        assertEquals("24 05 02 03 01", sent(0x03, 0x01).substring(0, 14));
    }
}
