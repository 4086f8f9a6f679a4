/*
 * Robolectric tests of LockActivity. The first stores a paired watch and two alarms, starts the
 * services and the splash, waits until the watch is syncing, turns the screen off and fires the
 * watch alarm. It then checks that the lock screen shows the action of the alarm due now and
 * closes on a second quick tap. The second test binds LockService directly, sends SCREEN_OFF and
 * expects the lock screen with an empty action.
 */
package com.smart.smartutils.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.TextView;

import cn.pritenix.app.Host;
import cn.pritenix.app.module.main.IndexActivity;

import com.smart.smartutils.R;
import com.smart.smartutils.alarm.AlarmStore;
import com.smart.smartutils.ble.WatchStandIn;
import com.smart.smartutils.config.WatchSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * The alarm lock screen: the watch's alarm with the phone's screen off opens it with the alarm's action,
 * two taps close it, and the lock service opens it when the screen goes off.
 */
@RunWith(RobolectricTestRunner.class)
public class LockTest {
    static final String ADDRESS = "C0:FF:EE:00:00:01";
    Application app;
    Host host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
    }

    @Test
    public void theWatchAlarmWithTheScreenOffShowsTheAlarmsActionUntilTwoTaps() throws Exception {
        WatchStandIn watch = new WatchStandIn(app, ADDRESS, WatchStandIn.MODEL_P0002);
        WatchSettings.getInstance().setDeviceUuid(ADDRESS);
        WatchSettings.getInstance().setDeviceBeforeUuid(ADDRESS);
        WatchSettings.getInstance().setHexCode("02010606FF5030303032");
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        AlarmStore alarms = new AlarmStore(app);
        // One alarm is twelve hours away and one at the current minute. At 09:15 (555) the first
        // becomes 1275, i.e. 21:15, so only the second is due.
        alarms.addAlarm(new AlarmStore.AlarmItem((minute + 720) % 1440, true, false, 0, "Water the plants"));
        alarms.addAlarm(new AlarmStore.AlarmItem(minute, true, false, 0, "Take the pills"));

        host.startServices();
        Activity splash = Robolectric.buildActivity(IndexActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The splash must finish within 5 s. launchStarted then creates the activities it started.
        assertTrue(host.waitUntil(splash::isFinishing, 5000));
        host.launchStarted();
        // The watch advertises at -50 so the service can reconnect to the stored watch. The test
        // waits up to 10 s for syncing.
        watch.advertise(-50);
        assertTrue(host.waitUntil(() -> host.bleService.isSyncing(), 10000));

        // The screen must be off for the watch alarm to open the lock screen.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        watch.fireAlarm();
        host.run(200);
        Activity lock = host.launchStarted().get(0);
        assertTrue(lock instanceof LockActivity);
        assertEquals("Take the pills", ((TextView) lock.findViewById(R.id.action_tv)).getText().toString());

        // A tap re-arms once the 3 s since the screen opened have passed; a second one within 3 s closes it.
        Thread.sleep(3100);
        // The first tap, after 3.1 s, leaves the screen open. The second, right after, finishes
        // it.
        lock.findViewById(R.id.lock_layout).performClick();
        assertFalse(lock.isFinishing());
        lock.findViewById(R.id.lock_layout).performClick();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void theBoundLockServiceOpensTheLockScreenWhenTheScreenGoesOff() throws Exception {
        LockService service = Robolectric.buildService(LockService.class).create().get();
        // Bound by hand, as a client would, before the screen-off broadcast is sent.
        service.onBind(new Intent(app, LockService.class));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.run(100);
        Activity lock = host.launchStarted().get(0);
        assertTrue(lock instanceof LockActivity);
        // Opened by the screen going off rather than by an alarm, the lock screen shows no action
        // text.
        assertEquals("", ((TextView) lock.findViewById(R.id.action_tv)).getText().toString());
    }
}
