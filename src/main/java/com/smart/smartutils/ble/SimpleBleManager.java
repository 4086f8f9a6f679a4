package com.smart.smartutils.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.model.WatchData;
import com.smart.smartutils.model.WatchRecord;
import com.smart.smartutils.log.AppNotifyConfig;
import com.smart.smartutils.log.DateUtils2;
import com.smart.smartutils.log.DeviceModelChecker;
import com.smart.smartutils.log.GlobalFlags;
import com.smart.smartutils.log.Logger;
import com.smart.smartutils.log.SwitchParser;
import com.smart.smartutils.alarm.AlarmEventDispatcher;
import com.smart.smartutils.alarm.AlarmStore;
import com.smart.smartutils.timing.StateFlags;
import com.smart.smartutils.timing.TaskTimer;
import com.smart.smartutils.timing.TimePacketBuilder;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Exchanges command packets and step data with the watch over BLE.
 */
public class SimpleBleManager extends BleUtils {

    // Lower case: received characteristics are matched by getUuid().toString().
    public static final String SERVICE_UUID = "0000a800-0000-1000-8000-00805f9b34fb";
    // Commands are written here; replies come back on it as notifications.
    public static final String WRITE_UUID = "0000a802-0000-1000-8000-00805f9b34fb";
    // History data packets arrive here as notifications.
    public static final String READ_UUID = "0000a803-0000-1000-8000-00805f9b34fb";
    // Client characteristic configuration descriptor of WRITE_UUID and READ_UUID.
    public static final String NOTIFY_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    // The OTA characteristics sit in the main service.
    public static final String OTA_SERVICE_UUID = SERVICE_UUID;
    /**
     * Kept as its own constant, but it resolves inside the main service, so findCharacteristic can
     * look it up.
     */
    public static final String OTA_UUID = "0000a804-0000-1000-8000-00805f9b34fb";

    // Command packet constants
    public static final byte[] CODE_FAIL_PACKET = new byte[]{0x24, 0x03, 0x02, 0x01, 0x55, 0x56};
    /**
     * Acknowledgement written after a parsed reply whose checksum matched. Its checksum is 0x01 +
     * 0xAA = 0xAB, and CODE_FAIL_PACKET's is 0x01 + 0x55 = 0x56. Both use group 0x01, the same
     * group the watch uses for its own 0x55/0xAA replies.
     */
    public static final byte[] CODE_SUCCESS_PACKET = new byte[]{0x24, 0x03, 0x02, 0x01, (byte) 0xAA, (byte) 0xAB};

    // Device authorization status
    public static boolean authorized = false;

    // Data download in progress
    public static boolean dataSyncing = false;
    public boolean active;

    /**
     * Static, so it is shared by every instance. sendReadyState raises it by 2 per call and
     * broadcasts the value.
     */
    private static int notifyCount = 0;
    /**
     * Set when the count reply reports 16 or more packets and the download is deferred. The 0x0D
     * reply branch clears it when it starts that deferred download.
     */
    private boolean syncReady;
    /**
     * The main service, cached by initServiceNotifications. Every command write and
     * findCharacteristic go through it, so both depend on that call having run.
     */
    private BluetoothGattService gattService;
    /**
     * Paused while a download runs and unpaused when it ends or fails. Its active flag records
     * whether the count reply carried a valid current step total.
     */
    StatusFlags sportRecorder;
    private BluetoothGattServer gattServer;

    // User targets
    private int stepTarget;
    /**
     * Sitting, sleep and step targets are read from WatchSettings at the start of each download
     * and copied into every WatchRecord built during it.
     */
    private int sitTarget;
    private int sleepTarget;
    private float ratio;

    // Data sync
    private int allCount;
    /**
     * Sum of bytes 5-6 over the empty (0xFFFF) packets of this download. Despite the name, it is
     * added to the slot offset of later packets, not to a step total.
     */
    private int totalSteps;
    /**
     * Number of empty packets seen so far in this download. It is subtracted from the packet index
     * when slot times of later packets are computed.
     */
    private int validPacketCount;
    /**
     * 8 by default, or the position of the first 0xFFFF slot in packet 0. Every slot time in the
     * download is offset by it.
     */
    private int slotBase;
    /**
     * Shared by getSlotTime, which sets and shifts it on each call. startGetData creates it, so
     * getSlotTime needs a download to have started first.
     */
    private Calendar calendar;
    /**
     * Time the download started. All slot times are counted back from it in 5-minute steps.
     */
    private Date startDate;
    /**
     * Time of the previously decoded slot, null before the first one.
     */
    private Date lastDate;

    // Data sync state
    private int currentIndex;
    /**
     * Index of the last history packet accepted, or -1 when none has arrived. Resetting it before
     * packet 0 stops the first packet being dropped as a repeat.
     */
    private int lastIndex;
    /**
     * At most one timeout is pending at a time. Each scheduleTimeout call replaces it, and the end
     * of a download cancels it.
     */
    private Timer timer;
    boolean waiting;
    /**
     * True only while a download runs. requestDataByIndex and the READ_UUID branch both do nothing
     * while it is false.
     */
    boolean receiving;

    private byte[] emptyBytes1;
    private byte[] emptyBytes2;

    /**
     * The four UUID strings are compared with the lower-case text of each received
     * characteristic's UUID to route notifications.
     */
    private final String serviceUuidText;

    private final String writeUuidText;

    private final String readUuidText;

    private final String otaUuidText;

    private final int sizeLimit;

    // Timeout setting
    private final int timeoutMs;

    /**
     * Records decoded during the current download. startGetData clears it, failUpload empties it,
     * and saveData hands the list to SaveDataThread.
     */
    CopyOnWriteArrayList<WatchRecord> pendingRecords;

    // Cached device info
    private String serialPart1;
    /**
     * The serial number arrives in two replies. serialNumber is only built and broadcast once both
     * parts are held.
     */
    private String serialPart2;
    private String serialNumber;
    /**
     * Firmware version text and battery level from the 0x1C reply. The level is a signed byte, so
     * a raw value above 127 reads as negative.
     */
    private String fwVersion;
    private int powerLevel;

    // Retry counter
    int packetRetryCount;

    // Context for broadcasts
    Context appContext;

    /**
     * Schedules a write timeout task.
     */
    void scheduleTimeout(int delayMs) {
        // A cancelled Timer cannot be reused, so any earlier timeout is dropped and a new Timer
        // runs one ReWriteTimerTask for this manager after delayMs. Every packet request in a
        // download calls this with 3000.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new ReWriteTimerTask(this), delayMs);
    }

    /**
     * Cancels the current process when it fails.
     */
    final void failUpload() {
        Logger.log("SimpleBleUtils toFailTask");
        Logger.logTag("ARZE8", "Run------------toFailTask");
        // Clears download state before the fail broadcast goes out, so receivers see the manager
        // already idle. writeTimeoutMs returns to 800 after the deferred start lowered it to 200.
        receiving = false;
        waiting = false;
        syncReady = false;
        BleService.otaRunning = false;
        pendingRecords.clear();
        Intent intent = new Intent(BleConstants.ACTION_UPLOAD_FAIL);
        dataSyncing = false;
        sportRecorder.setPaused(false);
        appContext.sendBroadcast(intent);
        GlobalFlags.uploadIdle = true;
        writeTimeoutMs = 800;
        StateFlags.reset();
    }

