/*
 * Exercises storage on a freshly started application: AlarmStore backed by WatchSettings, and the
 * SmartDatabase DAO from DatabaseHelper for watch records, UV rows, device ids and step/sleep
 * goals. It also checks the DateUtils2 parse and format helpers. Each test writes its own rows
 * through the DAO that setUp obtains.
 */
package com.smart.smartutils.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.smart.smartutils.alarm.AlarmStore;
import com.smart.smartutils.log.DateUtils2;
import com.smart.smartutils.model.ConfigItem;
import com.smart.smartutils.model.StepTargetRecord;
import com.smart.smartutils.model.WatchData;
import com.smart.smartutils.model.WatchRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The storage the watch jobs rest on, from the app's start: alarms in the settings, watch records, UV rows, devices and goals in
 * the database.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private Application app;
    private SmartDatabase db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every database test here goes through this DAO.
        db = new DatabaseHelper(app).watchDao;
    }

    @Test
    public void startSeedsThreeAlarmsOnceAndAnAlarmRoundTrips() {
        AlarmStore store = new AlarmStore(app);
        // The application's start has already seeded the alarms, so the flag is set before the
        // store is used.
        assertTrue(WatchSettings.getInstance().isAlarmInitialized());
        assertEquals(3, store.getAlarms().size());
        // A second onCreate must not seed again, so the count stays 3.
        app.onCreate();
        assertEquals(3, store.getAlarms().size());

        // 7 * 60 + 30 = 450 minutes into the day, i.e. 07:30. 0x3E sets bits 1 to 5 of the repeat
        // mask.
        store.updateAlarm(1, new AlarmStore.AlarmItem(7 * 60 + 30, true, true, 0x3E, "run"));
        AlarmStore.AlarmItem alarm = store.getAlarm(1);
        assertEquals(450, alarm.getTime());
        assertTrue(alarm.isEnabled());
        assertEquals(0x3E, alarm.getRepeatDays());
        assertEquals("run", alarm.getAction());
        // Slot 0 keeps its seeded 480, so the update touched only index 1.
        assertEquals(480, store.getAlarm(0).getTime());
    }

    @Test
    public void watchRecordsAreReadBackByDayAndOlderOnesSkipped() throws Exception {
        Date morning = DateUtils2.parseDateTime("2026-03-02 08:00:00");
        Date noon = DateUtils2.parseDateTime("2026-03-02 12:00:00");
        WatchRecord steps = new WatchRecord(morning, 1200, 0, 0, 480, 10000, 2);
        WatchRecord sleep = new WatchRecord(noon, 0, 5, 0, 480, 10000, 3);
        assertTrue(db.saveWatchRecords(Arrays.asList(steps, sleep), "AA:BB"));

        // 07:00 is earlier than the saved 08:00 and 12:00 records. The test expects it to be
        // skipped, leaving two rows for the day.
        WatchRecord older = new WatchRecord(DateUtils2.parseDateTime("2026-03-02 07:00:00"), 99, 0, 0, 480, 10000, 2);
        db.saveWatchRecords(Arrays.asList(older), "AA:BB");

        List<WatchRecord> day = db.queryWatchRecordsByDate(morning, "AA:BB");
        assertEquals(2, day.size());
        // Rows come back oldest first, so the 08:00 steps record leads.
        assertEquals(1200, day.get(0).getSteps());
        assertEquals(morning, day.get(0).getDate());
        // The type filter returns only the type 3 row, and a different device id returns nothing.
        assertEquals(1, db.queryWatchRecordsByDateAndType(morning, "AA:BB", 3).size());
        assertEquals(0, db.queryWatchRecordsByDate(morning, "CC:DD").size());
    }

    @Test
    public void uvRowsDevicesAndGoalsAreStored() throws Exception {
        WatchData uv = new WatchData();
        uv.updateFromTimestamp(DateUtils2.parseDateTime("2026-03-02 10:15:00").getTime());
        uv.setUvIndex(7);
        assertTrue(db.insertUvRecord(uv));
        List<WatchData> rows = db.queryUvRecords(null, 0, true);
        assertEquals(1, rows.size());
        assertEquals(7, rows.get(0).getUvIndex());
        // The hour is taken from the 10:15 timestamp, giving 10.
        assertEquals(10, rows.get(0).getHour());

        ConfigItem device = new ConfigItem();
        device.setValue("AA:BB");
        // hasUuid is false before the insert and true after it.
        assertFalse(db.hasUuid(device));
        db.insertUuid(device);
        assertTrue(db.hasUuid(device));

        Date day = DateUtils2.parseDateTime("2026-03-02 09:00:00");
        assertTrue(db.insertSportTarget(new StepTargetRecord(8000, 420, day), "AA:BB"));
        // The goal is read back by the same device and day it was stored under.
        StepTargetRecord goal = db.querySportTarget("AA:BB", day);
        assertEquals(8000, goal.getStepTarget());
        assertEquals(420, goal.getSleepTarget());
    }

    @Test
    public void datesParseAndFormat() throws Exception {
        Date date = DateUtils2.parseDateTime("2026-12-31 23:59:58");
        assertEquals("2026-12-31 23:59:58", DateUtils2.formatDateTime(date));
        // Short form is month, then day, separated by a dot.
        assertEquals("12.31", DateUtils2.formatShortMonthDay(date));
        // 425 minutes is 7 h 5 min, zero-padded to "07:05".
        assertEquals("07:05", DateUtils2.formatMinutesOfDay(425));
        // A night across a month end: 23:00 on 31 March to 01:00 on 1 April.
        assertEquals(120, DateUtils2.minutesBetween(DateUtils2.parseDateTime("2026-04-01 01:00:00"),
                DateUtils2.parseDateTime("2026-03-31 23:00:00")));
    }
}
