package com.smart.smartutils.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.lock.LockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

/**
 * Events between the phone and the watch: phone calls and messages forwarded, the watch's buttons, the
 * anti-lost alert, and forgetting the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchEventsTest extends LinkedWatchTest {
    /**
     * The type byte that follows a 0 in group 0x03 notices. Sub 0x01 is expected on ringing or a
     * new message, and 0x02 when the call goes off-hook or the watch hangs up.
     */
    static final int CALL = 0x04;
    static final int SMS = 0x08;

    @Before
    public void alarmSoundCanPlay() {
        // Registers a 5000 ms duration for the default alarm ringtone so the shadow media player
        // can play it when the service sounds the alarm.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @Test
    public void callsAndMessagesReachTheWatchWhileSwitchedOn() {
        // The app never asks for the call log.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        // Both switches are set before pairing, so they are already on when the events below
        // arrive.
        WatchSettings.getInstance().setCallNotify(true);
        WatchSettings.getInstance().setSmsNotify(true);
        pair();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        run(500);
        assertEquals(frame(0x03, 0x01, 0, CALL), sent(0x03, 0x01));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5551234");
        run(500);
        assertEquals(frame(0x03, 0x02, 0, CALL), sent(0x03, 0x02));

        // The app's own SMS broadcast carries the number in an extra of the same name.
        app.sendBroadcast(new Intent("SMS_NEW_IN_ACTION").putExtra("SMS_NEW_IN_ACTION", "5551234"));
        run(500);
        assertEquals(frame(0x03, 0x01, 0, SMS), sent(0x03, 0x01));

        WatchSettings.getInstance().setSmsNotify(false);
        // The count is taken beforehand: an unchanged count afterwards shows no notice went out
        // once SMS notify was off.
        int before = watch.receivedOf(0x03, 0x01).size();
        app.sendBroadcast(new Intent("SMS_NEW_IN_ACTION").putExtra("SMS_NEW_IN_ACTION", "5551234"));
        run(500);
        assertEquals(before, watch.receivedOf(0x03, 0x01).size());
    }

    @Test
    public void theWatchButtonsActOnThePhone() {
        pair();
        watch.pressShutter();
        run(200);
        assertNotNull(last("TAKE_PHOTO_ACTION"));

        watch.pressFindPhone();
        run(200);
        assertTrue(service.alarmPlaying);
        // After 6 more seconds, longer than the 5 s sound registered in setup, the flag is
        // expected to be clear.
        run(6000);
        assertFalse(service.alarmPlaying);

        watch.pressHangUp();
        run(500);
        // The watch's hang-up button is expected to produce the same 0x02 CALL frame as the phone
        // going off-hook.
        assertEquals(frame(0x03, 0x02, 0, CALL), sent(0x03, 0x02));

        watch.reportLowBattery(20);
        run(200);
        assertEquals(20, last("LOW_POWER_REMIND").getIntExtra("LOW_POWER_REMIND", 0));

        // With the screen not interactive, the watch alarm is expected to start LockActivity, here
        // with an empty action text.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        watch.fireAlarm();
        run(200);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("", lock.getStringExtra("LOCK_ACTION"));
    }

    @Test
    public void aDropInsideTheAntiLostHoursRaisesTheAlert() {
        WatchSettings.getInstance().setLostNotify(true);
        // Start and end are both 0, and the test expects an alert, so an equal pair counts as
        // covering the current time.
        WatchSettings.getInstance().setLostStartTime(0);
        WatchSettings.getInstance().setLostEndTime(0);
        pair();
        long dropped = SystemClock.uptimeMillis();
        watch.drop();
        long alerted = -1;
        // Polls in 100 ms steps for up to 40 s and stops at the first alarm. If none comes,
        // alerted stays -1 and the assertion fails.
        for (int i = 0; i < 400 && alerted < 0; i++) {
            run(100);
            if (service.alarmPlaying) {
                alerted = SystemClock.uptimeMillis() - dropped;
            }
        }
        assertTrue("alert after " + alerted + " ms", alerted >= 30000);
    }

    @Test
    public void aDropOutsideTheAntiLostHoursStaysQuiet() {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        WatchSettings.getInstance().setLostNotify(true);
        // The window opens one hour from now and closes after two, wrapping at midnight. At 23:30
        // (1410) it becomes 30 to 90.
        WatchSettings.getInstance().setLostStartTime((minute + 60) % 1440);
        WatchSettings.getInstance().setLostEndTime((minute + 120) % 1440);
        pair();
        watch.drop();
        // 31 s is longer than the 30 s the previous test requires before an alert.
        run(31000);
        assertFalse(service.alarmPlaying);
    }

    @Test
    public void forgettingTheWatchClosesTheLinkAndClearsIt() {
        pair();
        assertEquals(ADDRESS, WatchSettings.getInstance().getDeviceUuid());
        // Forgetting the watch clears the stored id. The packet count then stays flat for 3 s,
        // showing no reconnect is attempted.
        service.disconnectDevice();
        run(3000);
        assertFalse(service.bleManager.ready);
        assertNull(WatchSettings.getInstance().getDeviceUuid());
        int packets = watch.received.size();
        run(3000);
        assertEquals(packets, watch.received.size());
    }
}