    /**
     * Ends a history download that is under way, as a failed upload. Nothing happens when none
     * runs.
     */
    public void cancelSync() {
        // The timer is cancelled first, so a pending timeout task cannot fire against the state
        // failUpload has just reset.
        if (dataSyncing || receiving) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            failUpload();
        }
    }


    /**
     * Only stores fixed values. No service is resolved here, so initServiceNotifications must
     * follow once services are discovered.
     */
    public SimpleBleManager(Context context, BleCallback callback) {
        super(context, callback);
        serviceUuidText = SERVICE_UUID;
        writeUuidText = WRITE_UUID;
        readUuidText = READ_UUID;
        otaUuidText = OTA_UUID;
        timeoutMs = 3000;
        emptyBytes1 = new byte[]{};
        emptyBytes2 = new byte[]{};
        sizeLimit = 127;
        pendingRecords = new CopyOnWriteArrayList<>();
        validPacketCount = 0;
        slotBase = 0;
        lastIndex = -1;
        lastDate = null;
        sportRecorder = new StatusFlags();
        this.appContext = context;
    }

    /**
     * Call once service discovery is done: the main service is fetched from gatt here and cached
     * for every later write.
     */
    public boolean initServiceNotifications() {
        gattService = gatt.getService(UUID.fromString(serviceUuidText));
        return enableNotifications();
    }

    /**
     * The two calls sit in separate statements, so notification is enabled on the read
     * characteristic even when the write characteristic fails. True is returned only if both
     * succeed.
     */
    public boolean enableNotifications() {
        boolean result1 = enableNotification(gattService, writeUuidText, NOTIFY_UUID, true);
        boolean result2 = enableNotification(gattService, readUuidText, NOTIFY_UUID, true);
        Logger.log("SimpleBleUtils result1 " + result1 + "SimpleBleUtils result2 " + result2);

        return result1 && result2;
    }


    /**
     * Sends group 0x0C sub 0x01. The checksum works out to 0x0C + 0x01 = 0x0D, the same packet as
     * requestDeviceInfo and requestBatteryInfo.
     */
    public void requestVersionAndPower() {

        Logger.logTag("getFWversionAndFWPower",  "---->APP请求版本号和电池电量");
        byte[] bytes = new byte[]{0x24, 0x03, 0x02, 0x0C, 0x01, 0x00};
        bytes[bytes.length - 1] = checksum(bytes);
        dispatchCommand(bytes);
    }

    /**
     * Returns null until the base class reports services discovered, and for a null uuid.
     */
    public BluetoothGattService findService(String uuid) {
        if (uuid != null && this.servicesDiscovered) {
            return this.gatt.getService(UUID.fromString(uuid));
        }
        return null;
    }

    /**
     * Searches only the cached main service, so it returns null before initServiceNotifications
     * has run.
     */
    public BluetoothGattCharacteristic findCharacteristic(String uuid) {
        BluetoothGattCharacteristic characteristic = null;
        if ((uuid != null) && (this.gattService != null)) {
            characteristic = this.gattService.getCharacteristic(UUID.fromString(uuid));
        }
        return characteristic;
    }

    /**
     * Synchronized with the 100 ms sleep inside, so concurrent callers queue up one after another.
     * gatt is checked again after the sleep because the link may have closed meanwhile. An
     * interrupt skips the write.
     */
    public synchronized void writeWithDelay(BluetoothGattService service, BluetoothGattCharacteristic characteristic, byte[] bytes) {
        if ((service == null) || (characteristic == null) || (bytes == null) || (bytes.length == 0)) {
            return;
        }
        if (gatt == null) {
            return;
        }

        characteristic.setValue(bytes);
        try {
            Thread.sleep(100L);
            if (this.gatt != null) {
                this.gatt.writeCharacteristic(characteristic);
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();

        }
    }


    /**
     * Same write as writeWithDelay but with no pause. Calls are still serialized on this object.
     */
    public synchronized void writeToBootLoader(BluetoothGattCharacteristic characteristic, byte[] bytes) {
        if ((characteristic != null) && (bytes != null) && (bytes.length != 0)) {
            if (gatt == null) {
                return;
            }
            characteristic.setValue(bytes);

            if (this.gatt != null) {
                this.gatt.writeCharacteristic(characteristic);
                Logger.log("SimpleBleUtils toWriteByteByWhileOfBootLoader2" + characteristic.setValue(bytes));
            }
        }
    }


    /**
     * Drops every queued descriptor, write and read operation held by BleUtils, together with the
     * in-flight references, so nothing left over from a previous link is sent.
     */
    public void clearQueues() {
        descriptorQueue.clear();
        writeQueue.clear();
        readQueue.clear();
        currentWrite = null;
        pendingCharacteristic = null;
        notifyCharacteristic = null;
    }

    public void reconnect() {
        connectDevice();
    }

    /**
     * Both this method and toHexString write the bytes unchanged to the write characteristic of
     * the main service; dispatchCommand picks one by byte 2.
     */
    public void containsEmptyHex(byte[] paramArrayOfByte) {
        writeCharacteristicBytes(gattService, writeUuidText, paramArrayOfByte);
    }

    public void toHexString(byte[] paramArrayOfByte) {
        writeCharacteristicBytes(gattService, writeUuidText, paramArrayOfByte);

    }

    /**
     * Routes by byte 2. The 0x24 packets here carry 0x02. The 0x23 packets carry 0x06 and so are
     * written twice through the fall-through. Any other value in byte 2 writes nothing.
     */
    public void dispatchCommand(byte[] commandBytes) {
        // Skip if command is null or too short to extract command ID
        if ((commandBytes == null) || (commandBytes.length < 3)) {
            return;
        }
        byte commandId = commandBytes[2];
        switch (commandId) {
            case 0x02:
                containsEmptyHex(commandBytes);
                break;
            case 0x03:
                toHexString(commandBytes);
                break;

            case 0x05:
                containsEmptyHex(commandBytes);
                break;

            case 0x06:
                containsEmptyHex(commandBytes);
                // falls through: 0x06 commands are written twice
            case 0x07:
                containsEmptyHex(commandBytes);
                break;

            case 0x0A:
                containsEmptyHex(commandBytes);
                break;
        }
    }

    /**
     * Adds bytes 3 up to the second-to-last, modulo 256, leaving out the header, length and
     * routing bytes and the checksum slot. For {24,03,02,0C,01,00} that is 0x0C + 0x01 = 0x0D.
     * Null or fewer than 4 bytes gives 0.
     */
    public byte checksum(byte[] bytes) {
        byte sum = 0;
        int len;
        if ((bytes == null) || ((len = bytes.length) < 4)) {
            return sum;
        }
        // Starts at the command group byte, so changing the header bytes never changes the
        // checksum.
        int i = 3;
        while (i < len - 1) {

            sum = (byte) ((sum + bytes[i]) & 0xff);

            i++;

        }
        return sum;
    }

    /**
     * Group 0x0A sub 0x02, checksum 0x0C.
     */
    public void requestUvValue() {
        Logger.logTag("getUVValue", "");

        byte[] data = new byte[]{0x24, 0x03, 0x02, 0x0A, 0x02, 0x00};
        data[data.length - 1] = checksum(data);
        dispatchCommand(data);


    }

    public void requestTodaySteps() {
        Logger.logTag("getTadayNumber", "------>获取当天的步数");
        Intent intent = new Intent(BleConstants.DATA_SEND_ACTION);
        intent.putExtra(BleConstants.DATA_SEND_ACTION, "SimpleBleUtils---获取当天的步数");
        appContext.sendBroadcast(intent);

        // The checksum 0x37 = 0x36 + 0x01 is written in directly instead of computed.
        byte[] bytes_getData_onlyToday = new byte[]{0x24, 0x03, 0x02, 0x36, 0x01, 0x37};

        dispatchCommand(bytes_getData_onlyToday);
    }

    private void notifyCodeSuccess() {
        dispatchCommand(CODE_SUCCESS_PACKET);

        Logger.log("SimpleBleUtils putCodeSuccee");
    }

    private void notifyCodeFail() {
        dispatchCommand(CODE_FAIL_PACKET);
        Logger.log("SimpleBleUtils putCodeFail");
    }


    /**
     * Group 0x0A sub 0x03. It is written when a 0x1A reply other than sub 2 arrives.
     */
    private void sendUvReply() {

        byte[] command = new byte[]{0x24, 0x03, 0x02, 0x0A, 0x03, 0x00};
        command[command.length - 1] = checksum(command);
        dispatchCommand(command);
    }

    /**
     * Turns one notification type on or off; see buildNotifyPacket for the bit each type uses.
     */
    public void sendNotify(NotifyType type, boolean open) {
        byte[] notifyBytes = buildNotifyPacket(type, open);
        dispatchCommand(notifyBytes);
    }

    /**
     * Group 0x04 sub 0x03 with begin and end hour and minute plus a state byte. Each int is cast
     * to one byte, so values above 255 wrap.
     */
    public void setEventFilterType(int beginHour, int beginMinute, int endHour, int endMinute,
                                   int state) {
        Logger.logTag("setEventFilterType", "");

        byte[] command = new byte[]{
                0x24,
                0x08,
                0x02,
                0x04,
                0x03,
                (byte) beginHour,
                (byte) beginMinute,
                (byte) endHour,
                (byte) endMinute,
                (byte) state,

                0x00,
        };

        command[command.length - 1] = checksum(command);
        dispatchCommand(command);
    }

    /**
     * Group 0x04 sub 0x04 with one payload byte; line wraps above 255.
     */
    public void setEventFilterTypes(int line) {
        byte[] command = new byte[]{0x24, 0x04, 0x02, 0x04, 0x04, (byte) line, 0x00};
        command[command.length - 1] = checksum(command);
        Logger.logTag("setEventFilterTypes", "");

        dispatchCommand(command);
    }

    public void requestDeviceInfo() {
        byte[] bytes = new byte[]{0x24, 0x03, 0x02, 0x0C, 0x01, 0x00};

        bytes[bytes.length - 1] = checksum(bytes);
        dispatchCommand(bytes);
    }

    public void requestBatteryInfo() {
        byte[] bytes = new byte[]{0x24, 0x03, 0x02, 0x0C, 0x01, 0x00};
        bytes[bytes.length - 1] = checksum(bytes);
        dispatchCommand(bytes);
    }

    /**
     * Indexes below 3 (negatives included) read one alarm via sub 0x02 with the index in byte 5.
     * Any other value reads the whole set via sub 0x04. The 0x19/0x02 reply handler calls this
     * with the alarm number it just received, so reads chain one alarm after another while that
     * number is below the stored alarm count.
     */
    public void readAlarmSet(int index) {
        byte[] bytes;
        if (index < 3) {
            bytes = new byte[]{0x24, 0x04, 0x02, 0x09, 0x02, (byte) index, 0x00};
            bytes[bytes.length - 1] = checksum(bytes);
            dispatchCommand(bytes);

        } else {
            Log.w("ARZE24", "run00000000000--to read ");
            bytes = new byte[]{0x24, 0x03, 0x02, 0x09, 0x04, 0x00};
            bytes[bytes.length - 1] = checksum(bytes);
            Log.w("ARZE24", "run00000000000--to read " + (bytes[bytes.length - 1] & 0xff));
            dispatchCommand(bytes);

        }


        Logger.log("toReadAlarmSet");
    }

    /**
     * 打开所有提醒
     */
    public void enableAllNotifications() {
        byte[] buffer = buildNotifyFlags(true, true, true,
                true, true, true,
                true, true, true,
                true, true, true,
                true, true,
                AppNotifyConfig.isNotifyEnabled(NotifyType.EMAIL),
                false);
        Logger.logTag("setNotifly", "打开所有提醒");
        dispatchCommand(buffer);
    }

    /**
     * Builds a group 0x03 sub 0x03 packet. Two payload bytes hold the flags, and the eighth byte
     * is the checksum slot.
     */
    private byte[] buildNotifyFlags(boolean qq, boolean sms, boolean keepTime, boolean skype,
                                    boolean sina_weibo, boolean facebook, boolean twitter,
                                    boolean whatsapp, boolean liner, boolean ontherApp,
                                    boolean call, boolean message, boolean cMissCall,
                                    boolean event, boolean email, boolean momo) {
        byte[] bytes_buildNotify = new byte[]{0x24, 0x05, 0x02, 0x03, 0x03, 0x00, 0x00, 0x00};

        // The first eight flags fill bits 0-7 of byte 5 in argument order, and the next eight fill
        // bits 0-7 of byte 6.
        bytes_buildNotify[5] = (byte) (boolToBit(qq)
                + (boolToBit(sms) << 1)
                + (boolToBit(keepTime) << 2)
                + (boolToBit(skype) << 3)
                + (boolToBit(sina_weibo) << 4)
                + (boolToBit(facebook) << 5)
                + (boolToBit(twitter) << 6)
                + (boolToBit(whatsapp) << 7));

        bytes_buildNotify[6] = (byte) (boolToBit(liner)
                + (boolToBit(ontherApp) << 1)
                + (boolToBit(call) << 2)
                + (boolToBit(message) << 3)
                + (boolToBit(cMissCall) << 4)
                + (boolToBit(event) << 5)
                + (boolToBit(email) << 6)
                + (boolToBit(momo) << 7));

        bytes_buildNotify[5] = (byte) 0xff;
        bytes_buildNotify[6] = (byte) 0xff;

        bytes_buildNotify[bytes_buildNotify.length - 1] = checksum(bytes_buildNotify);

        return bytes_buildNotify;
    }

    private int boolToBit(boolean value) {
        return value ? 0x01 : 0x00;
    }

    /**
     * Byte 4 is 0x02 to open and 0x01 to close, and each type sets one bit in byte 5 or byte 6.
     * The one constant with no case leaves both bytes zero. Example: opening SMS gives byte 6 =
     * 0x08 and checksum 0x03 + 0x02 + 0x08 = 0x0D.
     */
    private byte[] buildNotifyPacket(NotifyType type, boolean open) {
        byte[] bytes = new byte[]{0x24, 0x05, 0x02, 0x03, 0x00, 0x00, 0x00, 0x00};
        bytes[4] = (byte) (open ? 0x02 : 0x01);
        switch (type) {

            case QQ:
                bytes[5] = 0x01;
                break;
            case WEICHAR:
                bytes[5] = 0x02;
                break;
            case SMS:
                bytes[6] = 0x08;
                break;
            case SKYPE:
                bytes[5] = 0x08;
                break;
            case TENT_WEIBO:
                bytes[5] = 0x04;
                break;
            case SINA_WEIBO:
                bytes[5] = 0x10;
                break;
            case FACEBOOK:
                bytes[5] = 0x20;
                break;
            case TWITTER:
                bytes[5] = 0x40;
                break;
            case WHATSAPP:
                bytes[5] = (byte) 0x80;
                break;
            case LINE:
                bytes[6] = 0x01;
                break;
            case APP_OTHER:
                bytes[6] = 0x02;
                break;
            case CALL:
                bytes[6] = 0x04;
                break;
            case CALL_MISS:
                bytes[6] = 0x10;
                break;
            case EVENT:
                bytes[6] = 0x20;
                break;
            case EMAIL:
                bytes[6] = 0x40;
                break;
            default:
                break;
        }
        bytes[bytes.length - 1] = checksum(bytes);
        return bytes;
    }

    /**
     * Group 0x07 sub 0x02. It is sent only from the count reply when 16 or more packets wait,
     * together with setting syncReady.
     */
    private void requestIntervalChange() {

        byte[] command = new byte[]{0x24, 0x03, 0x02, 0x07, 0x02, 0x00};
        command[command.length - 1] = checksum(command);
        dispatchCommand(command);
    }


    /**
     * 获取数据详细
     */
    public void requestDataLength() {

        // Sends group 0x06 sub 0x02 with the checksum 0x08 = 0x06 + 0x02 written in directly.
        Logger.log("SimpleBleUtils---------->请求数据长度--");
        Logger.logTag("ARZE28", "");
        Intent intent = new Intent(BleConstants.DATA_SEND_ACTION);
        intent.putExtra(BleConstants.DATA_SEND_ACTION, "SimpleBleUtils---请求数据长度");
        appContext.sendBroadcast(intent);
        dispatchCommand(new byte[]{0x24, 0x03, 0x02, 0x06, 0x02, 0x08});
    }


    public void startDataSync() {
        startGetData();
    }

    /**
     * Does nothing unless a download is running. The index goes little-endian into bytes 5-6, so
     * it is limited to 65535. Example: index 300 gives 0x2C, 0x01 and checksum 0x06 + 0x03 + 0x2C
     * + 0x01 = 0x36.
     */
    private void requestDataByIndex(int index) {

        if (!this.receiving) {
            return;
        }
        Logger.log("toUpdateAllDataByIndex " + index);
        byte[] bytes = new byte[]{0x24, 0x05, 0x02, 0x06, 0x03, (byte) index, (byte) (index >> 8), 0x00};
        bytes[bytes.length - 1] = checksum(bytes);
        dispatchCommand(bytes);
    }

    /**
     * Group 0x08 holds three switches: sub 0x01 here, 0x02 in setAutoSleep and 0x03 in
     * setRaiseToWake. Byte 5 is 0x01 for true and 0x02 for false.
     */
    public void setScreenMode(boolean isFirstLevel) {
        byte[] ret = new byte[]{0x24, 0x04, 0x02, 0x08, 0x01, 0x00, 0x00};


        ret[5] = (byte) (isFirstLevel ? 0x01 : 0x02);
        ret[ret.length - 1] = checksum(ret);

        dispatchCommand(ret);

    }

    public void setAutoSleep(boolean open) {
        byte[] ret = new byte[]{0x24, 0x04, 0x02, 0x08, 0x02, 0x00, 0x00};


        ret[5] = (byte) (open ? 0x01 : 0x02);
        ret[ret.length - 1] = checksum(ret);
        dispatchCommand(ret);
    }


    /**
     * Group 0x06 sub 0x06.
     */
    public void requestSportState() {
        byte[] ret = new byte[]{0x24, 0x03, 0x02, 0x06, 0x06, 0x00};
        ret[ret.length - 1] = checksum(ret);
        dispatchCommand(ret);
    }

    @Override
    public void disconnect() {
        Intent intent = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
        intent.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, "SimpleBleUtils----------断开设备");
        appContext.sendBroadcast(intent);
        // Group 0x0A sub 0x04, with the checksum 0x0E = 0x0A + 0x04 written in directly, sent
        // before the link is closed.
        dispatchCommand(new byte[]{0x24, 0x03, 0x02, 0x0A, 0x04, 0x0E});
        // The 500 ms pause gives the command time to go out before super.disconnect. An exception
        // during the sleep skips the disconnect, because both calls share the try block.
        try {
            Thread.sleep(500);
            super.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setRaiseToWake(boolean open) {

        byte[] ret = new byte[]{0x24, 0x04, 0x02, 0x08, 0x03, 0x00, 0x00};


        ret[5] = (byte) (open ? 0x01 : 0x02);
        ret[ret.length - 1] = checksum(ret);

        dispatchCommand(ret);
    }

    /**
     * Group 0x06 sub 0x05. clearAllData below is sub 0x04 and is also sent by resetDataState.
     */
    public void clearExerciseData() {
        Intent intent = new Intent(BleConstants.DATA_SEND_ACTION);
        intent.putExtra(BleConstants.DATA_SEND_ACTION, "SimpleBleUtils---清除运动完成度数据");
        appContext.sendBroadcast(intent);
        byte[] ret = new byte[]{0x24, 0x03, 0x02, 0x06, 0x05, 0x00};

        ret[ret.length - 1] = checksum(ret);
        dispatchCommand(ret);
    }

    public void clearAllData() {
        Intent intent = new Intent(BleConstants.DATA_SEND_ACTION);
        intent.putExtra(BleConstants.DATA_SEND_ACTION, "SimpleBleUtils---清除所有数据");
        appContext.sendBroadcast(intent);

        byte[] ret = new byte[]{0x24, 0x03, 0x02, 0x06, 0x04, 0x00};

        ret[ret.length - 1] = checksum(ret);

        dispatchCommand(ret);
    }

    /**
     * Group 0x05. The on/off choice goes into byte 4 (0x01 or 0x02) instead of a payload byte.
     */
    public void setPauseTimeMode(boolean open) {
        Logger.logTag("SimpleBleUtils", "暂停手表时间模式 --");
        byte[] ret = new byte[]{0x24, 0x03, 0x02, 0x05, 0x00, 0x00};
        ret[4] = (byte) (open ? 0x01 : 0x02);
        ret[ret.length - 1] = checksum(ret);
        dispatchCommand(ret);
    }


    /**
     * Group 0x04 sub 0x01 with the local date and time. The same bytes are stored in
     * TimePacketBuilder before they are sent. It is also sent when a 0x14 reply arrives.
     */
    public void syncTime(Date date) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        int year = ca.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1 below.
        int month = ca.get(Calendar.MONTH);
        int day = ca.get(Calendar.DAY_OF_MONTH);

        int hour = ca.get(Calendar.HOUR_OF_DAY);
        int minute = ca.get(Calendar.MINUTE);
        int second = ca.get(Calendar.SECOND);

        byte[] timeData = new byte[13];
        timeData[0] = 0x24;
        timeData[1] = 0x0A;
        timeData[2] = 0x02;
        timeData[3] = 0x04;
        timeData[4] = 0x01;
        // Only the last two digits of the year fit the packet.
        timeData[5] = (byte) (year % 100);
        timeData[6] = (byte) (month + 1);
        timeData[7] = (byte) day;
        timeData[8] = (byte) hour;
        timeData[9] = (byte) minute;
        timeData[10] = (byte) second;
        timeData[11] = 0x00;
        timeData[timeData.length - 1] = checksum(timeData);
        // Byte 11 stays zero but is included in the checksum.
        TimePacketBuilder.getInstance().setPacket(timeData);
        dispatchCommand(timeData);
    }

    /**
     * Group 0x05 sub 0x03 carries the hand positions hour, minute and second in bytes 5-7.
     */
    public void sendWatchPointerTime(byte hour, byte minute, byte second) {
        Logger.logTag("SimpleBleUtils", "发送手表指针时间");
        if (!DeviceModelChecker.matchesAnyOfCategories1_7_8_9()) {
            byte[] watchTime = new byte[]{
                    0x24,
                    0x06,
                    0x02,
                    0x05,
                    0x03,
                    hour,
                    minute,
                    second,
                    0x00
            };
            watchTime[watchTime.length - 1] = checksum(watchTime);
            dispatchCommand(watchTime);
            Log.e("", "watchTime[0] ==if== " + watchTime[2]);
        } else {
            byte[] watchTime = new byte[]{
                    0x24,
                    0x06,
                    0x02,
                    0x05,
                    0x03,
                    hour,
                    minute,
                    second,
                    0x00
            };
            watchTime[watchTime.length - 1] = checksum(watchTime);
            Log.e("", "watchTime[0] ==else== " + watchTime[2]);
            dispatchCommand(watchTime);
        }
    }

    /**
     * Group 0x0A sub 0x01 with 0x05 in byte 5 and the interval in byte 6. Minutes are cast to one
     * byte, so values above 255 wrap.
     */
    public void sendSitInterval(boolean enabled, int minutes) {

        Log.w("ARZE33", "run0000000000000000000>" + enabled);
        byte[] alarm = new byte[8];
        alarm[0] = 0x24;
        alarm[1] = 0x05;
        alarm[2] = 0x02;
        alarm[3] = 0x0A;

        alarm[4] = 0x01;
        alarm[5] = 0x05;
        alarm[6] = (byte) minutes;
        alarm[alarm.length - 1] = checksum(alarm);
        dispatchCommand(alarm);
    }

    /**
     * Stops the sedentary reminder the watch is showing; the reminder setting stays as it is.
     */
    public void stopSitRemind() {
        byte[] bytes = new byte[]{0x24, 0x03, 0x02, 0x0A, 0x05, 0x00};
        bytes[bytes.length - 1] = checksum(bytes);
        dispatchCommand(bytes);
    }

    /**
     * Group 0x09 sub 0x01. getTime() is minutes of the day, split into hour and minute: 450 gives
     * 7 and 30.
     */
    public void sendAlarm(AlarmStore.AlarmItem bean, int alarmIndex) {

        byte[] alarm = new byte[12];
        alarm[0] = 0x24;
        alarm[1] = 0x09;
        alarm[2] = 0x02;
        alarm[3] = 0x09;

        alarm[4] = 0x01;

        Logger.log("SimpleBleUtils bean.getAlarmTime() " + bean.getTime());
        alarm[5] = (byte) (bean.getTime() / 60);
        alarm[6] = (byte) (bean.getTime() % 60);
        alarm[7] = (byte) bean.getRepeatDays();
        alarm[8] = (byte) (bean.isRepeat() ? 0x01 : 0x00);
        // The 0-based list index goes out 1-based, matching the alarm number the watch sends back
        // in 0x19/0x02 replies.
        alarm[9] = (byte) (alarmIndex + 1);
        alarm[10] = (byte) (bean.isEnabled() ? 0x01 : 0x00);
        alarm[alarm.length - 1] = checksum(alarm);
        dispatchCommand(alarm);
    }

    /**
     * Group 0x0A with 0x01 in bytes 4 and 5, then the goal little-endian in bytes 6-9. Example:
     * 10000 = 0x2710 gives 0x10, 0x27, 0x00, 0x00 and checksum 0x0A + 0x01 + 0x01 + 0x10 + 0x27 =
     * 0x43.
     */
    public void setStepGoal(int stepGoal) {
        Logger.logTag("", "同步目标值！");

        byte[] buffer = new byte[]{0x24, 0x08, 0x02, 0x0A, 0x01, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00};


        int byte0 = stepGoal & 0xff;
        buffer[6] = (byte) byte0;
        int byte1 = (stepGoal & 0xff00) >> 8;
        buffer[7] = (byte) byte1;
        int byte2 = (stepGoal & 0xff0000) >> 16;
        buffer[8] = (byte) byte2;
        int byte3 = (stepGoal & 0xff000000) >> 24;
        buffer[9] = (byte) byte3;


        buffer[buffer.length - 1] = checksum(buffer);

        dispatchCommand(buffer);

    }

    public void sendFirstSetup() {
        sendSetupStep(SetupStep.FIRST);
    }

    // Builds the setup packet without sending it
    private void sendSetupStep(SetupStep step) {

        // Group 0x0E, with sub-command 0x11 for FIRST and 0x12 for any other step.
        byte[] bytes = new byte[]{0x24, 0x03, 0x02, 0x0E, 0x00, 0x00};

        bytes[4] = (byte) (step == SetupStep.FIRST ? 0x11 : 0x12);
        bytes[bytes.length - 1] = checksum(bytes);
    }


    /**
     * Byte 5 is 0x03 for true and 0x04 for false. A null Boolean throws NullPointerException when
     * it is unboxed.
     */
    public void sendReadyState(Boolean readySig) {

        byte[] bytes = new byte[]{0x24, 0x04, 0x02, 0x0A, 0x01, 0x00, 0x00};
        bytes[5] = (byte) (readySig ? 0x03 : 0x04);
        bytes[bytes.length - 1] = checksum(bytes);
        // The counter is raised here and again inside the log call, so the broadcast value grows
        // by 2 per call.
        notifyCount++;
        Logger.trace(notifyCount + "");
        Logger.logTag("ARZE10", "run---------------->" + bytes[6] + "" + notifyCount++);
        dispatchCommand(bytes);
        Intent intent = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
        intent.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, notifyCount + "");
        appContext.sendBroadcast(intent);

    }


    /**
     * Group 0x07 sub 0x01, checksum 0x08, followed by an empty notification broadcast.
     */
    public void notifyOtaReady() {

        Logger.log("SimpleBleUtils---->APP告诉MCU准备OTA");
        byte[] bytes = new byte[]{0x24, 0x03, 0x02, 0x07, 0x01, 0x00};

        bytes[bytes.length - 1] = checksum(bytes);

        dispatchCommand(bytes);
        Intent intent = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
        intent.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, "");
        appContext.sendBroadcast(intent);
    }


    /**
     * Group 0x0C sub 0x05. The 0x15/0x01 reply stores part one and then calls requestSerialPart2
     * (sub 0x06) itself.
     */
    public void requestSerialNumber() {

        byte[] command = new byte[]{0x24, 0x03, 0x02, 0x0C, 0x05, 0x00};

        command[command.length - 1] = checksum(command);
        dispatchCommand(command);
    }


    public void requestSerialPart2() {

        byte[] command = new byte[]{0x24, 0x03, 0x02, 0x0C, 0x06, 0x00};

        command[command.length - 1] = checksum(command);
        dispatchCommand(command);
    }


    /**
     * Reads are ignored: every reply from the watch is taken from notifications in
     * onCharacteristicChanged.
     */
    @Override
    protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                        int status) {
    }


    /**
     * Routes by characteristic. Replies on the write characteristic are parsed by group byte 3 and
     * sub-command byte 4; history packets come on the read characteristic. It assumes getValue()
     * is not null.
     */
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {

        String uuid = characteristic.getUuid().toString();
        byte[] bytes = characteristic.getValue();
        for (int i = 0; i < bytes.length; i++) {
            Logger.logTag("ARZE33", "run----------->" + (bytes[i] & 0xff));
        }
        if (writeUuidText.equals(uuid)) {
            // Replies of 3 bytes or fewer carry no group byte and only trigger the inherited
            // nextWrite.
            if (bytes.length <= 3) {
                Logger.logTag("WRITE_CODE", "bytes.length <= 3");
                nextWrite();
            } else {
                // Computed before the switch. Every case that ends with break falls through to the
                // acknowledgement after the switch; cases that return send none.
                byte expectedSum = checksum(bytes);
                int dataVerify = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
                int dataCmd = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
                switch (dataVerify) {
                    // The watch's own answer to a command: 0x55 moves on without removing the
                    // queue head, 0xAA removes it first and, during OTA return, also broadcasts
                    // the OTA-ready action. Other sub values fall through to the acknowledgement.
                    case 0x01:
                        switch (dataCmd) {
                            case 0x55:
                                Logger.log("");
                                nextWrite();
                                return;
                            case 0xAA: {
                                Logger.log("SimpleBleUtils 写入成功------>所有的 成功收到命令");
                                if (this.writeQueue.size() > 0) {
                                    writeQueue.remove();
                                }
                                if (BleService.otaReturned) {
                                    Intent otaIntent = new Intent(BleConstants.ACTION_OTA_CAN_UPDATE_WURAO);
                                    appContext.sendBroadcast(otaIntent);
                                }
                                Intent intent = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                                intent.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, "SimpleBleUtils写入成功------>所有的 成功收到命令");
                                appContext.sendBroadcast(intent);
                                nextWrite();
                                return;
                            }
                        }

                        break;

                    case 0x06:
                        switch (dataCmd) {
                            // Count reply that starts a history download. The dataSyncing guard
                            // ignores repeats while a download is already running.
                            case 0x12: {
                                if (dataSyncing) {
                                    return;
                                }
                                TaskTimer.cancelTimer();
                                dataSyncing = true;

                                byte[] byAllData = characteristic.getValue();

                                // Packet count little-endian in bytes 5-6: 0x14, 0x00 gives 20.
                                allCount = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5)
                                        + (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6) << 8);

                                Logger.log("数据--返回运动数据个数--------------- allCount " + allCount);
                                Intent intent = new Intent(BleConstants.DATA_SEND_ACTION);
                                intent.putExtra(BleConstants.DATA_SEND_ACTION, "SimpleBleUtils---返回运动数据个数: " + allCount);
                                appContext.sendBroadcast(intent);
                                Logger.logTag("ARZE8", "run------------>allCount:      " + allCount);
                                // The current step total in bytes 7-10 is used only with protocol
                                // version above 0, more than 8 bytes and a matching checksum.
                                // Otherwise the recorder is marked inactive.
                                if (WatchSettings.getInstance().getProtocolVersion() > 0 &&
                                        characteristic.getValue().length > 8 &&
                                        byAllData[byAllData.length - 1] == checksum(byAllData)) {

                                    int currentSteps = readStepCount(characteristic);
                                    Intent firstConnectionChange = new Intent("IS_CURRENT_DATA");
                                    firstConnectionChange.putExtra(BleConstants.EXTRA_CURRENT_STEP, currentSteps);
                                    appContext.sendBroadcast(firstConnectionChange);
                                    sportRecorder.setActive(true);
                                } else {
                                    sportRecorder.setActive(false);
                                }
                                // Reset so packet 0 is not dropped as a repeat of the previous
                                // download's last index.
                                lastIndex = -1;

                                if (this.writeQueue.size() > 0) {
                                    writeQueue.remove();
                                }
                                // 16 or more packets: the download is not started here. The timer
                                // is scheduled, requestIntervalChange is sent and syncReady is
                                // set, and the 0x0D branch starts the download later.
                                if (allCount >= 16) {
                                    TaskTimer.scheduleDefault();
                                    StateFlags.reset();
                                    requestIntervalChange();
                                    syncReady = true;
                                    Logger.logTag("ARZE8", "run------------>allCount >= 16");
                                    return;
                                } else {
                                    // 1 to 15 packets start at once. Zero marks the upload idle
                                    // and then reaches startGetData, which with allCount 0 sends
                                    // the no-data failure broadcast and unpauses the recorder
                                    // again.
                                    if (allCount > 0) {
                                        Intent intentBegin = new Intent(BleConstants.ACTION_BLE_START_DATA);
                                        appContext.sendBroadcast(intentBegin);
                                    } else {
                                        GlobalFlags.uploadIdle = true;
                                        dataSyncing = false;
                                    }
                                }

                                sportRecorder.setPaused(true);
                                startGetData();
                                return;
                            }
                        }
                        break;

                    case 0x0A:
                        // This group switches on byte 5, not on the sub-command in byte 4.
                        switch (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5)) {
                            case 0x01:
                                Logger.logTag("SimpleBleUtils", "目标设置完成!!");
                                break;
                            case 0x0f: {
                                long stsBackInt = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6);
                                Logger.log("---------------->返回设置成功久坐时间长度" + stsBackInt);
                                break;
                            }
                            case 0x13:
                                // Byte 1 equal to 17 means the reply is long enough to carry the
                                // full settings block in bytes 6-17. Any other length still counts
                                // as authorized, but protocol version 0 is stored.
                                if (17 == characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1)) {
                                    SwitchParser parser = new SwitchParser();
                                    parser.applyBaseSwitches(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6));
                                    parser.applyMessageSwitches(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7) + (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8) << 8));
                                    parser.applyStepTarget(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9) + (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10) << 8));
                                    // Quiet hours come as hour and minute pairs turned into
                                    // minutes of the day: bytes 22 and 30 give 1350.
                                    parser.applyQuietHours(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 11) * 60 + characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 12),
                                            characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 13) * 60 + characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 14));
                                    parser.applyReserved(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 15) * 60 + characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 16));
                                    parser.applySitTarget(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 17));

                                    // Replies with group 0x0A, sub 0x01, 0x13 (checksum 0x1E)
                                    // before the authorization broadcast.
                                    sendAuthorizationReply();

                                    Intent auth = new Intent(BleConstants.AUTHORIZATION_SUCCEED);
                                    appContext.sendBroadcast(auth);
                                    authorized = true;
                                } else {
                                    WatchSettings.getInstance().setProtocolVersion(0);

                                    Intent auth = new Intent(BleConstants.AUTHORIZATION_SUCCEED);
                                    appContext.sendBroadcast(auth);
                                    authorized = true;

                                    Logger.debugTag("", "");
                                    if (this.writeQueue.size() > 0) {
                                        writeQueue.remove();
                                    }

                                    Intent intentSuccess = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                                    intentSuccess.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, "SimpleBleUtils----------授权成功 ");
                                    appContext.sendBroadcast(intentSuccess);
                                }

                                break;
                            // Authorization refused: after 500 ms the link is reconnected from
                            // this callback thread, and the flag stays false, so watch actions in
                            // group 0x13 are ignored unless the model check passes.
                            case 0x14: {
                                Intent auth = new Intent(BleConstants.AUTHORIZATION_FAILURE);
                                appContext.sendBroadcast(auth);
                                authorized = false;

                                Logger.debugTag("", "");

                                try {

                                    Thread.sleep(500);
                                    super.connectDevice();


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Intent intentFailure = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                                intentFailure.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, "SimpleBleUtils----------授权失败");
                                appContext.sendBroadcast(intentFailure);
                                break;
                            }
                            // Sitting reminder length in byte 6, stored as the user's sit target
                            // and broadcast.
                            case 0x15: {
                                int sedentaryRemindTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6);

                                Logger.logTag("", sedentaryRemindTime + "");
                                WatchSettings.getInstance().setUserSitTarget(sedentaryRemindTime);
                                Intent sedentaryRemindIntent = new Intent(BleConstants.ACTION_SEDENTARY_REMIND);
                                sedentaryRemindIntent.putExtra("SEDENTARY_REMIND", sedentaryRemindTime);
                                appContext.sendBroadcast(sedentaryRemindIntent);
                                break;
                            }
                        }
                        break;

                    // Battery level the watch sends unasked, in byte 5.
                    case 0x0C:
                        if (0x03 == dataCmd) {
                            int powerValuePhone = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);
                            Log.e("BOPOWER", "手表主动上传的电量 -----" + powerValuePhone + "%");
                            Intent powerIntent = new Intent(BleConstants.ACTION_LOW_POWER_REMIND);
                            powerIntent.putExtra("LOW_POWER_REMIND", powerValuePhone);
                            appContext.sendBroadcast(powerIntent);
                        }
                        break;
                    case 0x0D: {
                        Logger.debugTag("修改连接间隔成功", BleService.otaRunning + "");
                        Logger.logTag("ARZE8", BleService.otaRunning + "");
                        characteristic.getValue();
                        // Battery info is requested on every 0x0D reply, whether or not a download
                        // is pending.
                        requestBatteryInfo();
                        Intent writeInterval = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                        writeInterval.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, "SimpleBleUtils----------修改连接间隔成功");
                        appContext.sendBroadcast(writeInterval);

                        // Only while BleService.otaRunning is set, the link is connected and
                        // syncReady is set does this reply start the deferred download. When OTA
                        // runs but the link is down, the method returns before any
                        // acknowledgement.
                        if (BleService.otaRunning) {
                            if (!StateFlags.isConnected()) {
                                return;
                            }
                            if (syncReady) {
                                TaskTimer.cancelTimer();
                                StateFlags.setScanning(true);
                                syncReady = false;

                                // The inherited write timeout drops to 200 ms for the download.
                                // failUpload and the end of the download set it back to 800.
                                writeTimeoutMs = 200;
                                if (StateFlags.isConnectedAndScanning()) {
                                    sportRecorder.setPaused(true);
                                    Intent intentUpdate = new Intent(BleConstants.ACTION_BLE_UPDATE_SPORT);
                                    appContext.sendBroadcast(intentUpdate);
                                    this.startDataSync();
                                    Logger.logTag("ARZE8", "run------------>isReady");
                                }
                                Logger.logTag("ARZE8", "");
                            }
                        }
                        if (BleUtils.logEnabled) {
                            Intent intent4 = new Intent(BleConstants.ACTION_OTA_RESTART_BLE_SUCCEED);
                            appContext.sendBroadcast(intent4);
                        }
                        break;
                    }

                    case 0x13:
                        // Watch-initiated actions are ignored until authorization succeeded,
                        // unless the device model check passes. Sub 1 finds the phone, 2 takes a
                        // photo and returns without acknowledgement, and 3 ends a call.
                        if (!authorized && !DeviceModelChecker.matchesAnyOfCategories1_7_8_9()) {
                            return;
                        }
                        switch (dataCmd) {
                            case 1: {
                                Intent findDeviceIntent = new Intent(BleConstants.ACTION_FIND_DEVICE);
                                appContext.sendBroadcast(findDeviceIntent);
                                break;
                            }
                            case 2: {
                                Intent takePictureIntent = new Intent(BleConstants.ACTION_TAKE_PHOTO);
                                appContext.sendBroadcast(takePictureIntent);
                                return;
                            }
                            case 3: {
                                Intent endCallIntent = new Intent(BleConstants.ACTION_END_CALL);
                                appContext.sendBroadcast(endCallIntent);
                                break;
                            }
                        }
                        break;
                    // The watch asks for the time, so the current time is sent back through
                    // syncTime.
                    case 0x14:
                        syncTime(new Date());
                        Logger.logTag("SimpleBleUtils", "-------->返回设置手表日期成功");
                        break;
                    // Every case here returns, so no acknowledgement is written. The combined
                    // serial number is broadcast after any sub-command once both parts are held.
                    case 0x15:
                        switch (dataCmd) {
                            case 1: {
                                // Arrays.copyOfRange needs a start no greater than the length.
                                // Past the end it pads with zeros, so a 5-byte reply gives a part
                                // of zeros.
                                if (bytes.length < 5) {
                                    break;
                                }
                                // Part one is bytes 5-18 (14 bytes) and part two bytes 5-10 (6
                                // bytes), each decoded with the platform default charset.
                                byte[] bytesSerial_P1 = Arrays.copyOfRange(bytes, 5, 19);
                                serialPart1 = new String(bytesSerial_P1);
                                requestSerialPart2();
                                Log.e("BOSN", "");
                                break;
                            }
                            case 2: {
                                if (bytes.length < 5) {
                                    break;
                                }
                                byte[] bytesSerial_P2 = Arrays.copyOfRange(bytes, 5, 11);
                                serialPart2 = new String(bytesSerial_P2);
                                Log.e("BOSN", "");
                                break;
                            }
                            // Sub 3 is answered with sendTimingReply, group 0x05 sub 0x04.
                            case 3: {
                                Intent timingIntent = new Intent("SUCC_ONE_TIMING");
                                appContext.sendBroadcast(timingIntent);
                                sendTimingReply();

                                break;
                            }

                        }
                        if (serialPart1 != null && serialPart2 != null) {
                            serialNumber = serialPart1 + serialPart2;
                            Intent getSN = new Intent("BLE_SN_PER_14");
                            getSN.putExtra("BLE_SN_PER_14", serialNumber);
                            appContext.sendBroadcast(getSN);
                        }
                        return;

                    case 0x16:
                        Logger.debugTag("开始上传数据", "……");
                        break;
                    case 0x17: {
                        Logger.logTag("SimpleBleUtils", "");
                        Intent getAskBinLenght = new Intent(BleConstants.ACTION_OTA_ASK_BIN_LENGTH);
                        appContext.sendBroadcast(getAskBinLenght);

                        Intent intentLenght = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                        intentLenght.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, "SimpleBleUtils---->>>>>>>>>>>收到询问bin文件长度");
                        appContext.sendBroadcast(intentLenght);
                        return;
                    }
                    case 0x18: {
                        Logger.logTag("SimpleBleUtils", "");
                        Intent intentByte = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                        intentByte.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, "SimpleBleUtils------>请求ble 升级的文件长度");
                        appContext.sendBroadcast(intentByte);
                        break;
                    }

                    // Alarm replies. Every sub-command returns, so none of them gets an
                    // acknowledgement packet.
                    case 0x19:

                        switch (dataCmd) {

                            case 1:
                                if (this.writeQueue.size() > 0) {
                                    writeQueue.remove();
                                }
                                nextWrite();
                                return;
                            case 2: {
                                if (this.writeQueue.size() > 0) {
                                    writeQueue.remove();
                                }
                                // The alarm fields run to byte 10, so at least 11 bytes are
                                // needed.
                                if (bytes.length <= 10) {
                                    return;
                                }
                                AlarmStore alarmManager = new AlarmStore(appContext);
                                int hours = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);
                                int minues = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6);
                                int repeatDays = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);
                                //是否持续
                                boolean repeat = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8) == 1;
                                //闹钟等级
                                int alarmNumber = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9);
                                boolean isOpen = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10) == 1;
                                // Alarm numbers are 1-based. Numbers outside 1 to the stored count
                                // are ignored, and the stored alarm keeps its action.
                                if (alarmNumber < 1 || alarmNumber > alarmManager.getAlarms().size()) {
                                    return;
                                }
                                alarmManager.updateAlarm(alarmNumber - 1, new AlarmStore.AlarmItem(hours * 60 + minues, isOpen, repeat, repeatDays, alarmManager.getAlarm(alarmNumber - 1).getAction()));
                                Intent intent2 = new Intent(BleConstants.ACTION_ALARM_EVENT_UPDATE);
                                appContext.sendBroadcast(intent2);
                                // Asks for the next alarm, so reading the list continues reply by
                                // reply.
                                if (alarmNumber < alarmManager.getAlarms().size()) {
                                    readAlarmSet(alarmNumber);
                                }
                                return;
                            }
                            case 3:
                                if (this.writeQueue.size() > 0) {
                                    writeQueue.remove();
                                }
                                return;
                            case 4:
                                if (this.writeQueue.size() > 0) {
                                    writeQueue.remove();
                                }
                                // An 18-byte reply holds three 4-byte alarm entries at offsets 5,
                                // 9 and 13, each passed to dispatchAlarm.
                                if (18 == characteristic.getValue().length) {
                                    AlarmEventDispatcher alarmManage = new AlarmEventDispatcher(appContext);
                                    characteristic.getValue();

                                    for (int i = 0; i < characteristic.getValue().length; i++) {
                                    }
                                    for (int i = 0; i < 3; i++) {
                                        alarmManage.dispatchAlarm(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, i * 4 + 5)
                                                , characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, i * 4 + 6),
                                                characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, i * 4 + 7),
                                                characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, i * 4 + 8));
                                    }
                                    Intent intent2 = new Intent(BleConstants.ACTION_ALARM_EVENT_UPDATE);
                                    appContext.sendBroadcast(intent2);
                                }
                                return;
                            default:
                                return;
                        }
                    // Sub 2 carries a reading and gets the acknowledgement. Any other sub-command
                    // gets the group 0x0A sub 0x03 reply instead.
                    case 0x1A:
                        if (dataCmd == 2) {
                            Logger.traceTag("ARZE33", "");
                            WatchData watchData = new WatchData();

                            // Raw value little-endian in bytes 12-13.
                            int uVData = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 12) + (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 13) << 8);
                            Logger.traceTag("", uVData + "");

                            // Round to the nearest hundred
                            int hundreds = uVData / 100;
                            // Halves round up: 1260 gives 12 remainder 60, so 13, and 1249 gives
                            // 12.
                            int uvShiftNum = uVData % 100;

                            if (uvShiftNum >= 50) {
                                uVData = hundreds + 1;
                            } else {
                                uVData = hundreds;
                            }
                            Logger.traceTag("", uVData + "");


                            // Capped at 15: 1800 would give 18 and is stored as 15.
                            int uvIndex = uVData > 15 ? 15 : uVData;
                            watchData.setUvIndex(uvIndex);

                            watchData.updateFromTimestamp(System.currentTimeMillis());
                            Intent intenUV = new Intent("DATA_UV");

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("uvEntity", watchData);
                            intenUV.putExtras(bundle);
                            appContext.sendBroadcast(intenUV);

                        } else {
                            if (this.writeQueue.size() > 0) {
                                writeQueue.remove();
                            }
                            sendUvReply();
                            return;
                        }

                        break;
                    case 0x1B: {
                        Logger.log("UpdateUtils  checkFileIntent--------->MCU返回文件校验值");
                        if (this.writeQueue.size() > 0) {
                            writeQueue.remove();
                        }

                        Intent fileDetecte = new Intent(BleConstants.ACTION_OTA_CHECK_FILE);
                        appContext.sendBroadcast(fileDetecte);
                        Intent intentDetecte = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                        intentDetecte.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, "SimpleBleUtils--------->MCU返回文件校验值");
                        appContext.sendBroadcast(intentDetecte);
                        return;
                    }

                    // Sets logEnabled even when the reply is too short to parse. The fields need
                    // more than 13 bytes.
                    case 0x1C: {
                        BleUtils.logEnabled = true;
                        if (this.writeQueue.size() > 0) {
                            writeQueue.remove();
                        }
                        if (bytes.length <= 13) {
                            break;
                        }
                        fwVersion = new String(subBytes(bytes, 5, 8));
                        BleService.firmwareVersion = fwVersion;
                        powerLevel = bytes[13];
                        BleService.blePower = powerLevel;
                        Intent intentPower = new Intent(BleConstants.ACTION_GET_POWER);
                        intentPower.putExtra("BLE_GET_POWER", powerLevel);
                        intentPower.putExtra("BLE_GET_FW_VERSION", fwVersion);
                        appContext.sendBroadcast(intentPower);
                        Logger.debugTag("SimpleBleUtils", fwVersion + "-----------------------" + powerLevel);
                        break;
                    }

                    case 0x29:
                        switch (dataCmd) {
                            case 0x01: {
                                Intent intent = new Intent(BleConstants.ACTION_MCU_ALARM_EVENT);
                                appContext.sendBroadcast(intent);
                                return;
                            }
                        }
                        break;

                    // 32-bit little-endian offset from bytes 5-8. The sum is formed as int before
                    // widening, so a byte 8 of 0x80 or more yields a negative value.
                    case 0x37: {
                        Intent intentFls = new Intent(BleConstants.ACTION_OTA_ASK_BIN_FLAG);
                        long flagIndex = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5)
                                + (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6) << 8)
                                + (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7) << 16)
                                + (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8) << 24);
                        Logger.logTag("SimpleBleUtils", flagIndex + "");
                        Intent intentIndex = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                        intentIndex.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, flagIndex + "");
                        appContext.sendBroadcast(intentIndex);

                        intentFls.putExtra("BLE_OTA_ASK_BIN_FLAG_INDEX_ACTION", flagIndex);
                        appContext.sendBroadcast(intentFls);

                        return;
                    }
                    case 0x38:
                        Logger.logTag("SimpleBleUtils", "升级的偏移量数据");
                        break;
                    case 0x46: {
                        // Step total little-endian in bytes 4-7; each signed byte is made unsigned
                        // by adding 256. Example: 0x10, 0x27, 0x00, 0x00 gives 10000.
                        if (bytes.length < 8) {
                            break;
                        }
                        int[] steps = new int[4];
                        steps[0] = bytes[4];
                        if ((steps[0] & 0x80) != 0) {
                            steps[0] += 256;
                        }
                        steps[1] = bytes[5];
                        if ((steps[1] & 0x80) != 0) {
                            steps[1] += 256;
                        }
                        steps[2] = bytes[6];
                        if ((steps[2] & 0x80) != 0) {
                            steps[2] += 256;
                        }
                        steps[3] = bytes[7];
                        if ((steps[3] & 0x80) != 0) {
                            steps[3] += 256;
                        }

                        // Little-endian 32-bit step count
                        int todayStep = steps[0] + steps[1] * 256 + steps[2] * 256 * 256 + steps[3] * 256 * 256 * 256;


                        Logger.trace(todayStep + "");
                        Intent intentTodayStep = new Intent(BleConstants.DATA_SEND_ACTION);
                        intentTodayStep.putExtra(BleConstants.DATA_SEND_ACTION, todayStep + "");
                        appContext.sendBroadcast(intentTodayStep);


                        Intent putNewStep = new Intent(BleConstants.ACTION_PUT_NEW_STEPS);
                        putNewStep.putExtra("BLE_PUT_NEW_STEPS", todayStep + "");
                        appContext.sendBroadcast(putNewStep);

                        if (this.writeQueue.size() > 0) {
                            writeQueue.remove();
                        }

                        break;
                    }

                    case 0x47: {
                        Logger.logTag("SimpleBleUtils", "");
                        Intent endTransmission = new Intent(BleConstants.ACTION_OTA_ASK_UPDATE_SUCCEED);
                        appContext.sendBroadcast(endTransmission);

                        Intent intenfOtaFinish = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                        intenfOtaFinish.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, "SimpleBleUtils------>OTA上传完成");
                        appContext.sendBroadcast(intenfOtaFinish);
                        return;
                    }

                    case 0x48: {
                        Logger.logTag("SimpleBleUtils", "升级数据传输完成");
                        Intent intent3 = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                        intent3.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, "SimpleBleUtils----------升级数据传输完成");
                        appContext.sendBroadcast(intent3);

                        break;
                    }

                    default:
                        break;
                }
                // Acknowledges with CODE_FAIL_PACKET when the last byte does not equal the
                // additive checksum, otherwise with CODE_SUCCESS_PACKET.
                if (bytes[bytes.length - 1] != expectedSum) {
                    notifyCodeFail();
                } else {
                    notifyCodeSuccess();
                }
            }
        } else if (readUuidText.equals(uuid)) {


            Logger.logTag("ARZE8", " get data");
            // History packets are ignored outside a download, below 7 bytes, or while StateFlags
            // is not in the ready state.
            if (!this.receiving || bytes.length < 7 || !StateFlags.isReadyState()) {
                return;
            }

            // Packet index little-endian in bytes 1-2.
            int index = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1) + (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2) << 8);

            // A packet with the same index as the last accepted one is dropped.
            if (lastIndex != index) {
                Logger.logTag("ARZE8", " get data 111");
            } else {
                return;
            }
            lastIndex = index;
            Logger.log("数据--11111111111111111111111111111111111111读取的包数 -- index " + index);
            Intent intent2 = new Intent(BleConstants.DATA_SEND_ACTION);
            intent2.putExtra(BleConstants.DATA_SEND_ACTION, "SimpleBleUtils---读取的包数 : " + index);
            appContext.sendBroadcast(intent2);

            Intent intentProgress = new Intent();
            intentProgress.setAction(BleConstants.ACTION_UPDATE_SPORT_DATA);
            intentProgress.putExtra(BleConstants.EXTRA_ALL_COUNT, allCount);
            // The progress count is 1-based: packet 0 reports 1 of allCount.
            intentProgress.putExtra(BleConstants.EXTRA_CURRENT_COUNT, index + 1);
            appContext.sendBroadcast(intentProgress);
            if (this.writeQueue.size() > 0) {
                writeQueue.remove();
            }

            // Only the expected packet is processed. Any other index asks again for currentIndex
            // and restarts the 3 s timeout.
            if (index != currentIndex) {
                // Out of order: ask again for the expected packet
                requestDataByIndex(currentIndex);
                scheduleTimeout(3000);
            } else {
                // Packet 0 resets the empty-packet count and the default slot base of 8 for the
                // offsets below.
                if (index == 0) {
                    validPacketCount = 0;
                    slotBase = 8;
                }

                // A packet failing checkPacketSum is dropped without a new request; the timeout
                // already scheduled for it is left to handle it.
                if (checkPacketSum(bytes)) {
                    // 0xFF in bytes 3 and 4 marks an empty packet: no records are built, but it is
                    // counted and bytes 5-6 are added to the offset used by later packets.
                    if (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3) == 0xFF &&
                            characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4) == 0xFF) {
                        validPacketCount++;
                        totalSteps += characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5) + (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6) << 8);
                        onDataPacketReceived(index);
                        intent2 = new Intent(BleConstants.DATA_SEND_ACTION);
                        DateUtils2.formatTime(getSlotTime(startDate, slotBase - 0));
                        Integer invalidStep = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);
                        intent2.putExtra(BleConstants.DATA_SEND_ACTION, "空包》》时间=>>" + invalidStep);
                        appContext.sendBroadcast(intent2);
                        // A download of one empty packet ends with resetDataState, which also
                        // sends the clear-all command to the watch.
                        if (1 == allCount) {
                            resetDataState();

                        }
                    } else {
                        // In the first packet an 0xFFFF slot ends the valid data
                        int validSlots = 8;
                        // Up to 8 two-byte slots start at byte 3. In packet 0 the first 0xFFFF
                        // slot, say slot 5, limits the slots to 5 and sets slotBase to 5.
                        if (index == 0) {
                            for (int i = 0; i < 8 && 4 + i * 2 < bytes.length; i++) {
                                if (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3 + i * 2) == 0xFF &&
                                        characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4 + i * 2) == 0xFF) {
                                    slotBase = i;
                                    validSlots = i;
                                    break;
                                }
                            }
                        }
                        // Never reads past the packet: a 12-byte packet has (12 - 3) / 2 = 4
                        // slots.
                        validSlots = Math.min(validSlots, (bytes.length - 3) / 2);
                        Date slotTime;
                        byte[] data = characteristic.getValue();
                        // In packet 0 with slotBase 5, slot 0 is 30 and slot 4 is 10 minutes
                        // before start. Packet 1 with no empty packets uses offset 8 - i + 5, so
                        // slot 0 is 70 and slot 7 is 35 minutes back: packets go back in time
                        // while slots within a packet go forward.
                        for (int i = 0; i < validSlots; i++) {
                            if (index == 0) {
                                slotTime = getSlotTime(startDate, slotBase - i);
                            } else {
                                slotTime = getSlotTime(startDate, (index - validPacketCount) * 8 - i + totalSteps + slotBase);
                            }
                            int state = 2;
                            // The top bit of a slot's high byte selects state 3 and is masked off
                            // the value, so 0x2C, 0x81 gives 300 in state 3. Without it the state
                            // is 2 and all 16 bits count.
                            if (((0xff & data[4 + i * 2]) >> 7) == 1) {
                                Log.w("ARZE55", "");
                                state = 3;
                            }
                            int stepInTime = 0;
                            if (state == 3) {
                                stepInTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3 + i * 2) +
                                        ((characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4 + i * 2) & (0x7f)) << 8);
                            } else {
                                stepInTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3 + i * 2) +
                                        (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4 + i * 2) << 8);
                            }
                            WatchRecord mStepsItem = new WatchRecord(slotTime,
                                    stepInTime, stepInTime, sitTarget, sleepTarget, stepTarget, state);

                            if (lastDate != slotTime) {
                                // Slot values of 10000 or more are not stored.
                                if (mStepsItem.getSteps() < 10000) {
                                    Logger.logTag("数据--SimpleBleUtils", mStepsItem.getSteps() + "");
                                    intent2 = new Intent(BleConstants.DATA_SEND_ACTION);
                                    intent2.putExtra(BleConstants.DATA_SEND_ACTION, "SimpleBleUtils---刷出的数据 : " + mStepsItem.getSteps());
                                    appContext.sendBroadcast(intent2);

                                    pendingRecords.add(mStepsItem);
                                }
                            }
                            lastDate = slotTime;
                        }
                        // Called once after all slots, moving the download on to the next packet
                        // or finishing it.
                        onDataPacketReceived(index);
                    }
                }
            }
        } else if (!otaUuidText.equals(uuid) && otaUuidText.equals(uuid)) {
        }


    }

    /**
     * Current step total little-endian in bytes 7-10 of the count reply.
     */
    private int readStepCount(BluetoothGattCharacteristic characteristic) {
        return characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7)
                + (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8) << 8)
                + (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9) << 16)
                + (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10) << 24);
    }

    /**
     * Decides on currentIndex, not on the argument. The caller only passes the index that equals
     * it, so the two agree. Nothing happens if currentIndex is already past allCount - 1.
     */
    private void onDataPacketReceived(int index) {
        // Last packet: stops the timeout, ends receiving, asks for today's steps, saves the
        // records and restores the 800 ms write timeout.
        if (currentIndex == allCount - 1) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            receiving = false;
            waiting = false;
            packetRetryCount = 0;
            requestTodaySteps();
            saveData();
            Intent dataOk = new Intent(BleConstants.DATA_SEND_ACTION);
            dataOk.putExtra(BleConstants.DATA_SEND_ACTION, "SimpleBleUtils---接受数据完成 ");
            appContext.sendBroadcast(dataOk);
            writeTimeoutMs = 800;
            StateFlags.reset();
        } else if (currentIndex < allCount - 1) {
            waiting = false;
            currentIndex = index + 1;
            requestDataByIndex(currentIndex);
            scheduleTimeout(3000);
        }
    }

    /**
     * Unlike checksum(), this adds every byte before the last, header included, and then 0x26.
     * Both sides of the comparison are signed byte values, so values above 0x7F compare correctly.
     */
    private boolean checkPacketSum(byte[] packet) {
        boolean isValid = false;
        int validationByte = packet[packet.length - 1];
        byte sum = 0;
        int i = 0;
        while (i < packet.length - 1) {
            sum = (byte) ((sum + packet[i]) & 0xff);
            i++;
        }
        sum = (byte) ((sum + 0x26) & 0xff);
        if (validationByte == sum) {
            isValid = true;
        }

        return isValid;
    }


    /**
     * Ends the download flag and resets lastIndex, and also tells the watch to clear all data.
     */
    final void resetDataState() {
        dataSyncing = false;
        clearAllData();
        lastIndex = -1;
    }


    /**
     * Group 0x0E sub 0x03, checksum 0x11.
     */
    public void sendFixedCommand() {

        byte[] command = new byte[]{0x24, 0x03, 0x02, 0x0E, 0x03, 0x00};

        command[command.length - 1] = checksum(command);
        dispatchCommand(command);
    }


    private void notifyWriteFail() {
        Logger.log("SimpleBleUtils toWriteOfCodeFail");
        dispatchCommand(new byte[0]);
    }

    private void notifyWriteSuccess() {
        Logger.log("SimpleBleUtils toWriteOfCodeSuccee");
        dispatchCommand(new byte[0]);
    }

    /**
     * allCount must be set by the count reply first. startDate is taken now and every slot time is
     * counted back from it. The first request and its 3 s timeout start the packet chain that
     * onDataPacketReceived continues.
     */
    private void startGetData() {
        if (allCount > 0) {
            Logger.logTag("ARZE8", "Run------------start to get data");
            this.receiving = true;
            this.waiting = false;
            this.packetRetryCount = 0;
            this.totalSteps = 0;
            this.waiting = false;
            this.pendingRecords.clear();
            WatchSettings settings = WatchSettings.getInstance();
            this.stepTarget = settings.getUserStepTarget();
            this.sitTarget = settings.getUserSitTarget();
            this.sleepTarget = settings.getUserSleepTarget();
            this.calendar = Calendar.getInstance();
            this.startDate = new Date();
            this.currentIndex = 0;
            this.requestDataByIndex(0);
            scheduleTimeout(3000);
            BleService.otaRunning = false;
        } else {

            // With no packets the download never starts: a failure broadcast with EXTRA_NO_DATA
            // goes out and the recorder is unpaused.
            Logger.logTag("ARZE8", "Run------------start to get data fail");
            BleService.otaRunning = false;

            Intent failIntent = new Intent(BleConstants.ACTION_UPLOAD_FAIL);
            this.allCount = 0;
            sportRecorder.setPaused(false);
            failIntent.putExtra(BleConstants.EXTRA_NO_DATA, 0);
            appContext.sendBroadcast(failIntent);
        }

    }

    /**
     * An empty record list is reported as an upload failure. Otherwise SaveDataThread gets the
     * list together with this manager.
     */
    private synchronized void saveData() {
        dataSyncing = false;
        if (pendingRecords.size() == 0) {
            Logger.logTag("ARZE8", "run save to data");
            Intent failIntent = new Intent(BleConstants.ACTION_UPLOAD_FAIL);
            sportRecorder.setPaused(false);
            appContext.sendBroadcast(failIntent);
        } else {
            SaveDataThread thread = new SaveDataThread(this, pendingRecords);
            thread.start();
        }

    }


    /**
     * Returns the time (index + 1) * 5 minutes before date: index 5 gives 30 minutes back. It
     * overwrites the shared calendar on each call.
     */
    public Date getSlotTime(Date date, int index) {
        calendar.setTime(date);
        // Records are 5 minutes apart
        int minutes = (index + 1) * 5;
        calendar.add(Calendar.MINUTE, -minutes);
        return calendar.getTime();
    }


    /**
     * 0x23-family packet. The watch face value 0 to 4 goes into the byte before the checksum, and
     * any other value leaves 0x00. With face 0 checksumXor gives 0xF1. Byte 2 is 0x06, so
     * dispatchCommand writes it twice.
     */
    public void setStopTiming(int watchFace, boolean enabled) {
        Log.w("", "run------------------>stopShowTiMing");
        byte[] watchFaceBytes = new byte[]{0x23, 0x01, 0x06, 0x31, -127, 0x01, 0x02, 0x04, 0x00, 0x00};
        switch (watchFace) {
            case 0x0:
                watchFaceBytes[watchFaceBytes.length - 2] = 0x00;
                break;
            case 0x01:
                watchFaceBytes[watchFaceBytes.length - 2] = 0x01;
                break;
            case 0x02:
                watchFaceBytes[watchFaceBytes.length - 2] = 0x02;
                break;
            case 0x03:
                watchFaceBytes[watchFaceBytes.length - 2] = 0x03;
                break;
            case 0x04:
                watchFaceBytes[watchFaceBytes.length - 2] = 0x04;
                break;
        }
        watchFaceBytes[watchFaceBytes.length - 1] = checksumXor(watchFaceBytes);
        Log.w("ARZE", "Run----------------------->" + watchFaceBytes[2]);
        dispatchCommand(watchFaceBytes);
    }


    /**
     * Returns without sending for a goal outside 0 to 3 or more than 65535 steps. Steps go
     * big-endian here, high byte first: 10000 gives 0x27, 0x10.
     */
    public void sendSportSetting(int goal, int steps) {
        if (goal > 3 | goal < 0) {
            return;
        }

        if (steps > 65535) {
            return;
        }
        byte high, low;
        if (steps > 255) {
            low = (byte) (steps % 256);
            high = (byte) (steps / 256);
        } else {
            high = 0;
            low = (byte) steps;
        }

        byte[] sportBytes = new byte[]{
                0x23, 0x01, 0x06, 0x31, -127, 0x01,
                0x02,

                0x02,

                (byte) goal,

                high,
                low,

                0x00, // checksum
        };
        sportBytes[sportBytes.length - 1] = checksumXor(sportBytes);
        dispatchCommand(sportBytes);


    }


    /**
     * Same 0x23 header, with sub-command 0x05 and the sport type in byte 8.
     */
    public void sendSportState(int sportType) {


        byte[] command = new byte[]{0x23, 0x01, 0x06, 0x31, -127, 0x01, 0x02, 0x05, (byte) sportType, 0x00};
        command[command.length - 1] = checksumXor(command);
        dispatchCommand(command);
    }


    /**
     * The year goes big-endian in two bytes, so 300 gives 0x01, 0x2C. The other fields are one
     * byte each.
     */
    public void sendDateTimePacket(int year, int month, int day, int hour, int minute ,int second) {
        byte high, low;
        if (year > 255) {
            low = (byte) (year % 256);
            high = (byte) (year / 256);
        } else {
            low = (byte) year;
            high = 0;
        }


        byte[] bytes = new byte[]{0x23, 0x01, 0x06, 0x31, -127, 0x01, 0x02, 0x01,
                high, low,
                (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) second,
                0x00};

        bytes[bytes.length - 1] = checksumXor(bytes);

        dispatchCommand(bytes);
    }

    /**
     * Adds each byte XORed with its own position, over all bytes but the last, and keeps the low 8
     * bits. The signed casts do not change that result, since only the sum modulo 256 is kept.
     */
    private byte checksumXor(byte[] bytes) {
        int sum = 0;
        int i = 0;
        while (i < bytes.length - 1) {
            sum += (byte) ((bytes[i] ^ i) & 0xff);
            i++;
        }
        return (byte) sum;
    }


    public StatusFlags getSportRecorder() {
        return this.sportRecorder;
    }

    /**
     * Group 0x0A sub 0x01 with 0x13 in byte 5, checksum 0x0A + 0x01 + 0x13 = 0x1E.
     */
    private void sendAuthorizationReply() {

        byte[] command = new byte[]{0x24, 0x04, 0x02, 0x0A, 0x01, 0x13, 0x00};
        command[command.length - 1] = checksum(command);
        dispatchCommand(command);
    }


    /**
     * Needs at least three stored alarms, and only the first three are sent as 4-byte entries at
     * offsets 5, 9 and 13.
     */
    public void sendAlarmList() {
        List<AlarmStore.AlarmItem> alarms = new AlarmStore(appContext).getAlarms();
        if (alarms.size() >= 3) {
            Log.w("ARZE24", "Run------------------>" + alarms.size());
        } else {
            return;
        }

        byte[] alarmBytes = new byte[]{0x24, 0x0F, 0x02, 0x09, 0x03,
                0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00,
                0x00};
        for (int i = 0; i < 3; i++) {
            int hour, minue;
            AlarmStore.AlarmItem alarm = alarms.get(i);
            int minutesOfDay = alarm.getTime();
            hour = minutesOfDay / 60;
            minue = minutesOfDay % 60;
            alarmBytes[5 + i * 4] = (byte) (hour);
            alarmBytes[6 + i * 4] = (byte) (minue);
            alarmBytes[7 + i * 4] = (byte) alarm.getRepeatDays();
            // Alarm number in the high nibble
            alarmBytes[8 + i * 4] += (byte) (i + 1 << 4);
            alarmBytes[8 + i * 4] += (byte) ((alarm.isEnabled() ? 1 : 0) << 3);
            alarmBytes[8 + i * 4] += (byte) (alarm.isRepeat() ? 1 : 0);
            Log.w("ARZE24", (alarmBytes[7 + i * 4] & 0xff) + "");

        }

        alarmBytes[alarmBytes.length - 1] = checksum(alarmBytes);
        for (int i = 0; i < alarmBytes.length; i++) {
            Log.w("ARZE24", "Run------------------>" + (alarmBytes[i] & 0xff));
        }
        dispatchCommand(alarmBytes);
    }


    /**
     * Group 0x04 sub 0x02: hand positions in bytes 5-7, then the date and time in bytes 8-13. Byte
     * 14 stays zero but is included in the checksum. The packet is also stored in
     * TimePacketBuilder.
     */
    public void sendDateTime(Date date, int handHour, int handMinute, int handSecond) {
        byte[] formarBytes = new byte[]{0x24, 0x0D, 0x02, 0x04, 0x02,
                0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00};
        formarBytes[5] = (byte) handHour;
        formarBytes[6] = (byte) handMinute;
        formarBytes[7] = (byte) handSecond;


        // Date.getYear() counts from 1900, so % 100 keeps the last two digits: 124 gives 24.
        // getMonth() is 0-based, and all fields use the default time zone.
        int i_year = date.getYear();
        int i_month = date.getMonth() + 1;
        int i_day = date.getDate();
        int i_hour = date.getHours();
        int i_min = date.getMinutes();
        int i_sec = date.getSeconds();

        formarBytes[8] = (byte) (i_year % 100);

        formarBytes[9] = (byte) i_month;

        formarBytes[10] = (byte) i_day;


        formarBytes[11] = (byte) i_hour;

        formarBytes[12] = (byte) i_min;

        formarBytes[13] = (byte) i_sec;

        formarBytes[formarBytes.length - 1] = checksum(formarBytes);

        TimePacketBuilder.getInstance().setPacket(formarBytes);
        Log.e("", "bytes[2]  ==== " + formarBytes[2]);

        dispatchCommand(formarBytes);
    }


    /**
     * Needs at least seven keys from AppNotifyConfig. Keys 0-6 are read in order and mapped to
     * distinct bits, so += acts as a bitwise OR: all six byte-5 bits set give 0x01 + 0x02 + 0x10 +
     * 0x20 + 0x40 + 0x80 = 0xF3.
     */
    public void sendNotifySettings() {
        String[] notifyName = AppNotifyConfig.getNotifyKeys();

        if (notifyName.length < 7) {
            return;
        }

        byte[] bytes = new byte[]{0x24, 0x05, 0x02, 0x03, 0x04, 0x00, 0x00, 0x00};
        boolean wechat_b = WatchSettings.getInstance().getBooleanByKey(notifyName[0], false);
        boolean qq_b = WatchSettings.getInstance().getBooleanByKey(notifyName[1], false);
        boolean line = WatchSettings.getInstance().getBooleanByKey(notifyName[2], false);
        boolean facebook = WatchSettings.getInstance().getBooleanByKey(notifyName[3], false);
        boolean skype = WatchSettings.getInstance().getBooleanByKey(notifyName[4], false);
        boolean twitter = WatchSettings.getInstance().getBooleanByKey(notifyName[5], false);
        boolean sms = WatchSettings.getInstance().getBooleanByKey(notifyName[6], false);
        boolean call = WatchSettings.getInstance().isCallNotify();
        boolean message = WatchSettings.getInstance().isSmsNotify();
        if (line) {
            bytes[5] += 0x01;
        }
        if (wechat_b) {
            bytes[5] += 0x02;
        }
        if (qq_b) {
            bytes[5] += 0x10;
        }
        if (facebook) {
            bytes[6] += 0x01;
        }
        if (skype) {
            bytes[5] += 0x20;
        }
        if (twitter) {
            bytes[5] += 0x40;
        }
        if (sms) {
            bytes[5] += 0x80;
        }
        if (call) {
            bytes[6] += 0x04;
        }
        if (message) {
            bytes[6] += 0x08;
        }
        bytes[bytes.length - 1] = checksum(bytes);
        dispatchCommand(bytes);
    }

    /**
     * Group 0x05 sub 0x04, sent in answer to a 0x15/0x03 reply.
     */
    private void sendTimingReply() {

        byte[] command = new byte[]{0x24, 0x03, 0x02, 0x05, 0x04, 0x00};
        command[command.length - 1] = checksum(command);
        dispatchCommand(command);
    }

    public void onIdle() {
    }

    /**
     * Notification kinds for sendNotify. buildNotifyPacket maps each constant to one bit of byte 5
     * or byte 6, and a constant without a case there sends no bit.
     */
    public enum NotifyType {
        QQ, WEICHAR, TENT_WEIBO, SKYPE, SINA_WEIBO, FACEBOOK, TWITTER, WHATSAPP, LINE, APP_OTHER, CALL, SMS, CALL_MISS,
        EVENT, EMAIL, MOMO
    }

    /**
     * FIRST selects sub-command 0x11 in sendSetupStep, and any other step selects 0x12.
     */
    public enum SetupStep {
        FIRST, SECOND
    }


}
