package com.smart.smartutils.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smart.smartutils.config.WatchSettings;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the watch: plays one Bluetooth LE watch under Robolectric's Bluetooth shadows, for the tests
 * and the start command. It advertises without a name and with its model code in the scan record, accepts
 * the connection, offers the service and characteristics whose UUIDs SimpleBleManager holds, ACKs each
 * command, answers from its own state in the frames SimpleBleManager parses, presses its own buttons on a
 * call, and keeps every packet it received.
 */
public class WatchStandIn {
    /** Model codes: P0002 plays a watch of category 1, P0006 one of category 2 (UV, two hands). */
    public static final String MODEL_P0002 = "32";
    public static final String MODEL_P0006 = "36";
    /** A legacy model (LegacyDeviceCheck's P1006), four digits of its own. */
    public static final String MODEL_P1006 = "1006";
    /** Radio time: a connection takes this long to come up, and each answer follows its command after this. */
    static final long CONNECT_MILLIS = 300;
    static final long REPLY_MILLIS = 20;
    /** Out of range, a connection attempt fails after this long with the stack's error status. */
    static final long CONNECT_TIMEOUT_MILLIS = 2000;
    static final int CONNECT_FAILED = 133;

    public final String address;
    public final String modelCode;
    public int battery = 80;
    /** Eight ASCII characters. */
    public String firmwareVersion = "V1.00.07";
    /**
     * Fourteen then six ASCII characters: four digits, the hardware code (two digits), the production date
     * yyMMdd, then the unit's own eight.
     */
    public String serial = "0000081607210000ABCD";
    public int uvTimes100 = 520;
    /** Whether the watch owner confirms the link on the watch; null never answers. */
    public Boolean authorise = Boolean.TRUE;
    /**
     * History slots, oldest first, one each five minutes, the newest the slot before the current one: steps,
     * or sleep values with bit 15 set.
     */
    public final List<Integer> history = new ArrayList<>();
    /** Three alarms: hour, minute, day mask, status (number << 4 | on << 3 | repeat). */
    public final int[][] alarms = {{8, 0, 0xFE, 0x10}, {8, 0, 0xFE, 0x20}, {8, 0, 0xFE, 0x30}};
    public int todaySteps = 0;
    /** Whether the phone reaches the watch when it connects. */
    public boolean inRange = true;
    /** OTA: whether the watch answers the update steps; the check value of step 1; the image as received. */
    public boolean otaAnswers = true;
    public byte[] otaCheck;
    public byte[] otaImage;
    /** OTA: blocks received with a wrong sum, and the indexes of the blocks received. */
    public int otaBadSums;
    private final java.util.Set<Integer> otaBlocks = new java.util.HashSet<>();
    /** Every packet written to the watch, in order. */
    public final List<byte[]> received = new ArrayList<>();

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic write;
    private BluetoothGattCharacteristic read;
    private BluetoothGattCallback app;

