package com.smart.smartutils.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.smart.smartutils.alarm.AlarmStore;
import com.smart.smartutils.config.DatabaseHelper;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.model.WatchData;
import com.smart.smartutils.model.WatchRecord;
import com.smart.smartutils.timing.StateFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The watch link through BleService as the app creates it, with the watch stand-in: pairing, reconnecting,
 * history sync, the settings the app sends and the replies it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLinkTest extends LinkedWatchTest {

    @Test
    public void scanConnectAndAuthoriseStoresTheWatch() {
        pair();
        Intent found = last("ADD_NEW_DEVICE");
        assertNotNull(found);
        assertEquals(ADDRESS, found.getStringExtra("address"));
        assertEquals(-48, found.getIntExtra("rssi", 0));
        assertEquals("24 04 02 0A 01 03 0E", WatchStandIn.hex(watch.receivedOf(0x0A, 0x01).get(0)));
        assertNotNull(last("AUTHORIZATION_SUCCESS"));
        assertEquals(ADDRESS, WatchSettings.getInstance().getDeviceUuid());
        assertTrue(WatchSettings.getInstance().getHexCode().contains("06FF5030303032"));

        // A drop reconnects to the stored watch.
        int authorisations = watch.receivedOf(0x0A, 0x01).size();
        watch.drop();
        run(500);
        watch.inRange = true;
        run(4000);
        assertTrue(service.bleManager.ready);
        assertTrue(watch.receivedOf(0x0A, 0x01).size() > authorisations);
    }

    @Test
    public void theScreenTurningOnEndsTheLongWaitBeforeTheNextReconnect() {
        pair();
        watch.drop();
        // Fifteen attempts fail while the watch is away; then the app waits 60 s before the next.
        run(40000);
        watch.inRange = true;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        run(5000);
        assertTrue(service.bleManager.ready);
    }

    @Test
    public void aLaterStartConnectsToTheStoredWatch() {
        WatchSettings.getInstance().setDeviceUuid(ADDRESS);
        WatchSettings.getInstance().setHexCode("0201060" + "6FF5030303032");
        startService();
        run(3000);
        assertTrue(service.bleManager.ready);
        // The service runs in the foreground, so the system keeps the link alive.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertFalse(shadowOf(service).isForegroundStopped());
        // Not from the search screen: the forced authorisation.
        assertEquals("24 04 02 0A 01 04 0F", WatchStandIn.hex(watch.receivedOf(0x0A, 0x01).get(0)));
    }

    @Test
    public void refusedAuthorisationIsReported() {
        watch.authorise = false;
        pair();
        assertNotNull(last("AUTHORIZATION_FAILURE"));
        assertNull(last("AUTHORIZATION_SUCCESS"));
    }

    @Test
    public void historySyncStoresTheWatchRecords() throws Exception {
        pair();
        StateFlags.setReady(true);
        for (int i = 0; i < 10; i++) {
            watch.history.add(100 + i);
        }
        watch.history.add(0x8000 | 3);
        long before = System.currentTimeMillis();
        syncUntilStored();
        List<WatchRecord> rows = storedRows(before - 3600000);
        assertEquals(11, rows.size());
        // In the watch's order, five minutes apart, the newest in the slot before the one the sync began in.
        for (int i = 0; i < 10; i++) {
            assertEquals(2, rows.get(i).getDataType());
            assertEquals(100 + i, rows.get(i).getSteps());
        }
        assertEquals(3, rows.get(10).getDataType());
        for (int i = 1; i < 11; i++) {
            assertEquals(5 * 60000, rows.get(i).getDate().getTime() - rows.get(i - 1).getDate().getTime());
        }
        long newest = rows.get(10).getDate().getTime() + 10 * 60000;
        assertTrue(newest >= before - 1000 && newest <= System.currentTimeMillis());

        // The app clears the watch's history once stored, so the next sync stores nothing twice.
        assertEquals(0, watch.history.size());
        broadcasts.clear();
        service.startDataUpload();
        run(2000);
        assertNotNull(last("BLE_UPLOAD_FAIL_ACTION"));
        assertEquals(11, storedRows(before - 3600000).size());
    }

    @Test
    public void aLongHistoryIsStoredWholeAfterTheIntervalChange() throws Exception {
        pair();
        StateFlags.setReady(true);
        for (int i = 0; i < 130; i++) {
            watch.history.add(1 + i % 50);
        }
        long before = System.currentTimeMillis();
        syncUntilStored();
        // 17 packets: the app asks the watch for the faster interval once, then takes every slot in its place.
        assertEquals(1, watch.receivedOf(0x07, 0x02).size());
        List<WatchRecord> rows = storedRows(before - 12 * 3600000);
        assertEquals(130, rows.size());
        for (int i = 1; i < 130; i++) {
            assertEquals(1 + i % 50, rows.get(i).getSteps());
            assertEquals(5 * 60000, rows.get(i).getDate().getTime() - rows.get(i - 1).getDate().getTime());
        }
    }

    /** Starts a sync, as the Day tab's pull does, and lets it run until the watch's records are stored. */
    void syncUntilStored() throws InterruptedException {
        broadcasts.clear();
        service.startDataUpload();
        for (int i = 0; i < 200 && last("BLE_UPLOAD_SUCCEE_ACTION") == null; i++) {
            run(100);
            Thread.sleep(20);
        }
        assertNotNull(last("BLE_UPLOAD_SUCCEE_ACTION"));
    }

    /** The rows stored for the watch from the day of the given time to today, oldest first. */
    List<WatchRecord> storedRows(long from) {
        List<WatchRecord> rows = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(from);
        Calendar today = Calendar.getInstance();
        while (true) {
            rows.addAll(new DatabaseHelper(app).watchDao.queryWatchRecordsByDate(day.getTime(), ADDRESS));
            if (day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                return rows;
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Test
    public void syncWithoutRecordsFails() {
        pair();
        StateFlags.setReady(true);
        broadcasts.clear();
        service.startDataUpload();
        run(2000);
        assertNotNull(last("BLE_UPLOAD_FAIL_ACTION"));
        assertNull(last("BLE_UPLOAD_SUCCEE_ACTION"));
    }

    @Test
    public void sendsCarryTheUsersValues() {
        pair();
        service.sendAlarmSetting(new AlarmStore.AlarmItem(7 * 60 + 30, true, true, 0x3E, "run"), 1);
        service.setDndTime(22, 0, 7, 0, 1);
        service.setRemindMode(true, 45);
        service.bleManager.setStepGoal(12000);
        service.toUpdateWatchTime((byte) 10, (byte) 20, (byte) 30);
        service.syncWorldTime(new Date());
        run(2000);
        assertEquals(frame(0x09, 0x01, 7, 30, 0x3E, 1, 2, 1), sent(0x09, 0x01));
        assertEquals(7, watch.alarms[1][0]);
        assertEquals(frame(0x04, 0x03, 22, 0, 7, 0, 1), sent(0x04, 0x03));
        assertTrue(allSent(0x0A, 0x01).contains(frame(0x0A, 0x01, 0x05, 45)));
        assertEquals(frame(0x0A, 0x01, 0x01, 0xE0, 0x2E, 0, 0), sent(0x0A, 0x01));
        assertEquals(frame(0x05, 0x03, 10, 20, 30), sent(0x05, 0x03));
        List<byte[]> times = watch.receivedOf(0x04, 0x01);
        byte[] time = times.get(times.size() - 1);
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR) % 100, time[5]);
        assertEquals(now.get(Calendar.MONTH) + 1, time[6]);
        assertEquals(now.get(Calendar.DAY_OF_MONTH), time[7]);
    }

    @Test
    public void repliesReachTheApp() {
        pair();
        // After authorisation the app asks for the version and battery.
        Intent power = last("BLE_GET_POWER");
        assertNotNull(power);
        assertEquals(80, power.getIntExtra("BLE_GET_POWER", 0));
        assertEquals("V1.00.07", power.getStringExtra("BLE_GET_FW_VERSION"));
        assertEquals("V1.00.07", service.getFirmwareVersion());

        service.requestUvValue();
        service.refreshWatchData();
        run(1000);
        assertEquals(5, ((WatchData) last("DATA_UV").getSerializableExtra("uvEntity")).getUvIndex());
        assertEquals("0000081607210000ABCD", last("BLE_SN_PER_14").getStringExtra("BLE_SN_PER_14"));
    }
}
