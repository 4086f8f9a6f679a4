package com.smart.smartutils.ble;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.pritenix.app.Host;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared set-up of the watch link tests: the app started, the watch stand-in nearby, BleService created as
 * the system creates it, and the broadcasts the app sends collected.
 */
public abstract class LinkedWatchTest {
    static final String ADDRESS = "C0:FF:EE:00:00:01";
    static final String[] ACTIONS = {"ADD_NEW_DEVICE", "AUTHORIZATION_SUCCESS", "AUTHORIZATION_FAILURE",
            "BLE_UPLOAD_SUCCEE_ACTION", "BLE_UPLOAD_FAIL_ACTION", "BLE_GET_POWER", "DATA_UV", "BLE_SN_PER_14",
            "TAKE_PHOTO_ACTION", "LOW_POWER_REMIND", "BLE_FIND_DEVICE_ACTION"};

    Application app;
    Host host;
    WatchStandIn watch;
    BleService service;
    final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUpWatch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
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

    /** What the search screen does: scan, pick the watch, connect with authorisation asked of the watch, close. */
    void pair() {
        service = host.pair(watch);
    }

    /** A frame as the app writes it: 24 len 02 group sub payload… with its checksum, in hex. */
    static String frame(int group, int sub, int... payload) {
        byte[] b = new byte[payload.length + 6];
        b[0] = 0x24;
        b[1] = (byte) (b.length - 3);
        b[2] = 0x02;
        b[3] = (byte) group;
        b[4] = (byte) sub;
        int sum = group + sub;
        for (int i = 0; i < payload.length; i++) {
            b[5 + i] = (byte) payload[i];
            sum += payload[i];
        }
        b[b.length - 1] = (byte) sum;
        return WatchStandIn.hex(b);
    }

    /** Every packet the watch received with this group and sub-command, in hex. */
    List<String> allSent(int group, int sub) {
        List<String> list = new ArrayList<>();
        for (byte[] p : watch.receivedOf(group, sub)) {
            list.add(WatchStandIn.hex(p));
        }
        return list;
    }

    /** The last packet the watch received with this group and sub-command, in hex. */
    String sent(int group, int sub) {
        List<byte[]> list = watch.receivedOf(group, sub);
        return list.isEmpty() ? null : WatchStandIn.hex(list.get(list.size() - 1));
    }
}
