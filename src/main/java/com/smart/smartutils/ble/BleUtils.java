/*
 * Drives Android Bluetooth LE for one device at a time. It scans with the legacy LeScanCallback,
 * filters results and removes duplicates, and broadcasts newly seen devices. It then connects
 * through a main-looper Runnable that hands the shared BleGattCallback to connectGatt. Writes,
 * reads and descriptor writes each use a FIFO queue whose head is the only request sent; adding to
 * an empty queue starts it. A main-looper Handler with BleMessageHandler debounces list refreshes
 * and retries stalled writes. disconnect and handleError close the GATT and clear every queue, so
 * the next connection starts from empty state.
 */
package com.smart.smartutils.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.DeviceModelChecker;
import com.smart.smartutils.log.Logger;
import com.smart.smartutils.timing.TimePacketBuilder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleUtils implements BluetoothAdapter.LeScanCallback {
    private static final String DEFAULT_NAME = "SMARTMOVT";

    public static boolean logEnabled = false;
    /**
     * Static, so it counts handleError calls across all instances; nothing here resets it.
     */
    public static int errorCount = 0;
    /**
     * Delay in ms before BleMessageHandler treats the write in flight as stalled. It is read on
     * each performWrite, so a new value applies from the next write.
     */
    public static int writeTimeoutMs = 800;

    /**
     * Consecutive timeouts for the current head write. It returns to 0 when a write starts on an
     * empty queue, when a head is dropped after three timeouts, and in resetQueues.
     */
    int retryCount;

    protected Context context;
    public boolean bluetoothEnabled;
    public boolean writing;
    public boolean ready;
    public boolean scanning;
    public String targetAddress;
    /**
     * Target search compares this with equals, so it is an exact name match and not a prefix test.
     * disconnect sets it and secondaryNamePrefix to null.
     */
    public String namePrefix = "FAMAR";
    /**
     * Only checked for being non-null, which keeps the target branch of onLeScan active; it is
     * never compared with a device name.
     */
    public String secondaryNamePrefix = "V-WAN123";
    /**
     * Each scan start schedules ScanStopRunnable after this many ms; for example, 15000 ends the
     * scan 15 s later.
     */
    public int scanDurationMs = 15000;
    /**
     * Switches onLeScan between connecting to one wanted device and collecting a list of
     * candidates.
     */
    public boolean searchingTarget = false;
    /**
     * Set by disconnect after bonds are removed; nothing here sets it back to false.
     */
    public boolean bondCleared = false;
    /**
     * Set by each service discovery: true when it succeeded.
     */
    boolean servicesDiscovered;
    private final int connectDelayMs = 500;

    protected AdapterStateReceiver stateReceiver;
    public BluetoothAdapter bluetoothAdapter;
    protected BluetoothManager bluetoothManager;
    protected BluetoothDevice targetDevice;
    protected BluetoothGatt gatt;

    /**
     * Only a descriptor that enters an empty queue is written at once; any descriptor added while
     * one is queued waits behind it.
     */
    protected Queue<BluetoothGattDescriptor> descriptorQueue = new LinkedList<>();

    protected Handler handler;
    /**
     * The head stays queued while it is in flight, except where performWrite removes it, so
     * element() gives the request that BleMessageHandler retries.
     */
    public Queue<BleWriteRequest> writeQueue = new LinkedList<>();
    /**
     * The request last passed to performWrite. It is compared by reference with the queue head to
     * tell a retry from a new request.
     */
    protected BleWriteRequest currentWrite;
    protected Queue<ReadRequest> readQueue = new LinkedList<>();

    /**
     * Message codes read by BleMessageHandler's switch, where any other code is consumed with no
     * action.
     */
    static final int refreshListMessage = 157;
    static final int writeTimeoutMessage = 158;

    /**
     * A new list is created on each scan start. Copy-on-write means each iteration by the listener
     * sees a snapshot while onLeScan adds or updates entries.
     */
    protected CopyOnWriteArrayList<BleDeviceInfo> scanResults;
    protected BleCallback listener;
    /**
     * True while a refresh message is pending. It keeps onLeScan from posting a second refresh
     * before the first is delivered.
     */
    boolean refreshPending = false;

    protected BluetoothGattCharacteristic pendingCharacteristic;
    protected BluetoothGattCharacteristic notifyCharacteristic;

    private final String nameFilterMain = "THINKPOSITIVE";
    private final String nameFilterWatch = "C-WATCH";
    private final String nameFilterEmpty = "";



    private String lastName = "";
    private final int minRssi = -80;

    /**
     * Read by disconnect to choose the value left in searchingTarget.
     */
    int lastStatus = 0;

    /**
     * Compared with the outgoing bytes in performWrite, only to log a match.
     */
    private byte[] authCommand = new byte[]{0x24, 0x04, 0x02, 0x0A, 0x01, 0x03, 0x0E};
    private byte[] authCommand2 = new byte[]{0x24, 0x04, 0x02, 0x0A, 0x01, 0x04, 0x0F};

    private String scanFilter = "";

    /**
     * One callback instance, passed to every connectGatt call that ConnectRunnable makes.
     */
    final BluetoothGattCallback gattCallback = new BleGattCallback(this);


    private BleUtils() {
    }

    /**
     * The Handler is built first so later steps can post to it. Support and adapter state are
     * reported through the listener during construction, so the listener must be usable before
     * this returns. A null adapter is reported as BLE_OFF.
     */
    public BleUtils(Context context, BleCallback listener) {
        this.context = context;
        this.listener = listener;
        this.handler = new Handler(context.getMainLooper(), new BleMessageHandler(this));

        //判断系统是否支持BLE模块
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Construction does not stop here, and the adapter check below reports a second state
            // as well.
            listener.onBleStateChanged(BleState.NO_BLE);
        }

        //注册手机蓝牙变化的监听
        registerStateReceiver();

        //实例化一个Adapter
        this.bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.bluetoothAdapter = this.bluetoothManager.getAdapter();

        //判断手机蓝牙是否打开
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            bluetoothEnabled = true;
            listener.onBleStateChanged(BleState.OPEN_BLE);
            Logger.info("BleUtils", "蓝牙打开");
        } else {
            listener.onBleStateChanged(BleState.BLE_OFF);
            bluetoothEnabled = false;
            Logger.info("BleUtils", "蓝牙未打开或者不支持");
        }

    }


    /**
     * Registered on the given context; unregisterStateReceiver releases it through the same
     * context.
     */
    protected void registerStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        stateReceiver = new AdapterStateReceiver();
        context.registerReceiver(stateReceiver, filter);
    }


    /**
     * Android throws IllegalArgumentException if the receiver is unregistered a second time.
     */
    public void unregisterStateReceiver() {
        if (context != null) {
            context.unregisterReceiver(stateReceiver);
        }

    }

    /**
     * Records the device and stops any legacy scan that uses this object as its callback; it does
     * not connect.
     */
    public void selectDevice(BluetoothDevice device) {
        targetDevice = device;
        bluetoothAdapter.stopLeScan(this);
    }

    /**
     * Returns at once. The connection is made later on the main looper by ConnectRunnable, which
     * first waits 500 ms and replaces any open GATT.
     */
    public void connectDevice() {
        Logger.debug("ARZE27", "Run------------->connectDevice");
        if (targetDevice == null) {
            Logger.info("targetDevice == null");
            listener.onBleStateChanged(BleState.NO_SELECT);
        } else {
            new Handler(context.getMainLooper()).post(new ConnectRunnable(BleUtils.this));
        }
    }

    public void connectTo(BluetoothDevice device) {
        targetDevice = device;
        connectDevice();
    }


    private Map<String, String> scanDataByAddress = new HashMap<>();

    /**
     * Stores in WatchSettings the hex scan record that onLeScan saved for this address, then
     * connects. An address not seen in any scan stores null.
     */
    public void connectWithData(BluetoothDevice device, String address) {
        WatchSettings.getInstance().setHexCode(scanDataByAddress.get(address));
        Logger.debug("ARZE27", "run0000000-->" + scanDataByAddress.get(address));
        targetDevice = device;
        connectDevice();

    }


    /**
     * Returns true once the connection is queued, not once it is made. getRemoteDevice throws
     * IllegalArgumentException for a malformed address.
     */
    public boolean connectByAddress(String address) {
        if (address == null) {
            return false;
        }
        BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }
        this.targetDevice = device;
        connectDevice();
        return true;
    }

    public void startTargetScan(String address) {
        targetAddress = address;
        // setScanEnabled(true) clears searchingTarget, so the flag is set after it.
        setScanEnabled(true);
        searchingTarget = true;
    }

    /**
     * Target state is cleared before the stop, so any onLeScan call that comes first falls into
     * list mode instead of connecting.
     */
    public void stopTargetScan() {
        targetAddress = null;
        searchingTarget = false;
        setScanEnabled(false);
    }

    /**
     * Does nothing when there is no GATT. Bonds and the GATT cache are cleared while gatt is still
     * set, then the queues are reset, and only after that is the GATT closed and set to null. The
     * listener receives status 0 and then DISS_CONNECT_DEVICE.
     */
    public void disconnect() {
        if (gatt == null) {
            return;
        }
        if (targetDevice != null) {
            removeBondQuietly(targetDevice);
            refreshGattCache(gatt);
            // After the target's own bond, every other bonded device that passes isTargetDevice is
            // unpaired as well.
            removeBonds();
            bondCleared = true;
            Logger.info("清除设备");
        }
        WatchSettings.getInstance().setConning(1);
        resetQueues();
        listener.onStatusChanged(0);
        gatt.close();
        gatt = null;
        // searchingTarget stays false only when the session is authorized and lastStatus is not
        // 129. For example, lastStatus 0 with authorized true gives false, while lastStatus 129
        // gives true.
        if (lastStatus != 129 && SimpleBleManager.authorized) {
            searchingTarget = false;
        } else {
            searchingTarget = true;
        }
        targetAddress = null;
        // With the address and both names null, the target branch of onLeScan skips every device
        // until one of them is set again.
        namePrefix = null;
        secondaryNamePrefix = null;
        // 主动断开归类
        if (listener != null){
            listener.onBleStateChanged(BleState.DISS_CONNECT_DEVICE);
        }
    }

    /**
     * Calls the hidden removeBond method through reflection. The try block wraps the whole loop,
     * so the first exception is printed and stops the remaining devices.
     */
    private void removeBonds() {

        if (bluetoothAdapter == null) {
            return;
        }

        Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
        try {
            for (BluetoothDevice device : devices) {
                if (isTargetDevice(device)) {
                    Method m = device.getClass().getMethod("removeBond");
                    if (m != null) {
                        boolean removed = (boolean) m.invoke(device);
                        Logger.debug("BleUtils removeBond " + removed);
                    }
                }
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }


    /**
     * Starting creates a new result list, which drops earlier results, schedules the automatic
     * stop, and clears searchingTarget, so callers that want target mode must set it afterwards.
     * Stopping notifies the listener, stops the scan, and then sleeps 500 ms on the calling
     * thread.
     */
    public synchronized void setScanEnabled(boolean enabled) {
        if (enabled) {
            scanResults = new CopyOnWriteArrayList<>();
            handler.postDelayed(new ScanStopRunnable(BleUtils.this), scanDurationMs);
            scanning = true;
            searchingTarget = false;
            Log.w("ARZE27", "run--------------->开始扫描");
            bluetoothAdapter.startLeScan(BleUtils.this);
        } else {
            scanning = false;
            listener.onScanStopped();
            handler.removeMessages(0);
            bluetoothAdapter.stopLeScan(BleUtils.this);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Calls the hidden BluetoothGatt.refresh method through reflection to drop Android's cached
     * services. On API 18 and below it returns true without doing anything, and any reflection
     * failure gives false.
     */
    private boolean refreshGattCache(BluetoothGatt gatt) {

        int sdk = Build.VERSION.SDK_INT;
        if (sdk <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return true;
        }

        if (gatt == null) {
            return false;
        }
        try {
            Method refresh = gatt.getClass().getMethod("refresh", new Class[0]);
            if (refresh != null) {
                return (boolean) refresh.invoke(gatt, new Object[0]);
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Any exception is swallowed, and the result of removeBond is discarded.
     */
    private void removeBondQuietly(BluetoothDevice device) {
        try {
            device.getClass().getMethod("removeBond", (Class[]) null).invoke(device, (Object[]) null);
        } catch (Exception e) {
        }
    }

    /**
     * setCharacteristicNotification always receives true, and only the descriptor value follows
     * enable. The return value tells whether setValue accepted the value, not whether a write was
     * sent. A descriptor is written here only when it becomes the only entry in the queue.
     */
    public boolean enableNotification(BluetoothGattService service, String characterUuid, String descriptorUuid, boolean enable) {
        boolean response = false;
        if (gatt == null || service == null) {
            return false;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characterUuid));
        if (characteristic != null) {
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(descriptorUuid));
            if (descriptor != null) {
                response = descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                descriptorQueue.add(descriptor);
                if (descriptorQueue.size() == 1) {
                    gatt.writeDescriptor(descriptor);
                }
            }
        }
        return response;
    }

    /**
     * A characteristic the service lacks is ignored without notice. UUID.fromString throws
     * IllegalArgumentException for a malformed id.
     */
    public void writeCharacteristicBytes(BluetoothGattService service, String characterUuid, byte[] value) {
        if (gatt == null || value == null || service == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characterUuid));
        if (characteristic != null) {
            enqueueWrite(service, characteristic, value);
            Log.e("BO123", "toWriteByteByWhile");
        }
    }

    //将要写入的数据加入队列
    public synchronized void enqueueWrite(BluetoothGattService service, BluetoothGattCharacteristic characteristic, byte[] value) {
        // Null or empty values are dropped. Only a request that enters an empty queue is written
        // at once, with the retry count reset; any other request waits until the requests ahead of
        // it leave the queue.
        if (gatt == null || service == null || characteristic == null || value == null || value.length == 0) {
            return;
        }
        Logger.debug("characteristicWriteQueue count " + writeQueue.size() + " bytes " + Arrays.toString(value));
        writeQueue.add(new BleWriteRequest(service.getUuid().toString(), characteristic.getUuid().toString(), value));
        if (writeQueue.size() == 1) {
            retryCount = 0;
            performWrite(writeQueue.element());
        }
    }

    /**
     * Re-sends the head, which after a timeout may be the same request. On an empty queue it
     * cancels the pending timeout, so the handler stops firing.
     */
    protected void nextWrite() {
        if (writeQueue.size() > 0) {
            performWrite(writeQueue.element());
        } else {
            handler.removeMessages(writeTimeoutMessage);
        }
    }

    /**
     * currentWrite is set before the UUIDs are resolved. A request whose service or characteristic
     * is missing therefore becomes current, but nothing is sent and no timeout is armed.
     */
    private synchronized void performWrite(BleWriteRequest request) {
        if (gatt == null || request == null) {
            return;
        }
        Logger.debug("BleUtils toWriteByBleWriteClass characteristicWriteQueue " + writeQueue.size() + " bleWriteClass " + request.toString());
        currentWrite = request;
        BluetoothGattService service = gatt.getService(UUID.fromString(request.getServiceUuid()));
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(request.getCharacteristicUuid()));
            if (characteristic != null) {
                byte[] value = request.getValue();



                //为了重新设置时间
                if (TimePacketBuilder.getInstance().matchesPacket(value)) {

                    byte[] newTimedata = TimePacketBuilder.getInstance().buildPacket();

                    if (newTimedata!=null){
                        Logger.debug("ARZE8","run change the time");
                        characteristic.setValue(newTimedata);
                        TimePacketBuilder.getInstance().setPacket(newTimedata);
                    }else {
                        characteristic.setValue(value);
                    }

                } else {
                    characteristic.setValue(value);
                }

                byte[] characteristicValue = characteristic.getValue();

                // Compares the bytes set on the characteristic, which means after any time-packet
                // substitution.
                if (Arrays.equals(characteristicValue, authCommand)) {
                    Logger.debug("ARZE10", "run----------------------app发送授权命令");
                }
                gatt.writeCharacteristic(characteristic);

                // When DeviceModelChecker's 1/7/8/9 check is false, the success and fail packets
                // are removed from the queue right after sending. The timeout is still armed, and
                // when it fires BleMessageHandler finds a different head or an empty queue.
                if ((Arrays.equals(value, SimpleBleManager.CODE_SUCCESS_PACKET) ||
                        Arrays.equals(value, SimpleBleManager.CODE_FAIL_PACKET))
                        && !DeviceModelChecker.matchesAnyOfCategories1_7_8_9()) {
                    if (writeQueue.size() > 0) {
                        writeQueue.remove();
                    }
                }

                // The previous timeout is cancelled before a new one is armed, so at most one is
                // pending.
                handler.removeMessages(writeTimeoutMessage);
                // For devices that pass the check, every request leaves the queue as soon as it is
                // sent and is never retried, so the timeout sets the pace. With 800 ms and nothing
                // else moving the queue, three queued requests go out at about 0, 800 and 1600 ms.
                if (DeviceModelChecker.matchesAnyOfCategories1_7_8_9()) {
                    if (writeQueue.size() > 0) {
                        writeQueue.remove();
                    }
                }

                handler.sendEmptyMessageDelayed(writeTimeoutMessage, writeTimeoutMs);

            }
        }
    }

    /**
     * Queues whatever value the characteristic holds now; enqueueWrite drops it if that value is
     * null or empty.
     */
    public void rewriteNotifyCharacteristic() {
        if (notifyCharacteristic != null) {
            enqueueWrite(notifyCharacteristic.getService(), notifyCharacteristic, notifyCharacteristic.getValue());
        }
    }

    /**
     * Uses the same head-only queue as writes, but reads have no timeout or retry.
     */
    public void enqueueRead(BluetoothGattService service, String characteristicId) {
        if (gatt == null || service == null) {
            return;
        }
        readQueue.add(new ReadRequest(service.getUuid().toString(), characteristicId));
        if (readQueue.size() == 1) {
            performRead(readQueue.element());
        }
    }

    public void readCharacteristicByUuid(String serviceUuid, String characteristicUuid) {
        if (gatt == null) {
            return;
        }
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        if (service != null) {
            enqueueRead(service, characteristicUuid);
        }
    }

    /**
     * If the service or characteristic is missing, the request stays at the head and nothing is
     * read.
     */
    void performRead(ReadRequest request) {
        if (gatt == null || request == null) {
            return;
        }
        BluetoothGattService service = gatt.getService(UUID.fromString(request.getServiceUuid()));
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(request.getCharacteristicUuid()));
            if (characteristic != null) {
                gatt.readCharacteristic(characteristic);
            }
        }
    }


    /**
     * Inner class, so each instance holds its BleUtils. The caller's array is stored without a
     * copy, so changing it after enqueueing changes what is sent.
     */
    public class BleWriteRequest {
        private String serviceUuid;
        private String characteristicUuid;
        private byte[] value;

        private BleWriteRequest() {
        }

        public BleWriteRequest(String serviceUuid, String characteristicUuid, byte[] value) {
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
            this.value = value;
        }

        public String getServiceUuid() {
            return this.serviceUuid;
        }

        public String getCharacteristicUuid() {
            return this.characteristicUuid;
        }

        public byte[] getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "BleWriteClass toString " + Arrays.toString(value);
        }
    }

    /**
     * The UUID strings are resolved against the current GATT only when performRead runs.
     */
    class ReadRequest {
        private String serviceUuid;
        private String characteristicUuid;

        private ReadRequest() {
        }

        public ReadRequest(String serviceUuid, String characteristicUuid) {
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
        }

        public String getServiceUuid() {
            return this.serviceUuid;
        }

        public String getCharacteristicUuid() {
            return this.characteristicUuid;
        }
    }

    //扫描到蓝牙设备
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // In target mode, the first device whose address equals targetAddress or whose name equals
        // namePrefix stops the scan, is selected and connected, and sets authorized. Otherwise,
        // devices that pass isTargetDevice are collected without duplicates, keyed by address.
        Logger.debug("ARZE27", "run---->onLeScan" + rssi + device.getAddress());
        if (searchingTarget) {
            if (targetAddress != null || namePrefix != null || secondaryNamePrefix != null) {
                if (device.getAddress().equals(targetAddress) || (device.getName() != null && device.getName().equals(namePrefix))) {
                    searchingTarget = false;
                    setScanEnabled(false);
                    selectDevice(device);
                    connectDevice();
                    SimpleBleManager.authorized = true;
                }
            }
        } else {
            if (device.getName() != null || device.getAddress() != null) {
                //过滤掉一切干扰设备
                if (device.getAddress() == null) {
                    return;
                }
                //过滤掉扫描到的错误设备
                if (isTargetDevice(device)) {
                    Logger.debug("ARZE27", "run---->onLeScan11" + rssi + device.getAddress());
                    // A linear search by address; -1 means the first sighting in the current scan.
                    int index = findScanIndex(device);
                    if (index == -1) {
                        BleDeviceInfo bleDeviceInfo = new BleDeviceInfo(device, rssi);
                        // The entry is added before the scan-data check. An unnamed device whose
                        // record fails isValidScanData is still listed, but it is not recorded or
                        // broadcast and schedules no refresh.
                        scanResults.add(bleDeviceInfo);
                        String scanRecordHex = toHexString(scanRecord);
                        if (device.getName() == null && !isValidScanData(scanRecordHex)) return;
                        scanDataByAddress.put(device.getAddress(), scanRecordHex);
                        Intent intent = new Intent(BleConstants.ACTION_ADD_NEW_DEVICE);
                        // Unnamed devices are broadcast under DEFAULT_NAME.
                        if (device.getName() == null) {
                            intent.putExtra("name", DEFAULT_NAME);
                        } else {
                            intent.putExtra("name", device.getName().toString() + "");
                        }
                        intent.putExtra("rssi", rssi);
                        intent.putExtra("address", device.getAddress().toString());
                        Log.i("------------", "-------蓝牙发送-----" + device.getName());
                        context.sendBroadcast(intent);
                    } else {
                        // A repeat sighting only updates the RSSI of its existing entry.
                        BleDeviceInfo bleDeviceInfo = scanResults.get(index);
                        bleDeviceInfo.setRssi(rssi);
                        scanResults.set(index, bleDeviceInfo);
                    }
                    // Debounce: the first sighting after a delivered refresh schedules one refresh
                    // 100 ms later, so 20 callbacks inside that window give a single
                    // onScanResults.
                    if (!refreshPending) {
                        refreshPending = true;
                        handler.sendEmptyMessageDelayed(refreshListMessage, 100);
                    }
                }
            }
        }
    }

    private boolean containsEmptyHex(byte[] data) {
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < data.length; i++) {
            if (data[i] >= 0 && data[i] < 16) {
                stringBuilder.append("0");
            }
            String hv = Integer.toHexString(data[i]);
            if (hv.length() != 1) {
                hv = hv.subSequence(0, 2).toString();
            }
            stringBuilder.append(hv);
        }

        String hexStr = stringBuilder.toString();
        String upperCase = hexStr.toUpperCase(Locale.getDefault());
        if (upperCase.contains("".toUpperCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    /**
     * Produces two uppercase hex digits per byte; for example, {0x0A, 0xFF} gives "0AFF", and the
     * 0xFF mask keeps negative bytes to two digits.
     */
    private String toHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] >= 0 && bytes[i] < 16) {
                sb.append("0");
            }
            String hv = Integer.toHexString(bytes[i] & 0xFF);
            if (hv.length() != 1) {
                hv = hv.subSequence(0, 2) + "";
            }
            sb.append(hv);
        }
        String result = sb.toString();
        Logger.debug("p0000", "run--------->isSanFilterForString------>" + result.toUpperCase(Locale.getDefault()));
        return result.toUpperCase(Locale.getDefault());
    }


    private int findScanIndex(BluetoothDevice device) {
        for (int i = 0; i < scanResults.size(); i++) {
            BleDeviceInfo bleDeviceInfo = scanResults.get(i);
            if (device.getAddress().equals(bleDeviceInfo.getDevice().getAddress())) {
                return i;
            }
        }
        return -1;
    }

    protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    /**
     * Copies count bytes starting at begin; for example, subBytes({1,2,3,4}, 1, 2) gives {2,3}. It
     * throws ArrayIndexOutOfBoundsException when begin + count is past src.length.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        for (int i = begin; i < begin + count; i++)
            bs[i - begin] = src[i];
        return bs;
    }

    /**
     * Produces lowercase two-digit hex, so {0x0A, 0xFF} gives "0aff"; unlike toHexString, it does
     * not uppercase.
     */
    public String bytesToHex(byte[] bytes) {
        String result = "";
        String hex;
        for (int i = 0; i < bytes.length; i++) {
            hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            result += hex;
        }
        return result;
    }


    public enum BleState {
        NO_BLE,         //硬件不支持
        OPEN_BLE,       //手机蓝牙打开
        BLE_ON,         //蓝牙打开
        BLE_OFF,        //蓝牙已经关闭
        BLE_TURNING_OFF,        //蓝牙正在关闭
        BLE_TURNING_ON,        //蓝牙正在打开
        BLE_CONN,
        BLE_DISCONN,
        NO_SELECT,
        DISCOVER_SERVICES_SUCCEE, //发现服务
        DISCOVER_SERVICES_FAIL,  //发现服务错误

        DISS_CONNECT_DEVICE,   //BLE断开连接归类

        //授权步骤
        AUTHORIZATION_SUCCESS,        //授权成功
        AUTHORIZATION_FAILURE        //授权失败
    }

    /**
     * The constructor already calls onBleStateChanged, so the instance passed in must not be null.
     */
    public interface BleCallback {
        void onStatusChanged(int status);

        void onServicesDiscovered(BluetoothGatt gatt, int status);

        void onRemoteRssi(BluetoothGatt gatt, int rssi, int status);

        void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

        void onBleStateChanged(BleState state);

        void onScanResults(CopyOnWriteArrayList<BleDeviceInfo> scanResults);

        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

        void onScanStopped();


    }

    /**
     * Counts the failure, refreshes the GATT cache while gatt may still be open, clears the
     * queues, and notifies status 0 and BLE_DISCONN before closing. Unlike disconnect, it keeps
     * bonds, target address and name settings.
     */
    void handleError() {
        errorCount++;
        Logger.debug("\u51fa\u9519\u6b21\u6570\uff1a\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014>" + errorCount);
        refreshGattCache(gatt);
        resetQueues();
        listener.onStatusChanged(0);
        listener.onBleStateChanged(BleState.BLE_DISCONN);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    /**
     * Every pending descriptor, read and write is discarded without being sent. The in-flight
     * markers are cleared, so the next enqueue starts at once.
     */
    private void resetQueues() {
        descriptorQueue.clear();
        readQueue.clear();
        writeQueue.clear();
        writing = false;
        ready = false;
        retryCount=0;
        pendingCharacteristic = null;
        currentWrite=null;
    }

    /**
     * Copies adapter state into bluetoothEnabled and reports it to the listener. Below API 18,
     * turning on starts a scan. Turning off first stops the scan, which calls onScanStopped and
     * sleeps 500 ms on the receiving thread.
     */
    private class AdapterStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug("BleUtils action " + action);
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                bluetoothEnabled = bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON;
                switch (bluetoothAdapter.getState()) {
                    case BluetoothAdapter.STATE_OFF:
                        listener.onBleStateChanged(BleState.BLE_OFF);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            setScanEnabled(true);
                        }
                        listener.onBleStateChanged(BleState.BLE_ON);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        setScanEnabled(false);
                        listener.onBleStateChanged(BleState.BLE_TURNING_OFF);
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        listener.onBleStateChanged(BleState.BLE_TURNING_ON);
                        break;
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                Logger.debug("BleUtils ACTION_DISCOVERY_STARTED");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Logger.debug("BleUtils ACTION_DISCOVERY_FINISHED");
            }
        }
    }

    /**
     * Returns "" when no device is selected. For a selected device without a name, getName may
     * return null.
     */
    public String getConnectedName() {
        return this.targetDevice != null ? this.targetDevice.getName() : "";
    }

    // 名字为空或以指定型号开头的设备才算目标设备
    private boolean isTargetDevice(BluetoothDevice device) {
        // The prefix match ignores case, so a name such as "noerden-cw1 a" passes.
        return TextUtils.isEmpty(device.getName())
                || device.getName().toUpperCase(Locale.getDefault()).startsWith("NOERDEN-CW1")
                || device.getName().toUpperCase(Locale.getDefault()).startsWith("NOERDEN-WS1");
    }

    private boolean isValidScanData(String data) {
        return DeviceModelChecker.matchesAnyOfCategories1To6(data);
    }

    /**
     * Unlike disconnect, it leaves the queues, bonds and listener untouched.
     */
    public void closeGatt() {
        if (this.gatt != null) {
            this.gatt.disconnect();
            this.gatt.close();
            this.gatt = null;
        }
    }

}
