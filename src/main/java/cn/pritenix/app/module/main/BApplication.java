/*
 * Application entry that runs once per process before any activity. It publishes the application
 * context in two static places, starts the BLE service, forces the notification listener to be
 * rebound, sets up watch settings and crash reporting, seeds alarm entries when settings report
 * none yet, and starts watching the contacts provider.
 */
package cn.pritenix.app.module.main;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.ContactsContract;

import com.pgyersdk.crash.PgyCrashManager;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.config.DataManager;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.eventListener.NotiService;
import com.smart.smartutils.alarm.AlarmStore;

import cn.pritenix.app.util.ContextHolder;

public class BApplication extends Application {

    private float threshold;
    private boolean ready;
    private boolean registered;
    
    /**
     * Static handle to the application context; it stays null until onCreate sets it.
     */
    public static Context instance;
    
    private boolean observerRegistered = false;
    /**
     * Built during field initialisation, so the Handler attaches to the looper of the thread that
     * constructs the application, and change callbacks are delivered there.
     */
    private ContentObserver contactsObserver = new ContactsObserver(this, new Handler());

    @Override
    public void onCreate() {

        super.onCreate();
        instance = this;
        ContextHolder.setAppContext(this);
        // The service is started, not only bound, so BleService keeps running after the activities
        // that bind it have unbound.
        startService(new Intent(this, BleService.class));
        refreshNotiService();
        // createInstance runs before the WatchSettings.getInstance calls that follow, which read
        // the instance it sets up.
        WatchSettings.createInstance(this);
        PgyCrashManager.register(this);
        // When settings report no alarms yet, three identical alarm entries are stored, each built
        // from the same constructor arguments.
        if (!WatchSettings.getInstance().isAlarmInitialized()) {
            AlarmStore alarmStore = new AlarmStore(this);
            AlarmStore.AlarmItem alarmItem = new AlarmStore.AlarmItem(480, false, false, 254, "");
            alarmStore.addAlarm(alarmItem);
            alarmItem = new AlarmStore.AlarmItem(480, false, false, 254, "");
            alarmStore.addAlarm(alarmItem);
            alarmItem = new AlarmStore.AlarmItem(480, false, false, 254, "");
            alarmStore.addAlarm(alarmItem);
        }

        WatchSettings.getInstance().setDefaultValue("0");

        // notifyForDescendants is false, so ContactsObserver hears only changes reported on the
        // contacts URI itself, not changes on its child URIs.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false,
                contactsObserver);
        DataManager.getInstance(this);


    }

    // Disable and re-enable the component so the notification listener gets bound again.
    private void refreshNotiService() {
        PackageManager pm = this.getPackageManager();
        // DONT_KILL_APP keeps this process alive through both state changes, which matters because
        // the method runs inside Application.onCreate.
        pm.setComponentEnabledSetting(new ComponentName(
                        this, NotiService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(
                this, NotiService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
}
