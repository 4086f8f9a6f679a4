package com.smart.smartutils.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.pritenix.app.Host;

import com.smart.smartutils.config.DatabaseHelper;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.model.WatchRecord;
import com.smart.smartutils.timing.StateFlags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The watch link through BleService as the app creates it, with the watch stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLinkTest {
    static final String ADDRESS = "C0:FF:EE:00:00:01";
    static final String[] ACTIONS = {"ADD_NEW_DEVICE", "AUTHORIZATION_SUCCESS", "AUTHORIZATION_FAILURE",
            "BLE_UPLOAD_SUCCEE_ACTION", "BLE_UPLOAD_FAIL_ACTION", "BLE_GET_POWER", "DATA_UV", "BLE_SN_PER_14",
            "TAKE_PHOTO_ACTION", "LOW_POWER_REMIND", "BLE_FIND_DEVICE_ACTION"};

    Application app;
    WatchStandIn watch;
    Host host;
    BleService service;
    final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app);
        watch = new WatchStandIn(app, ADDRESS, WatchStandIn.MODEL_P0002);
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        BleService.sendAuthorization = false;
        StateFlags.setReady(false);
    }

    void startService() {
        service = host.startServices();
    }

    void run(long millis) {
        host.run(millis);
    }

    Intent last(String action) {
        Intent found = null;
        for (Intent i : broadcasts) {
            if (action.equals(i.getAction())) {
                found = i;
            }
        }
        return found;
    }

    /** What the search screen does: scan, pick the watch, connect, with authorisation asked of the watch. */
    void pair() {
        startService();
        BleService.sendAuthorization = true;
        service.addScanObserver((o, arg) -> { });
        watch.advertise(-48);
        run(200);
        service.bleManager.connectWithData(
                ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getRemoteDevice(ADDRESS),
                ADDRESS);
        run(3000);
    }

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

        // After authorisation the app asks for the version and battery.
        Intent power = last("BLE_GET_POWER");
        assertNotNull(power);
        assertEquals(80, power.getIntExtra("BLE_GET_POWER", 0));
        assertEquals("V1.00.07", power.getStringExtra("BLE_GET_FW_VERSION"));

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
    public void aLaterStartConnectsToTheStoredWatch() {
        WatchSettings.getInstance().setDeviceUuid(ADDRESS);
        WatchSettings.getInstance().setHexCode("0201060" + "6FF5030303032");
        startService();
        run(3000);
        assertTrue(service.bleManager.ready);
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
        broadcasts.clear();
        service.startOta();
        for (int i = 0; i < 100 && last("BLE_UPLOAD_SUCCEE_ACTION") == null; i++) {
            run(100);
            Thread.sleep(20);
        }
        assertNotNull(last("BLE_UPLOAD_SUCCEE_ACTION"));
        List<WatchRecord> rows = new DatabaseHelper(app).watchDao.queryWatchRecordsByDate(new Date(), ADDRESS);
        int steps = 0;
        int sleep = 0;
        for (WatchRecord r : rows) {
            if (r.getDataType() == 2) {
                steps += r.getSteps();
            } else if (r.getDataType() == 3) {
                sleep++;
            }
        }
        assertEquals(11, rows.size());
        assertEquals(1045, steps);
        assertEquals(1, sleep);
    }

    @Test
    public void syncWithoutRecordsFails() {
        pair();
        StateFlags.setReady(true);
        broadcasts.clear();
        service.startOta();
        run(2000);
        assertNotNull(last("BLE_UPLOAD_FAIL_ACTION"));
        assertNull(last("BLE_UPLOAD_SUCCEE_ACTION"));
    }
}