    public WatchStandIn(Context context, String address, String modelCode) {
        this.address = address;
        this.modelCode = modelCode;
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
        shadowAdapter.setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Stores this watch as the one paired before, with the scan record kept at pairing, as the first link does. */
    public void pairedBefore() {
        WatchSettings.getInstance().setDeviceUuid(address);
        WatchSettings.getInstance().setDeviceBeforeUuid(address);
        WatchSettings.getInstance().setHexCode(hex(scanRecord()).replace(" ", ""));
    }

    /** The scan record: one manufacturer-data structure carrying the model code (P000x, or P and four digits), in the stack's 62 bytes. */
    public byte[] scanRecord() {
        String d = modelCode.length() == 4 ? modelCode : "000" + (char) Integer.parseInt(modelCode, 16);
        return Arrays.copyOf(new byte[]{0x02, 0x01, 0x06, 0x06, (byte) 0xFF, 0x50, (byte) d.charAt(0), (byte) d.charAt(1),
                (byte) d.charAt(2), (byte) d.charAt(3)}, 62);
    }

    /** Shows up in the phone's running LE scans with the given signal strength. */
    @SuppressWarnings("deprecation")
    public void advertise(int rssi) {
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, scanRecord());
        }
    }

    private void accept(BluetoothGatt g) {
        gatt = g;
        ShadowBluetoothGatt shadow = shadowOf(g);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SimpleBleManager.SERVICE_UUID),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        write = characteristic(SimpleBleManager.WRITE_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        read = characteristic(SimpleBleManager.READ_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        BluetoothGattCharacteristic ota = characteristic(SimpleBleManager.OTA_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE);
        service.addCharacteristic(write);
        service.addCharacteristic(read);
        service.addCharacteristic(ota);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(write);
        shadow.allowCharacteristicNotification(read);
        if (inRange) {
            main.postDelayed(() -> {
                app = shadow.getGattCallback();
                shadow.setGattCallback(new Link());
                shadow.notifyConnection(address);
            }, CONNECT_MILLIS);
        } else {
            main.postDelayed(() -> {
                if (!shadow.isClosed()) {
                    shadow.getGattCallback().onConnectionStateChange(g, CONNECT_FAILED, BluetoothProfile.STATE_DISCONNECTED);
                }
            }, CONNECT_TIMEOUT_MILLIS);
        }
    }

    private static BluetoothGattCharacteristic characteristic(String uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid), properties,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(SimpleBleManager.NOTIFY_UUID),
                    BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return c;
    }

    /** Between the phone's GATT and the app's callback: records each write and answers it after it returns. */
    private class Link extends BluetoothGattCallback {
        /** As over the air, a state change reaches the app later, and none after the app closed the GATT. */
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            main.post(() -> {
                if (!shadowOf(g).isClosed()) {
                    app.onConnectionStateChange(g, status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            final byte[] packet = c.getValue().clone();
            received.add(packet);
            app.onCharacteristicWrite(g, c, status);
            if (c.getUuid().equals(write.getUuid())) {
                main.postDelayed(() -> answer(packet), REPLY_MILLIS);
            } else if (c.getUuid().toString().equals(SimpleBleManager.OTA_UUID)) {
                receiveBlock(packet);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }
    }

    /** Sends a frame on the command characteristic: 24 len 01 group sub payload… checksum. */
    public void notifyFrame(int group, int sub, int... payload) {
        byte[] b = new byte[payload.length + 6];
        b[0] = 0x24;
        b[1] = (byte) (b.length - 3);
        b[2] = 0x01;
        b[3] = (byte) group;
        b[4] = (byte) sub;
        for (int i = 0; i < payload.length; i++) {
            b[5 + i] = (byte) payload[i];
        }
        int sum = 0;
        for (int i = 3; i < b.length - 1; i++) {
            sum += b[i] & 0xFF;
        }
        b[b.length - 1] = (byte) sum;
        send(write, b);
    }

    private void send(BluetoothGattCharacteristic c, byte[] value) {
        if (gatt == null || app == null) {
            return;
        }
        c.setValue(value);
        app.onCharacteristicChanged(gatt, c);
    }

    private void ack() {
        send(write, new byte[]{0x24, 0x03, 0x01, 0x01, (byte) 0xAA, (byte) 0xAB});
    }

    private void answer(byte[] p) {
        if (p.length < 5 || p[0] != 0x24) {
            return;
        }
        int group = p[3] & 0xFF;
        int sub = p[4] & 0xFF;
        if (group == 0x01) {
            return;
        }
        if (group == 0x0B || group == 0x07 || (group == 0x17 && sub == 0x03)) {
            answerOta(p, group, sub);
        } else if (group == 0x0A && sub == 0x01 && (p[5] == 0x03 || p[5] == 0x04)) {
            if (Boolean.TRUE.equals(authorise)) {
                notifyFrame(0x0A, 0x01, 0x13);
            } else if (Boolean.FALSE.equals(authorise)) {
                ack();
                notifyFrame(0x0A, 0x01, 0x14);
            }
        } else if (group == 0x06 && sub == 0x02) {
            int count = (history.size() + 7) / 8;
            notifyFrame(0x06, 0x12, count & 0xFF, count >> 8);
        } else if (group == 0x06 && sub == 0x03) {
            sendHistoryPacket((p[5] & 0xFF) | (p[6] & 0xFF) << 8);
        } else if (group == 0x06 && sub == 0x04) {
            history.clear();
            ack();
        } else if (group == 0x0C && sub == 0x01) {
            int[] payload = new int[9];
            for (int i = 0; i < 8; i++) {
                payload[i] = firmwareVersion.charAt(i);
            }
            payload[8] = battery;
            notifyFrame(0x1C, 0x01, payload);
        } else if (group == 0x0C && (sub == 0x05 || sub == 0x06)) {
            ack();
            String part = sub == 0x05 ? serial.substring(0, 14) : serial.substring(14);
            int[] payload = new int[part.length()];
            for (int i = 0; i < payload.length; i++) {
                payload[i] = part.charAt(i);
            }
            notifyFrame(0x15, sub == 0x05 ? 0x01 : 0x02, payload);
        } else if (group == 0x0A && sub == 0x02) {
            ack();
            notifyFrame(0x1A, 0x02, 0, 0, 0, 0, 0, 0, 0, uvTimes100 & 0xFF, uvTimes100 >> 8);
        } else if (group == 0x09 && sub == 0x01) {
            int n = (p[9] & 0xFF) - 1;
            if (n >= 0 && n < 3) {
                alarms[n] = new int[]{p[5] & 0xFF, p[6] & 0xFF, p[7] & 0xFF, (n + 1) << 4 | (p[10] & 1) << 3 | (p[8] & 1)};
            }
            notifyFrame(0x19, 0x01);
        } else if (group == 0x09 && sub == 0x02) {
            int[] a = alarms[Math.min(p[5] & 0xFF, 2)];
            notifyFrame(0x19, 0x02, a[0], a[1], a[2], a[3] & 1, a[3] >> 4, (a[3] >> 3) & 1);
        } else if (group == 0x09 && sub == 0x04) {
            int[] payload = new int[12];
            for (int i = 0; i < 3; i++) {
                System.arraycopy(alarms[i], 0, payload, i * 4, 4);
            }
            notifyFrame(0x19, 0x04, payload);
        } else if (group == 0x36) {
            notifyFrame(0x46, todaySteps & 0xFF, (todaySteps >> 8) & 0xFF, (todaySteps >> 16) & 0xFF, todaySteps >>> 24);
        } else {
            ack();
        }
    }

    /**
     * The update steps: 1 (check value) is answered with 1B; 2 drops the link to change the connection interval
     * and the watch can be reached again at once (the app sends the same frame before a history of 16 packets or
     * more, and goes on with it once relinked); 3 (ready) is acknowledged and answered by asking the image length
     * (17); 4 (the length) by asking for offset 0 (37).
     */
    private void answerOta(byte[] p, int group, int sub) {
        if (!otaAnswers) {
            return;
        }
        if (group == 0x0B) {
            otaCheck = new byte[]{p[4], p[5]};
            notifyFrame(0x1B, 0x01);
        } else if (group == 0x07 && sub == 0x02) {
            shadowOf(gatt).notifyDisconnection(address);
        } else if (group == 0x07 && sub == 0x01) {
            ack();
            notifyFrame(0x17, 0x01);
        } else {
            otaImage = new byte[(p[5] & 0xFF) | (p[6] & 0xFF) << 8 | (p[7] & 0xFF) << 16 | (p[8] & 0xFF) << 24];
            otaBlocks.clear();
            notifyFrame(0x37, 0x01, 0, 0, 0, 0);
        }
    }

    /** A block: index (2 bytes), 16 bytes of the image, the sum of the index and data bytes (2 bytes). */
    private void receiveBlock(byte[] b) {
        int sum = 0;
        for (int i = 0; i < b.length - 2; i++) {
            sum += b[i];
        }
        if ((byte) sum != b[b.length - 2] || (byte) (sum >> 8) != b[b.length - 1]) {
            otaBadSums++;
            return;
        }
        int index = (b[0] & 0xFF) | (b[1] & 0xFF) << 8;
        System.arraycopy(b, 2, otaImage, index * 16, Math.min(16, otaImage.length - index * 16));
        if (otaBlocks.add(index) && otaBlocks.size() == (otaImage.length + 15) / 16) {
            main.postDelayed(() -> notifyFrame(0x47, 0x01), REPLY_MILLIS);
        }
    }

    /**
     * Packet 0 holds the newest slots, each later packet the eight before those of the one ahead of it, each
     * in time order; 0xFFFF ends packet 0 when it isn't full.
     */
    private void sendHistoryPacket(int index) {
        byte[] b = new byte[20];
        b[1] = (byte) index;
        b[2] = (byte) (index >> 8);
        int count = (history.size() + 7) / 8;
        for (int slot = 0; slot < 8; slot++) {
            int i = (count - 1 - index) * 8 + slot;
            int value = i >= 0 && i < history.size() ? history.get(i) : 0xFFFF;
            b[3 + slot * 2] = (byte) value;
            b[4 + slot * 2] = (byte) (value >> 8);
        }
        int sum = 0x26;
        for (int i = 0; i < 19; i++) {
            sum += b[i] & 0xFF;
        }
        b[19] = (byte) sum;
        send(read, b);
    }

    /** The watch's own buttons and events. */
    public void pressFindPhone() {
        notifyFrame(0x13, 0x01);
    }

    public void pressShutter() {
        notifyFrame(0x13, 0x02);
    }

    public void pressHangUp() {
        notifyFrame(0x13, 0x03);
    }

    public void reportLowBattery(int percent) {
        notifyFrame(0x0C, 0x03, percent);
    }

    public void fireAlarm() {
        notifyFrame(0x29, 0x01);
    }

    public void remindSedentary(int minutes) {
        notifyFrame(0x0A, 0x01, 0x15, minutes);
    }

    /** Goes out of range: the link drops and, while out of range, connecting doesn't succeed. */
    public void drop() {
        inRange = false;
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(address);
        }
    }

    /** Packets received whose group and sub-command are these. */
    public List<byte[]> receivedOf(int group, int sub) {
        List<byte[]> list = new ArrayList<>();
        for (byte[] p : received) {
            if (p.length > 4 && p[0] == 0x24 && (p[3] & 0xFF) == group && (p[4] & 0xFF) == sub) {
                list.add(p);
            }
        }
        return list;
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X ", x & 0xFF));
        }
        return sb.toString().trim();
    }

    @Override
    public String toString() {
        return "WatchStandIn " + address + " P000" + (char) Integer.parseInt(modelCode, 16) + " " + Arrays.toString(alarms[0]);
    }
}
