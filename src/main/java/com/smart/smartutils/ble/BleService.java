/*
 * Runs the Android service that owns the Bluetooth LE link to a watch and turns phone activity
 * into commands for it. It builds a SimpleBleManager with itself as the callback, so link states,
 * scan results and GATT reads and writes come back through the BleCallback methods. Phone events
 * from PhoneEventMonitor and broadcasts caught by ActionReceiver become watch notifications or
 * queued handler messages. Clients bind through LocalBinder and call the public methods, which
 * mostly pass straight to bleManager. Reconnect counters, the OTA and authorization flags and the
 * stored device address are shared between these callbacks. All delayed work goes through the one
 * handler, keyed by the MSG_ codes.
 */
package com.smart.smartutils.ble;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.smart.smartutils.ble.BleUtils.BleCallback;
import com.smart.smartutils.ble.BleUtils.BleState;
import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.eventListener.PhoneEventMonitor;
import com.smart.smartutils.lock.LockActivity;
import com.smart.smartutils.log.AppNotifyConfig;
import com.smart.smartutils.log.BlacklistUtils;
import com.smart.smartutils.log.DeviceModelChecker;
import com.smart.smartutils.log.Logger;
import com.smart.smartutils.log.VibratorUtils;
import com.smart.smartutils.alarm.AlarmStore;
import com.smart.smartutils.alarm.AlarmStore.AlarmItem;
import com.smart.smartutils.log.data.DataCenter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Gets link and GATT callbacks from bleManager and phone events from PhoneEventMonitor. State
 * changes are passed on to every registered BleEventListener after this class has handled them.
 */
public class BleService extends Service implements BleCallback,
        PhoneEventMonitor.EventCallback {

    /**
     * Gets every BleState after onBleStateChanged has applied its own handling, so a listener sees
     * the state after gattReady, the reconnect counters and the stored address have been updated.
     */
    public interface BleEventListener {
        void onEvent(BleState state);
    }

    /**
     * One binder instance is returned for every bind, so every client reaches the same service
     * object.
     */
    private   final LocalBinder binder =  new LocalBinder();

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    /**
     * Key of the secure setting read by isNotificationListenerEnabled.
     */
    private static final String notificationListenersKey
            = "enabled_notification_listeners";

    private static final String LOG_TAG = "BindService";

    /**
     * These three flags record whether the arrival notification of a call, missed call or SMS was
     * actually sent, so the matching read event only clears what the watch was shown.
     */
    private boolean callIncomingNotified;
    private boolean callMissedNotified;
    private boolean smsNotified;

    /**
     * Holds the result of initServiceNotifications after a successful discovery. It is set false
     * in every path that broadcasts ACTION_OTA_CAN_UPDATE.
     */
    public boolean gattReady;

    /**
     * Decides whether onServicesDiscovered calls sendReadyState(true) or sendReadyState(false) on
     * the watch.
     */
    public static boolean sendAuthorization = false;
    public SimpleBleManager bleManager;
    public DataCenter dataCenter;
    private  SyncStateObservable scanObservable;
    private PhoneEventMonitor notificationListener;
    private AssistConnection assistConnection;
    public   List<BleEventListener> bleListeners;//蓝牙监听
    private PhoneCallListener phoneListener;//电话状态监听

    /** 断开连接的次数*/
    private int disconnectCount = 0;
    /** 已连接手表*/
    String deviceAddress;
    /** 固件版本*/
    public static String firmwareVersion;
    /** 蓝牙电量*/
    public static int blePower = 0;
    /** 授权*/
    public static final int MSG_AUTHORIZE = 130;

    /**
     * True between BLE_CONN and the next BLE_DISCONN. It lets disconnectCount count only real
     * drops, not repeated disconnect reports.
     */
    private static boolean deviceConnected = false;
    /**
     * Firmware version with the dots removed, parsed in onCharacteristicRead, for example "1.2.3"
     * gives 123.0.
     */
    private float fwVersionFloat;  //Floating point firmware version


    /**
     * Message codes 122..137 must stay distinct because they share one handler. MSG_START_SYNC
     * and MSG_AUTHORIZE are public for outside senders.
     */
    public static final int MSG_START_SYNC = 127;
    /**
     * All of these codes are handled by the ServiceMessageHandler built in the handler field, so
     * sending, delaying and removing messages is the only way this class schedules that work.
     */
    private final int MSG_SYNC_TIME = 122;
    static final int MSG_QUERY_POWER = 123;
    static final int MSG_RESTORE_VOLUME = 124;//恢复音量
    static final int MSG_FIND_DEVICE = 125;
    static final int MSG_LOST_ALERT = 126;
    static final int MSG_QUERY_FW_VERSION = 128;
    static final int MSG_OTA_RESTARTED = 129;
    /**
     * Sent with a 60 s delay once reconnectCount reaches maxReconnectCount. It is removed by
     * cancelReconnect and sent right away on screen-on.
     */
    public static final int MSG_RECONNECT_TIMEOUT = 131;
    static final int MSG_CALL_READ = 132;
    static final int MSG_NOTIFY_CALL_MISS = 133;
    static final int MSG_ENABLE_BLUETOOTH = 134;
    static final int MSG_REQUEST_SERIAL = 135;
    static final int MSG_ALARM_EVENT = 136;
    private final int MSG_SCAN_TIMEOUT = 137;
    /**
     * Time in milliseconds of the last app notification sent to the watch. Starting at 0 lets the
     * first one through.
     */
    private long lastNotifyTime=0;// 上次通知时间
    /**
     * Minimum gap in milliseconds between two app notifications in onEvent, for example events at
     * 0, 2000 and 3500 ms send only the first and the last.
     */
    private  final int notifyIntervalMs=3000;//通知间隔时间
    /**
     * Static, so it is shared by all code that reads BleService.otaRunning. startDataUpload sets
     * it, and both OTA authorization paths clear it.
     */
    public static boolean otaRunning;
    /**
     * Set in the OTA branch of the AUTHORIZATION_SUCCEED broadcast and cleared when
     * ACTION_OTA_CAN_UPDATE_WURAO arrives in OTA mode.
     */
    public static boolean otaReturned = false;
    boolean cameraActivity;
    /**
     * Starts at 1 and is set to 0 on a successful service discovery. The lost-device alert in
     * BLE_DISCONN fires only when the count becomes 1 after its increment, so it fires only on the
     * first drop after a discovery, not on the first drop after startup.
     */
    private int reconnectCount = 1;// 重新连接次数
    /**
     * Once reconnectCount reaches this value, direct reconnects stop and a 60 s timer takes over.
     */
    private int maxReconnectCount = 15;// 最大连接次数
    /**
     * These five fields are filled only by parseSerialNumber and read through the getWatch
     * getters.
     */
    private int watchYear;
    private int watchMonth;
    private int watchDay;
    private int watchHour;
    private int watchMinute;
    /**
     * One-shot flag: the next BLE_DISCONN clears it and skips the reconnect. It is set by
     * connectDevice and cancelReconnect and cleared on a successful discovery.
     */
    private boolean skipReconnect;
    /**
     * Set when the reconnect limit is hit. The screen-on handler uses it to fire
     * MSG_RECONNECT_TIMEOUT early.
     */
    boolean reconnectPending=false;
    /**
     * Records that a lost-device alert was held back because a call was active. PhoneCallListener
     * sends it when the call goes idle.
     */
    private boolean callPending=false;
    /**
     * Static mode switch read by onServicesDiscovered and ActionReceiver to pick the OTA or the
     * normal authorization path.
     */
    public static boolean otaMode;
    /**
     * Guards playAlarmSound so a second alarm does not start another player while one is sounding.
     */
    boolean alarmPlaying;
    /**
     * Used as the foreground notification id in startKeepAlive and AssistConnection, so both
     * services share one id.
     */
    private final int processId = android.os.Process.myPid();// 进程号
    private ActionReceiver actionReceiver;
    MediaPlayer mediaPlayer;
    private String serialNumber;
    /**
     * Picks which characteristic writeOtaData writes to: UUID2 maps to WRITE_UUID and UUID4 to
     * OTA_UUID.
     */
    public enum OtaCharacteristic{UUID2, UUID4};
    /**
     * Created during construction, so it runs on the thread that builds the service, which for an
     * Android service is the main thread.
     */
    public Handler handler = new Handler(new ServiceMessageHandler(this));

    /**
     * Queues ScreenWakeTask on the handler instead of running it on the caller's stack.
     */
    final void postStartup() {
        handler.post(new ScreenWakeTask(this));
    }

    /**
     * 以最近的闹钟的动作开启锁屏
     */
    final void startLockScreen() {
        // The activity is started from a service, which has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is needed; the extra carries the action of the alarm chosen by
        // findNearestSlot.
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        i.setClass(this, LockActivity.class);

        Bundle b = new Bundle();
        AlarmStore alarmStore = new AlarmStore(this);
        b.putString(LockActivity.ACTION_EXTRA, alarmStore.getAlarm(findNearestSlot(alarmStore)).getAction());

        i.putExtras(b);
        startActivity(i);
    }

    /**
     * 找出时间上离现在最近的闹钟
     * @param alarmStore
     * @return
     */
    private int findNearestSlot(AlarmStore alarmStore) {

        List<AlarmItem> alarmItems = alarmStore.getAlarms();
        Date time = new Date();
        // Both the current time and each alarm time are in minutes since midnight, for example
        // 10:30 is 630.
        int now = (time.getHours() * 60) + time.getMinutes();
        int min = Integer.MAX_VALUE;
        int index = 0;

        // Find the alarm nearest to the current time of day.
        for (int i = 0; i < alarmItems.size(); i++) {
            int alarmMinutes = alarmItems.get(i).getTime();

            // The distance is a plain absolute difference and does not wrap at midnight: at 23:50
            // (1430) an alarm at 00:05 (5) is 1425 minutes away. On a tie the earlier index wins
            // because the test is strict, and an empty list returns 0.
            if (min > Math.abs(now - alarmMinutes)) {
                min = Math.abs(now - alarmMinutes);
                index = i;
            }
        }
        return index;
    }

    /**
     * Setup order matters: bleListeners must exist before any callback reaches onBleStateChanged,
     * and bleManager must exist before the adapter check and the receiver. The saved address is
     * read last, so a connect starts only once everything is wired.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        bleListeners=new ArrayList<BleEventListener>();

        phoneListener = new PhoneCallListener();

        bleManager = new SimpleBleManager(this, this);// 初始化蓝牙服务


        // Enabling the adapter does not connect by itself. The connect follows from the BLE_ON
        // case of onBleStateChanged.
        if(!bleManager.bluetoothEnabled){
            bleManager.bluetoothAdapter.enable();// 使能蓝牙
        }
        scanObservable = new SyncStateObservable();
        notificationListener=new PhoneEventMonitor(this, getPackageName());
        notificationListener.addListener(this);

        registerActionReceiver();



        startKeepAlive();


        // When the stored address is null or bluetoothEnabled is still false here, no connect is
        // tried, and BLE_ON handles it later.
        deviceAddress= WatchSettings.getInstance().getDeviceUuid();// 获取已连接的蓝牙识别ID
        if(deviceAddress !=null && bleManager.bluetoothEnabled){
            // On startup, a direct connect by address is tried first, falling back to a scan for
            // that address if it returns false.
            if (!bleManager.connectByAddress(deviceAddress)) { // 通过ID连接蓝牙
                bleManager.startTargetScan(deviceAddress);
            }
        }
    }
    /**
     * Returns the default start mode, so restart behaviour comes from Service.onStartCommand.
     */
    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        Log.d(LOG_TAG, "MyService: onStartCommand()");
        return super.onStartCommand(i, flags, startId);
    }
    /**
     * Besides reading the call state, this registers phoneListener for call-state changes. In this
     * class that is its only registration, so PhoneCallListener gets callbacks only after isInCall
     * has run once.
     */
    public boolean isInCall() {
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        if(TelephonyManager.CALL_STATE_OFFHOOK == telephony.getCallState()
                || TelephonyManager.CALL_STATE_RINGING == telephony.getCallState()){
            return true;
        }else{
            return false;
        }
    }
    @Override
    public void onStart(Intent intent, int startId) {
        Logger.info(LOG_TAG, "BindService-->onStart()");

        super.onStart(intent, startId);
    }
    @Override
    public void onDestroy() {
        Logger.info("BleService onDestroy");
        super.onDestroy();
        // After super.onDestroy the service starts itself again before unregistering its receiver.
        Intent sevice = new Intent();
        sevice.setClass(this,BleService.class);
        startService(sevice);
        //取消注册Receiver
        unregisterActionReceiver();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info("BleService BleService onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    /**
     * Called once from onCreate. assistConnection is created lazily and reset to null after use,
     * so a later call binds again with a new connection.
     */
    public void startKeepAlive() {
        // Below API 18 the service goes foreground directly. From API 18 it binds AssistService
        // instead: once connected, both go foreground with one id, AssistService stops its own
        // foreground state and is unbound.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(processId,buildForegroundNotification());
        } else {
            if (assistConnection == null) {
                assistConnection = new AssistConnection();
            }
            bindService(new Intent(this, AssistService.class),
                    assistConnection, BIND_AUTO_CREATE);
        }
    }
    private Notification buildForegroundNotification() {
        Notification notification = new Notification();
        PendingIntent pi = PendingIntent.getActivity(this, 0,
                new Intent(this, BleService.class), 0);
        return notification;
    }
    /**
     * Handles each link state, then forwards it to the listeners. A drop counts the disconnect and
     * clears GATT readiness and pending messages, then either reconnects directly, waits 60 s, or
     * does nothing when skipReconnect was set. A successful discovery stores the address and
     * resets the counters. Unhandled states are only forwarded.
     */
    @Override
    public void onBleStateChanged(BleState state) {
        switch (state) {
            case BLE_CONN:// 蓝牙已连接

                deviceConnected = true;
                break;
            case BLE_DISCONN: // 蓝牙连接断开
                /** 判断连接*/
                if(deviceConnected){
                    // The count and its broadcast under action "TIME" happen only on a
                    // connected-to-disconnected transition, not on every disconnect report.
                    disconnectCount++;
                    deviceConnected=false;
                    Intent intent = new Intent();
                    intent.setAction("TIME");
                    intent.setAction("TIME");
                    intent.putExtra(BleConstants.EXTRA_TIME, disconnectCount);
                    sendBroadcast(intent);
                }
                // Clearing gattReady and broadcasting ACTION_OTA_CAN_UPDATE tells receivers the
                // characteristics can no longer be written.
                gattReady = false;
                sendBroadcast(new Intent(BleConstants.ACTION_OTA_CAN_UPDATE));

                // Pending sync, authorization and serial-request messages are dropped so they
                // do not run against a link that is gone.
                synchronized (handler) {
                    handler.removeMessages(MSG_SYNC_TIME);
                    handler.removeMessages(MSG_QUERY_POWER);
                    handler.removeMessages(MSG_START_SYNC);
                    handler.removeMessages(MSG_AUTHORIZE);
                    handler.removeMessages(MSG_QUERY_FW_VERSION);
                    handler.removeMessages(MSG_OTA_RESTARTED);
                    handler.removeMessages(MSG_REQUEST_SERIAL);
                }
                // firmwareVersion becomes "" on a drop, so getFirmwareVersion returns null only
                // before the first read.
                firmwareVersion="";
                if(skipReconnect){
                    skipReconnect=false;
                }else {
                    if(deviceAddress!=null && bleManager.bluetoothEnabled){
                        // Example: with the maximum at 15, drops 1 to 14 after startup reconnect
                        // directly and raise the count from 1 to 15; the next drop only schedules
                        // MSG_RECONNECT_TIMEOUT 60 s later.
                        if(reconnectCount >=maxReconnectCount ){//如果大于最大连接次数
                            reconnectPending=true;
                            handler.sendEmptyMessageDelayed(MSG_RECONNECT_TIMEOUT, 60000);
                        }else{
                            bleManager.connectByAddress(deviceAddress); // 通过ID连接蓝牙
                            // The increment comes before the lost-alert test, so reconnectCount ==
                            // 1 there means it was 0, which only a successful discovery sets.
                            reconnectCount++;

                            // 防丢提醒
                            if(WatchSettings.getInstance().isLostNotify() &&
                                    reconnectCount == 1 &&
                                    !bleManager.scanning &&
                                    isInLostTimeWindow()) {

                                if(!isInCall()){
                                    // The alert fires 30 s later. A successful service discovery
                                    // in the meantime removes MSG_LOST_ALERT and cancels it.
                                    handler.sendEmptyMessageDelayed(MSG_LOST_ALERT, 30000);
                                }else{
                                    // During a call the alert is deferred rather than queued.
                                    // PhoneCallListener sends it once the call state returns to
                                    // idle.
                                    callPending = true;
                                }
                            }
                        }
                    }
                }
                break;
            case BLE_ON: // 蓝牙打开
                if(deviceAddress!=null && bleManager.bluetoothEnabled){
                    // The adapter coming back on reconnects only if no link is up.
                    if(!bleManager.ready){
                        Logger.debug("device_UUID---->" + deviceAddress);
                        bleManager.connectByAddress(deviceAddress); // 通过ID连接蓝牙
                    }
                }
                break;
            case BLE_TURNING_OFF:

                gattReady = false;
                sendBroadcast(new Intent(BleConstants.ACTION_OTA_CAN_UPDATE));
                break;
            // A failed discovery falls back to a scan for the stored address. This runs even when
            // deviceAddress is null.
            case DISCOVER_SERVICES_FAIL:// 发现服务  失败
                if (bleManager.bluetoothEnabled) {
                     bleManager.startTargetScan(deviceAddress);
                }
                break;
            case  DISCOVER_SERVICES_SUCCEE: // 发现服务 成功
                // Cancels the lost-device alert scheduled on the earlier drop, since the link came
                // back within its 30 s.
                handler.removeMessages(MSG_LOST_ALERT);
                gattReady = false;
                sendBroadcast(new Intent(BleConstants.ACTION_OTA_CAN_UPDATE));
                skipReconnect = false;
                // The address actually connected becomes the stored one. A null namePrefix is
                // saved as "D-MAP" for the device name.
                deviceAddress = bleManager.targetAddress;
                WatchSettings.getInstance().setDeviceUuid(deviceAddress);
                WatchSettings.getInstance().setDeviceName2(bleManager.namePrefix==null?"D-MAP":bleManager.namePrefix);
                // Resetting to 0 lets the next drop reconnect directly again and makes it eligible
                // for the lost-device alert.
                reconnectCount = 0;

                break;
            // Unlike BLE_DISCONN, this clears the stored address and name, so later drops and
            // BLE_ON do not reconnect.
            case  DISS_CONNECT_DEVICE:
                gattReady = false;
                sendBroadcast(new Intent(BleConstants.ACTION_OTA_CAN_UPDATE));

                firmwareVersion="";
                WatchSettings.getInstance().setDeviceUuid(null);
                WatchSettings.getInstance().setDeviceName2(null);
                break;

        }
        // Listeners are called by index on the thread that delivered the state. A listener added
        // twice is called twice.
        if(bleListeners.size()>0){
            for(int i=0;i<bleListeners.size();i++){
                bleListeners.get(i).onEvent(state);
            }
        }


    }
    /***
     * 时间判断
     * @return
     */
    private boolean isInLostTimeWindow(){
        // Works in minutes since midnight. Both bounds are exclusive, so the exact start or end
        // minute counts as outside.
        int nowTime = 0;
        Date time = new Date();
        nowTime = (time.getHours()*60)+time.getMinutes();
        boolean inWindow = true;
        int start = 0;
        int end = 0;

        start = WatchSettings.getInstance().getLostStartTime();
        end = WatchSettings.getInstance().getLostEndTime();

        // start > end means the window crosses midnight: with start 1320 (22:00) and end 420
        // (07:00), 23:00 (1380) and 06:59 (419) are inside and 12:00 is not.
        if(start>end){
            inWindow = (nowTime<end);
            inWindow |= (nowTime>start);
        }else if(nowTime>start && nowTime<end){
            inWindow = true;
        }else{  inWindow = false; }

        // Equal start and end, including both 0, mean the window is always open.
        if(start==end){
            inWindow = true;
        }

        Log.w("ARZE999","run------->isLostTime"+inWindow);
        return  inWindow;
    }

    /**
     * Each batch replaces the observable's device list and is pushed to the observers added
     * through addScanObserver.
     */
    @Override
    public void onScanResults(CopyOnWriteArrayList<BleDeviceInfo> devices) {
        scanObservable.scannedDevices =  devices;
        scanObservable.currentState= SyncStateObservable.SyncState.SANING;
        scanObservable.notifyStateChanged();
    }

    /**
     * Tells the same observers the scan has ended, without clearing the last device list.
     */
    @Override
    public void onScanStopped() {
        scanObservable.currentState= SyncStateObservable.SyncState.SAN_END;
        scanObservable.notifyStateChanged();
    }


    /**
     * Runs only on GATT_SUCCESS. It schedules the serial request, announces a first or changed
     * device, starts the sync, clears the queues and enables notifications, then sends the
     * authorization state. In OTA mode, some models skip the watch and broadcast
     * AUTHORIZATION_SUCCEED locally instead.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS){
            // 5 s after a successful discovery, MSG_REQUEST_SERIAL asks for the serial number. A
            // disconnect removes it.
            handler.sendEmptyMessageDelayed(MSG_REQUEST_SERIAL, 5000);// 5秒后发送 135
            Logger.info("onServicesDiscovered","发现服务");
            // The previous address is swapped for the current one before comparing, so
            // ACTION_UPLOAD_SUCCEED goes out only for the first device ever seen or for a
            // different one. The same device again, or a null current address, sends nothing.
            String device_UUID=WatchSettings.getInstance().getDeviceUuid();// 蓝牙地址
            String bf_device_UUID=WatchSettings.getInstance().getDeviceBeforeUuid();
            WatchSettings.getInstance().setDeviceBeforeUuid(device_UUID);
            if(bf_device_UUID==null){
                sendBroadcast(new Intent(BleConstants.ACTION_UPLOAD_SUCCEED));
            }else {
                if(bf_device_UUID!=null&&device_UUID!=null){
                    if(!bf_device_UUID.equals(device_UUID)){
                        sendBroadcast(new Intent(BleConstants.ACTION_UPLOAD_SUCCEED));
                    }
                }
            }
            // The sync is started before clearQueues, so only work queued by startDataSync itself
            // can be affected by the clear.
            startDataSync();//开始同步
            bleManager.clearQueues(); // 清除所有通道数据
            // Looks up the watch's service and turns on notifications for the command and data
            // characteristics, after the queues are cleared and before the first command.
            gattReady = bleManager.initServiceNotifications();
            Logger.info("ARZE27","run-------------->"+otaMode+" or"+sendAuthorization);
            // Outside OTA mode the watch is simply told whether the app is authorized. The
            // broadcast on the unauthorized path carries a text for NOTIFICATION_SEND_ACTION
            // receivers.
            if(!otaMode){
                if(!sendAuthorization){// 没有授权
                    Logger.info("BleScanActivity","强制授权1");
                    bleManager.sendReadyState(false);
                    Intent notification=new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                    notification.putExtra( BleConstants.NOTIFICATION_SEND_ACTION,"SimpleBleUtils----------强制授权1");
                    sendBroadcast(notification);
                }else{//已授权

                    bleManager.sendReadyState(true);
                    Logger.info("BleScanActivity","发送授权1");

                }
            }else {
                if(!sendAuthorization){
                    Logger.info("BleScanActivity","强制授权2");

                    // For the listed model categories the unauthorized OTA path acts as if
                    // authorization had succeeded. ActionReceiver then takes its OTA branch
                    // because otaMode is set.
                    if(DeviceModelChecker.matchesAnyOfCategories1_7_8_9 ()){
                        sendBroadcast(new Intent(BleConstants.AUTHORIZATION_SUCCEED));
                        bleManager.setEventFilterTypes(2);
                    }else{
                        bleManager.sendReadyState(false);
                    }
                    Intent notification=new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                    notification.putExtra(BleConstants.NOTIFICATION_SEND_ACTION,"SimpleBleUtils----------强制授权2");
                    sendBroadcast(notification);
                }else{
                    bleManager.sendReadyState(true);
                    Logger.info("BleScanActivity","发送授权2");
                    Intent notification=new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                    notification.putExtra(BleConstants.NOTIFICATION_SEND_ACTION,"SimpleBleUtils----------发送授权");
                    sendBroadcast(notification);

                }
                Logger.info("ARZE","run-----------ota  强制授权");
                // Reaching a fresh discovery in OTA mode ends the transfer flag, whichever
                // authorization branch ran.
                otaRunning = false;
            }

            Logger.info("onServicesDiscovered","当前设备是否是新版本"+BleUtils.logEnabled);

        }
    }

    /**
     * Every notification from the watch is passed to bleManager, which parses it.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt g,
                                        BluetoothGattCharacteristic c) {
        String this_uuid = c.getUuid().toString();

        bleManager.onCharacteristicChanged(c);
    }

    /**
     * Only successful reads are used. The value goes into firmwareVersion or blePower depending on
     * which standard service the characteristic belongs to, and each result is announced by
     * broadcast.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt g,
                                     BluetoothGattCharacteristic c, int status) {

        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Compare the service of the characteristic with the device information and battery services.
            String this_service = c.getService().getUuid().toString();
            if ("0000180a-0000-1000-8000-00805f9b34fb".equals(this_service)) {
                if (c.getValue() != null && c.getValue().length > 0) {
                    firmwareVersion = new String(c.getValue());
                    // Dots are removed before parsing, e.g. "1.2.3" → "123" → 123.0. A version
                    // with any other non-digit character leaves fwVersionFloat as it was.
                    try {
                        fwVersionFloat = Float.parseFloat(firmwareVersion.replace(".", ""));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    Logger.info("BleService FFFFFFFFFFFFFFFFFFFFFF "+firmwareVersion +" fwVersionFloat "+fwVersionFloat);
                    sendBroadcast(new Intent(BleConstants.ACTION_GET_FW_VERSION));// 通知获取固件版本
                }
            } else if ("0000180f-0000-1000-8000-00805f9b34fb".equals(this_service)) {
                if (c.getValue() != null && c.getValue().length > 0) {
                    // The first byte is the battery level. It goes through onStatusChanged so the
                    // same ACTION_GET_POWER broadcast is used as for other power reports.
                    blePower = (int) c.getValue()[0];
                    Logger.info("BleService blePower "+blePower);

                    onStatusChanged(blePower);

                }
            }
            // Reset after every successful read, whichever service it came from.
            BleUtils.logEnabled = false;

        }

    }

    /**
     * Only writes to the OTA characteristic are reported; the broadcast carries whether the write
     * succeeded.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt g,
                                      BluetoothGattCharacteristic c, int status) {
        Log.w("ARZE", "run-------------------->onCharacteristicWrite");

        if(c.getUuid().toString().equals(SimpleBleManager.OTA_UUID)){
            Intent intent = new Intent(BleConstants.ACTION_OTA_SEND_NEXT_OFFSET);
            intent.putExtra(BleConstants.EXTRA_OTA_SEND_NEXT_OFFSET_DATA, status==BluetoothGatt.GATT_SUCCESS);
            sendBroadcast(intent);
        }

    }
    @Override
    public void onRemoteRssi(BluetoothGatt g, int rssi, int status) {
    }

    /**
     * Stores the level in the static blePower, readable through getBlePower, and broadcasts it
     * with the extra key "BLE_GET_POWER".
     */
    @Override
    public void onStatusChanged(int status) {
        blePower = status;
        Intent intent = new Intent(BleConstants.ACTION_GET_POWER);
        intent.putExtra("BLE_GET_POWER", status);
        sendBroadcast(intent);


    }

    /**
     * Turns phone events into watch notifications. For calls and SMS the content is the number,
     * filtered by getSmsNotifyType; for app notifications it is the package name. The second
     * argument of sendNotify is false on arrival paths and true on read or removed paths.
     */
    @Override
    public void onEvent(PhoneEventMonitor.EventType eventType, String content) {

        Logger.info("FAMAR",eventType+" content:"+content);
        switch (eventType) {
            case CALL_INCOMING:// 电话来了
                Logger.info("ARZE76",eventType+" content:"+content);
                if(WatchSettings.getInstance().isCallNotify()){

                    // The true value before the switch stays in force for any notify type not
                    // listed. Contact or blacklist checks can turn it off.
                    callIncomingNotified = true;
                    switch (WatchSettings.getInstance().getSmsNotifyType()) {
                        case SMS_ALL:
                            callIncomingNotified = true;
                            break;
                        case SMS_CONTACT:
                            callIncomingNotified=new BlacklistUtils().isPhoneInContacts(this,content);
                            break;
                        case SMS_SET:
                            callIncomingNotified= new BlacklistUtils().isBlacklistedNumber(this, content);
                            break;
                    }
                    // The watch is told only when the filters pass, and callIncomingNotified
                    // records that for the CALL_READED case.
                    if(callIncomingNotified ){
                        bleManager.sendNotify(SimpleBleManager.NotifyType.CALL,false);
                        Logger.info("ARZE76","run--------->end notify");
                    }
                }
                break;
            case CALL_READED:// 电话接听

                // An answered call is reported only if its ring was shown on the watch.
                if(callIncomingNotified ){
                    handler.sendEmptyMessage(MSG_CALL_READ);
                }
                break;
            case CALL_MISSED:// 未接来电
                if(WatchSettings.getInstance().isCallNotify()){
                    // Example: with SMS_CONTACT and a number not in contacts, callMissedNotified
                    // becomes false, nothing is sent, and the later CALL_MISSED_READED does
                    // nothing.
                    callMissedNotified = true;

                    switch (WatchSettings.getInstance().getSmsNotifyType()) {
                        case SMS_ALL:
                            callMissedNotified = true;
                            break;
                        case SMS_CONTACT:
                            callMissedNotified=new BlacklistUtils().isPhoneInContacts(this, content);
                            break;
                        case SMS_SET:
                            callMissedNotified=new BlacklistUtils().isBlacklistedNumber(this, content);
                            break;
                    }
                    Logger.info("BleService isCallMiss:"+callMissedNotified);
                    if(callMissedNotified ){
                        bleManager.sendNotify(SimpleBleManager.NotifyType.CALL,true);
                        bleManager.sendNotify(SimpleBleManager.NotifyType.CALL_MISS,false);
                        // After a shown missed call, the ring notification is cleared first, then
                        // the missed-call one is sent, and DelayedCallTask is queued on the
                        // handler.
                        handler.post(new DelayedCallTask(this));
                    }
                }

                break;

            case CALL_MISSED_READED:// 未接来电已读
                // The flag is cleared so a repeated read event does not send a second clear.
                if(callMissedNotified ){
                    callMissedNotified = false;
                    bleManager.sendNotify(SimpleBleManager.NotifyType.CALL_MISS,true);
                }
                break;
            case SMS_RECEIVED:
                // When notification filtering is on, SMS inside the window from isInDndWindow are
                // dropped before the SMS setting is checked.
                if(WatchSettings.getInstance().isFilterNotify()){
                    if(isInDndWindow()){
                        break;
                    }
                }

                if(WatchSettings.getInstance().isSmsNotify()){
                    smsNotified = true;
                    switch (WatchSettings.getInstance().getSmsNotifyType()) {
                        case SMS_ALL:
                            smsNotified = true;
                            break;
                        case SMS_CONTACT:
                            smsNotified =new BlacklistUtils().isPhoneInContacts(this, content);
                            break;
                        case SMS_SET:
                            smsNotified =new BlacklistUtils().isBlacklistedNumber(this, content);
                            break;
                    }
                    Logger.info("BleService isSms:"+smsNotified);
                    if(smsNotified ){
                        bleManager.sendNotify(SimpleBleManager.NotifyType.SMS,false);
                    }
                }
                break;
            case SMS_READED:// 短信消除
                if(smsNotified ){
                    smsNotified = false;
                    bleManager.sendNotify(SimpleBleManager.NotifyType.SMS,true);
                }
                break;
            case NOTIFICATION_SHOW:// 应用通知

                if(WatchSettings.getInstance().isFilterNotify()){
                    if(isInDndWindow()){
                        Log.w("ARZE42","run------------------------>"+isInDndWindow());
                        break;
                    }
                }
                // Only packages enabled in AppNotifyConfig pass, then the 3 s throttle applies.
                // Each notification that passes sends both the QQ and the FACEBOOK notify types.
                if(AppNotifyConfig.isPackageEnabled(content) ){
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastNotifyTime > notifyIntervalMs){
                        lastNotifyTime = currentTime;
                        Log.w("ARZE42","run------------------------>"+isInDndWindow());
                        bleManager.sendNotify(SimpleBleManager.NotifyType.QQ,false);
                        bleManager.sendNotify(SimpleBleManager.NotifyType.FACEBOOK,false);
                    }
                }
                break;
            case EMAIL_RECEIVED:// 邮箱
                // An email is sent only when email notify is on and the time is outside the window
                // from isInDndWindow. Unlike SMS, this window check does not depend on
                // isFilterNotify.
                if(isInDndWindow() && WatchSettings.getInstance().isEmailNotify() || !WatchSettings.getInstance().isEmailNotify()){
                    break;
                }
                bleManager.sendNotify(SimpleBleManager.NotifyType.EMAIL,false);
                break;
            case EMAIL_READED:
                // A read email always sends a clear, whether or not its arrival was shown.
                bleManager.sendNotify(SimpleBleManager.NotifyType.EMAIL,true);
                break;
            default:
                break;

        }
    }

    public void addScanObserver(Observer observer) {

        scanObservable.addObserver(observer);
        // Scanning runs while a scan observer is attached, and removeScanObserver stops it
        // again.
        bleManager.setScanEnabled(true);

    }

    /**
     * Removing any observer turns scanning off, even if other observers remain.
     */
    public void removeScanObserver(Observer observer) {
        scanObservable.deleteObserver(observer);
        bleManager.setScanEnabled(false);
    }

    public boolean connectToDevice(String address) {
        return bleManager.connectByAddress(address);
    }

    /**
     * Setting skipReconnect first means the drop of the old link does not trigger an automatic
     * reconnect, and the scan is stopped before connecting.
     */
    public void connectDevice(BluetoothDevice device) {
        skipReconnect = true;
        bleManager.setScanEnabled(false);
        bleManager.connectTo(device);
    }

    /**
     * The address argument is stored as namePrefix, and a successful discovery later saves
     * namePrefix as the device name. The observer is detached before the targeted scan starts.
     */
    public void bindDevice(String address, Observer observer) {
        bleManager.namePrefix = address;
        scanObservable.deleteObserver(observer);
        bleManager.startTargetScan(address);
    }
    public void setOtaMode(boolean isOtaMode) {
        otaMode = isOtaMode;
    }


    /**
     * Clears namePrefix, so a later discovery stores the "D-MAP" default name.
     */
    public void unbindDevice(Observer observer) {
        bleManager.namePrefix = null;
        scanObservable.deleteObserver(observer);
        bleManager.stopTargetScan();
    }

    /**
     * Drops the pending 60 s reconnect and arms skipReconnect, so the next disconnect does not
     * reconnect either.
     */
    public void cancelReconnect(){
        synchronized (handler){
            handler.removeMessages(MSG_RECONNECT_TIMEOUT);

        }
        skipReconnect=true;
        bleManager.stopTargetScan();

    }

    public BluetoothGattService getGattService(String serviceUuid) {
        return bleManager.findService(serviceUuid);
    }


    public void writeCharacteristic(BluetoothGattService gattService, BluetoothGattCharacteristic characteristic, byte[] data) {
        bleManager.writeWithDelay(gattService, characteristic, data);
    }

    /**
     * Synchronized so two OTA writers cannot interleave packets. Null commands and commands
     * shorter than 3 bytes are ignored.
     */
    public synchronized void writeOtaData(byte[] command, OtaCharacteristic characteristicId) {
        if (command != null && command.length >= 3) {
            BluetoothGattCharacteristic c = null;

            switch (characteristicId)
            {
                case UUID2:
                    c = getCharacteristic(SimpleBleManager.WRITE_UUID);
                    break;
                case UUID4:
                    c = getCharacteristic(SimpleBleManager.OTA_UUID);
                    break;
            }
            // When the characteristic is not found, for example before discovery, the packet is
            // dropped and only logged.
            if (c != null) {
                bleManager.writeToBootLoader(c, command);

            }else {
                Logger.info("BleService characteristic null");

            }
        }

    }

    public boolean setCharacteristicNotify(BluetoothGattService gattService, String characteristicUuid, String descriptorUuid, boolean enable) {
        return bleManager.enableNotification(gattService, characteristicUuid, descriptorUuid, enable);
    }

    public BluetoothGattCharacteristic getCharacteristic(String characteristicUuid) {
        return bleManager.findCharacteristic(characteristicUuid);
    }
    public void startDataSync() {
        bleManager.startDataSync();
    }

    public void flushCommands() {
        bleManager.clearQueues();
    }

    public boolean isBluetoothEnabled() {
        return bleManager.bluetoothAdapter.isEnabled();
    }
    /**
     * Only asks the adapter to change state. Connection work follows from the states reported back
     * to onBleStateChanged.
     */
    public void setBluetoothEnabled(boolean flag) {
        if(flag){
            bleManager.bluetoothAdapter.enable()  ;  // 使能蓝牙
        }else {
            bleManager.bluetoothAdapter.disable()  ;  // 关闭蓝牙
        }
    }

    public boolean isSyncing(){
        return bleManager.ready;
    }

    public boolean isConnected(){
        return bleManager.bluetoothEnabled;
    }
    public boolean isConnecting(){
        return bleManager.ready;
    }

    public void disconnectDevice(){
        Log.w("ARZE21","arze---------->dissConnectDevice 断开");
        bleManager.disconnect();
    }
    /**
     * 拍照界面
     * @param flag
     */
    public void setCameraMode(boolean flag){
        Log.w("ARZE","arze---------->setCameraActivity"+flag);
        cameraActivity = flag;
        bleManager.setScreenMode(flag);
    }

    private static TelecomManager getTelephony(Context context) {
        return (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
    }

    /**
     * Places a call to the number only when CALL_PHONE is granted; otherwise it returns without
     * doing anything.
     */
    private void dialNumber(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel://" + number));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            this.startActivity(intent);
        }
    }


    /**
     * Handles the app broadcasts and the screen-on event registered in registerActionReceiver.
     * Most branches send a notify command or queue a handler message, and the authorization branch
     * splits on otaMode.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.info("BleService bleService action "+action);
            if (BleConstants.ACTION_EVENT_NOTIFY.equals(action)) {// 通知
                bleManager.sendNotify(SimpleBleManager.NotifyType.EVENT,false);
            } else if (BleConstants.ACTION_EVENT_NOTIFY_REMOVED.equals(action)) { // 移除
                bleManager.sendNotify(SimpleBleManager.NotifyType.EVENT,true);
            } else if (BleConstants.ACTION_NOTIFICATION_REMOVED.equals(action)) {

            } else if (BleConstants.ACTION_END_CALL.equals(action)) {// 手表端挂断通话

                // The watch's call notification is cleared on every API level. The call itself is
                // ended only on API 28 and above, and a SecurityException there is logged and
                // ignored.
                bleManager.sendNotify(SimpleBleManager.NotifyType.CALL,true);

                // TelecomManager.endCall exists from API 28 and needs ANSWER_PHONE_CALLS.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    TelecomManager telecomManager = getTelephony(context);
                    try {
                        telecomManager.endCall();
                        Logger.info("ARZE39","end call");
                    } catch (SecurityException e1) {
                        e1.printStackTrace();
                        Logger.info("ARZE39","end call"+e1.toString()+"1");

                    }
                }
            } else if (BleConstants.ACTION_FIND_DEVICE.equals(action)) {// 寻找手机
                // Find-phone requests are acted on only when the setting allows them;
                // MSG_FIND_DEVICE carries no data.
                if(WatchSettings.getInstance().isFindNotify()){
                    handler.sendEmptyMessage(MSG_FIND_DEVICE);
                }
            } else if (BleConstants.ACTION_OTA_BIN_DOWN_SUCCEED.equals(action)) {

            }else if (BleConstants.ACTION_MCU_ALARM_EVENT.equals(action)) {// 接收到闹钟信息
                handler.sendEmptyMessage(MSG_ALARM_EVENT);

            }else if (BleConstants.AUTHORIZATION_SUCCEED.equals(action)) {// 授权成功
                if(!otaMode){

                    bleManager.requestDeviceInfo();// 请求当前设备信息

                    // Device info is requested first, then MSG_AUTHORIZE is queued with no delay,
                    // so it runs after this receiver returns.
                    handler.sendEmptyMessageDelayed(MSG_AUTHORIZE,  0);
                    // For model categories 2 and 3 a successful authorization turns call
                    // notifications on.
                    if(DeviceModelChecker.matchesCategory3() || DeviceModelChecker.matchesCategory2()){
                        WatchSettings.getInstance().setCallNotify(true);
                    }
                }else {

                    Logger.debug("------------>正在Ota返回");

                    Intent notification=new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                    notification.putExtra( BleConstants.NOTIFICATION_SEND_ACTION,"SimpleBleUtils----------不在OTA模式");
                    sendBroadcast(notification);

                    // After an OTA, categories 2 and 3 get fixed event-filter values while other
                    // models get the stored do-not-disturb times from sendDndSettings.
                    if(DeviceModelChecker.matchesCategory2() || DeviceModelChecker.matchesCategory3()){
                        bleManager.setEventFilterType(0x17, 0, 6, 0, 2);

                    }else {
                        sendDndSettings();
                    }
                    // Because this branch runs only when otaMode is set, otaReturned ends up true
                    // here.
                    otaRunning = false;
                    if(otaMode){
                        otaReturned = true;
                    }else {
                        otaReturned = false;
                    }
                }
            }else if (BleConstants.ACTION_OTA_CAN_UPDATE_WURAO.equals(action)) {
                // Outside OTA mode this broadcast is ignored. In OTA mode it tells bleManager the
                // watch is ready for the update and clears otaReturned.
                if(otaMode){

                    Intent notification=new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                    notification.putExtra( BleConstants.NOTIFICATION_SEND_ACTION,"SimpleBleUtils----------正在OTA模式，收到勿扰返回");
                    sendBroadcast(notification);

                    Logger.debug("------------>正在OTA模式，收到勿扰返回");
                    bleManager.notifyOtaReady();
                    otaReturned = false;
                }


            }else if ("USER_OPERATOR_APP".endsWith(action)) {

            }else if (Intent.ACTION_SCREEN_ON.equals(action)) {//屏幕点亮

                // When the screen turns on and no connection is in progress, the 60 s wait is
                // cut short so the reconnect runs now, and the counter is set to 5. With a maximum
                // of 15, that allows 10 more immediate retries.
                if(!isConnecting()){
                    if(reconnectPending){
                        handler.removeMessages(MSG_RECONNECT_TIMEOUT);
                        handler.sendEmptyMessage(MSG_RECONNECT_TIMEOUT);
                    }
                    reconnectCount = 5;
                    Logger.info("ARZE27","run----------------> set reConnCount = 5");
                }

            }else if ("BLE_SN_PER_14".equals(action)) {

                // The serial string comes from the "BLE_SN_PER_14" extra and is parsed at once
                // into the watch date fields.
                String  per_14= intent.getStringExtra("BLE_SN_PER_14");
                serialNumber=per_14;
                parseSerialNumber();
            }

        }
    }

    /**
     * 注册Receiver
     */
    private void registerActionReceiver() {

        // Every action handled in ActionReceiver must be added here, or its branch never runs.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BleConstants.ACTION_EVENT_NOTIFY);// 通知
        filter.addAction(BleConstants.ACTION_EVENT_NOTIFY_REMOVED);// 通知删除
        filter.addAction(BleConstants.ACTION_NOTIFICATION_REMOVED);// 通知删除
        filter.addAction(BleConstants.ACTION_END_CALL);// 通话结束
        filter.addAction(BleConstants.ACTION_FIND_DEVICE);// 寻找手机
        filter.addAction(BleConstants.ACTION_OTA_BIN_DOWN_SUCCEED);
        filter.addAction(BleConstants.ACTION_MCU_ALARM_EVENT);//接收到闹钟信息
        filter.addAction(BleConstants.AUTHORIZATION_SUCCEED);//授权成功
        filter.addAction(BleConstants.ACTION_OTA_CAN_UPDATE_WURAO);
        filter.addAction(BleConstants.ACTION_USER_OPERATOR_APP);
        filter.addAction(Intent.ACTION_SCREEN_ON); //屏幕点亮
        filter.addAction("BLE_SN_PER_14");

        actionReceiver = new ActionReceiver();
        // Only this app's broadcasts and system ones such as SCREEN_ON arrive.
        BleConstants.registerOwnReceiver(this, actionReceiver, filter);
    }

    /**
     * 取消注册Receiver
     */
    private void unregisterActionReceiver() {
        // The null check covers an onDestroy that runs before registerActionReceiver.
        if (actionReceiver != null)
            unregisterReceiver(actionReceiver);
    }

    /**
     * Registered only through isInCall. Its single job is to release a lost-device alert held back
     * during a call.
     */
    private class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // The held alert is sent only if bleManager is not ready, that is, if the link
                    // has not come back while the call was active.
                    if(callPending){
                        callPending=false;
                        if(!isSyncing()){
                            handler.sendEmptyMessage(MSG_LOST_ALERT);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     *监听注册
     */
    public void addBleListener(BleEventListener  bleEventListener){
        // Null is ignored and duplicates are kept, so a listener added twice is notified twice
        // until removed twice.
        if(bleEventListener!=null){
            bleListeners.add(bleEventListener);
        }

    }
    /**
     * Removes one occurrence of the listener; removing one that was never added does nothing.
     */
    public void removeBleListener(BleEventListener  bleEventListener){
        if(bleEventListener!=null){
            bleListeners.remove(bleEventListener);
        }

    }

    private class  AssistConnection implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(LOG_TAG, "MyService: onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d(LOG_TAG, "MyService: onServiceConnected");
            AssistService assist = ((AssistService.LocalBinder)binder).getService();
            // Both go foreground with the same id; stopping AssistService's takes the notification
            // away while this service stays foreground.
            Notification notification = buildForegroundNotification();
            startForeground(processId, notification);
            assist.startForeground(processId, notification);
            assist.stopForeground(true);
            // The connection is unbound and cleared right away, so AssistService is used only to
            // set up the foreground state.
            unbindService(BleService.this.assistConnection);
            assistConnection = null;
        }
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }


    public void refreshWatchData() {
        bleManager.requestSerialNumber();
    }


    /**
     * 获得当前的固件版本
     *
     * @return
     */
    public String getFirmwareVersion() {
        // Static value: null before any read, "" after a disconnect, otherwise the text read from
        // the device information service.
        return firmwareVersion;
    }
    /**
     * 获得当前的电量
     *
     * @return
     */
    public int getBlePower() {
        return blePower;
    }

    public void requestSleepData() {
        bleManager.requestSportState();
    }

    /**
     * otaRunning is set before the request, so the flag is already true when the watch answers.
     */
    public void startDataUpload() {
        otaRunning = true;
        bleManager.requestDataLength();
    }


    public void toStopWatchTime(){
        Log.w("ARZE","run------------------->toStopWatchTime");
        Logger.info("SimpleBleUtils","暂停手表时间模式 --");
        if(DeviceModelChecker.matchesAnyOfCategories1_7_8_9()){
            bleManager.setPauseTimeMode(true);
        }else{
            bleManager.setPauseTimeMode(true);
        }
    }
    public void toOutStopWatchTime(){
        Logger.info("SimpleBleUtils","退出暂停手表时间模式 --");
        Logger.info("BleService toOutStopWatchTime");
        // The listed model categories leave pause mode with setStopTiming(0, false), while others
        // use setPauseTimeMode(false).
        if(DeviceModelChecker.matchesAnyOfCategories1_7_8_9()){
            bleManager.setStopTiming(0,false);
        }else{
            bleManager.setPauseTimeMode(false);
        }
    }
    /**
     * 更新手表时间
     */
    public void toUpdateWatchTime(byte iHour ,byte iMinute,byte iSecond){
        Logger.info("SimpleBleUtils","更新手表时间--");
        bleManager.sendWatchPointerTime(iHour,iMinute,iSecond);
    }
    /**
     * 更新手表世界时间
     */
    public void toUpdateWorldTime(int iHour ,int iMinute,int iSecond){
        Logger.info("SimpleBleUtils","更新手表时间--");
        // Values are narrowed to byte; hours, minutes and seconds of a clock fit in that range.
        if(DeviceModelChecker.matchesAnyOfCategories1_7_8_9()){
            bleManager.sendWatchPointerTime((byte)iHour,(byte)iMinute,(byte)iSecond);
        }else{
            Log.w("ARZE1","run----------------->toUpdateWatchTime");
            bleManager.sendWatchPointerTime((byte)iHour,(byte)iMinute,(byte)iSecond);
        }
    }

   public void toSendDateTime(Date startDate,int handHour,int handMinute,int handSecond) {
        bleManager.sendDateTime(startDate,handHour,handMinute,handSecond);
   }

    public void logForcedAuth(){
        Logger.info("BleService","-------->强制授权 ");
    }
    public void logOtaReady(){
        Logger.debug("BleService","APP告诉MCU准备OTA --");
    }


    /**
     * The listed model categories get the date and time as separate fields, while others receive
     * the Date through syncTime.
     */
    public void syncWorldTime(Date time){

        if (DeviceModelChecker.matchesAnyOfCategories1_7_8_9()) {
            Calendar calendar= Calendar.getInstance();
            calendar.setTime(time);
            int y=calendar.get(Calendar.YEAR );
            // Calendar.MONTH counts from 0, so 1 is added: January is read as 0 and sent as 1.
            int m=calendar.get(Calendar.MONTH)+1;
            int d=calendar.get(Calendar.DAY_OF_MONTH);
            int h=calendar.get(Calendar.HOUR_OF_DAY);
            int mi=calendar.get(Calendar.MINUTE);
            int s=calendar.get(Calendar.SECOND);

            bleManager.sendDateTimePacket(y,m,d,h,mi,s);

            Log.w("sendTimeToWatch", "run---->year:"+y+   "   month:"+m+"  day:"+d);

        }else{
            Log.w("ARZE1","run----------------->toUpdateWorldTime");
            bleManager.syncTime(time);
        }
    }

    public void setNightMode(boolean isNightMode) {
        bleManager.setRaiseToWake(isNightMode);
    }

    public void setRemindMode(boolean enabled, int minutes) {
        bleManager.sendSitInterval(enabled,minutes);
    }

    public void setHandMode(boolean isHandMode) {
        bleManager.setAutoSleep(isHandMode);
    }


    /**
     * alarmNumber picks the watch's alarm slot the item is written to.
     */
    public void sendAlarmSetting(AlarmStore.AlarmItem alarmItem, int alarmNumber) {
        bleManager.sendAlarm(alarmItem,alarmNumber);
    }

    public void clearWatchData( ) {
        bleManager.clearAllData();
    }
    //No molestar por tiempo
    public void setDndTime(int iBeginHour,int iBeginMinute,int iEndHour,int iEndMinute,int  iEventRemainder){
        //iEventRemainder  1开启 2关闭
        bleManager.setEventFilterType(iBeginHour,iBeginMinute,iEndHour,iEndMinute,iEventRemainder);
    }

    /**
     * 播放闹钟声音
     */
    final void playAlarmSound(boolean doubleVibrator) {

        // Raises both volumes, optionally vibrates, then plays the default alarm sound once. A
        // restore message 5 s later carries the old music volume in arg1, the old system volume in
        // arg2 and the AudioManager in obj.
        if(alarmPlaying){   return; }
        AudioManager aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int current = aManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = aManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Each half uses integer division: with a maximum of 15 the half is 7, so a volume of 5 is
        // raised to 14, while a volume of 7 or more is left unchanged.
        int alarmHalf = max/2;

        int currentRing = aManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        int maxRing = aManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        int ringHalf =  maxRing/2;

        Logger.info("BleService current "+current);

        if(current<alarmHalf){
            aManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarmHalf*2, AudioManager.FLAG_SHOW_UI);
        }
        if(currentRing<ringHalf){
            aManager.setStreamVolume(AudioManager.STREAM_SYSTEM, ringHalf*2, 0);
        }

        // doubleVibrator adds a 5000 ms vibration on top of the sound.
        if(doubleVibrator){ VibratorUtils.vibrate(this, 5000); }

        if(!alarmPlaying){
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            // A new player is built for every alarm and stored in mediaPlayer, where other code
            // can reach it.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(this,uri);
                mediaPlayer.prepare();
                mediaPlayer.start();
                alarmPlaying=true;

                // The restore is queued only after start succeeds, so it always carries the
                // volumes read before they were raised.
                Message msg = handler.obtainMessage(MSG_RESTORE_VOLUME);
                msg.arg1=current; //音量
                msg.arg2=currentRing; //音量
                msg.obj = aManager;
                handler.sendMessageDelayed(msg, 5000);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same rules as isInLostTimeWindow but with the stored do-not-disturb minutes: exclusive
     * bounds, wrap across midnight when start is after end, and always true when they are equal.
     */
    private boolean isInDndWindow(){
        boolean inWindow = true;
        Date time = new Date();
        int nowTime = (time.getHours()*60)+time.getMinutes();
        int start = 0 ;
        int end = 0;

        start = WatchSettings.getInstance().getWuraoStartTime();
        end = WatchSettings.getInstance().getWuraoEndTime();



        if(start>end){
            inWindow = (nowTime<end);
            inWindow |= (nowTime>start);
        }else if(nowTime>start && nowTime<end){
            inWindow = true;
        }else{  inWindow = false; }

        if(start==end){
            inWindow = true;
        }

        return  inWindow;
    }

    /**
     * Returns true if the current time of day lies between the filter start and end.
     * @return
     */
    private boolean isInScheduledWindow() {
        boolean inWindow = true;
        try {

            Date time = new Date();
            Date start = WatchSettings.getInstance().getFilterNotifyStart();
            Date end = WatchSettings.getInstance().getFilterNotifyEnd();


            Calendar cstart = Calendar.getInstance();
            Calendar ctime = Calendar.getInstance();

            cstart.setTime(start);
            ctime.setTime(time);


            // cstart keeps start's date and seconds but takes the current hour and minute, so the
            // comparison is by time of day on start's date.
            cstart.set(Calendar.HOUR_OF_DAY, ctime.get(Calendar.HOUR_OF_DAY));
            cstart.set(Calendar.MINUTE, ctime.get(Calendar.MINUTE));

            Date tt = cstart.getTime();


            // The comparison uses the full Date values, so the dates stored with start and end
            // decide which branch runs. The second branch treats the window as crossing midnight.
            if(start.before(end)){
                inWindow = tt.after(start) && tt.before(end);
            }else{
                inWindow = tt.after(start) || tt.before(end);
            }

        } catch (ParseException e) {
            // An unreadable start or end means the window is treated as closed.
            e.printStackTrace();
            inWindow = false;
        }
        return inWindow;
    }

    private boolean isNotificationListenerEnabled()
    {
        // Returns false when the setting is empty or when indexOf for this package name is zero or
        // less.
        String notificationListeners = Settings.Secure.getString(getContentResolver(), notificationListenersKey);
        return !(TextUtils.isEmpty(notificationListeners)||notificationListeners.indexOf(getPackageName()) <= 0);
    }

    /**
     * Each byte is written as an unsigned decimal followed by a space, e.g.
     * {0x0A, 0xFF} → "10 255 " with a trailing space. An empty array returns "".
     */
    private String bytesToDecimalString(byte[] bytes){
        String ret = "";

        if (bytes.length <= 0)
            return ret;

        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < bytes.length; i++) {
            sb.append(unsignedByte(bytes[i])).append(" ");
        }

        ret = sb.toString();
        return ret;
    }

    /**
     * Packs a two-digit decimal into binary-coded decimal, for example 45 gives 4*16+5 = 69, which
     * is 0x45.
     */
    private int toBcd(int x){
        return (x/10*16)+(x%10);
    }


    /**
     * Maps a negative byte to its unsigned value, for example -56 gives 56 + 72*2 = 200.
     */
    private int unsignedByte(byte b){
        return b>=0 ? (int)b : Math.abs(b) + (128-Math.abs(b))*2;
    }

    /**
     * Appends one line to data.txt at the root of external storage, creating the file first if
     * needed. I/O errors are only printed.
     */
    private void writeDebugLog(String s){
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"data.txt";
        File file = new File(dir);
        try {
            if(!file.exists()){
                file.createNewFile();
            }

            s += "\n";
            FileWriter writer = new FileWriter(file,true);
            writer.write(s);
            writer.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the first 12 characters as four digits of year, then two digits each for month, day,
     * hour and minute. A null string, a shorter string or non-digits in those places throw, which
     * the broadcast branch calling this does not catch.
     */
    private void parseSerialNumber(){
        watchYear = Integer.parseInt(serialNumber.substring(0, 4));
        watchMonth = Integer.parseInt(serialNumber.substring(4,6));
        watchDay = Integer.parseInt(serialNumber.substring(6, 8));
        watchHour =  Integer.parseInt(serialNumber.substring(8,10));
        watchMinute = Integer.parseInt(serialNumber.substring( 10, 12));
    }

    public int getWatchYear(){return  watchYear;}
    public int getWatchMonth(){return  watchMonth;}
    public int getWatchDay(){return  watchDay;}
    public int getWatchHour(){return  watchHour;}
    public int getWatchMinute(){return  watchMinute;}

    /**
     * Sends the stored filter window to the watch, with 1 when filtering is on and 2 when it is
     * off.
     */
    final void sendDndSettings(){

        Date startTime = new Date();
        Date endTime = new Date();
        try {
            startTime = WatchSettings.getInstance().getFilterNotifyStart();
            endTime = WatchSettings.getInstance().getFilterNotifyEnd();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(WatchSettings.getInstance().isFilterNotify())
            bleManager.setEventFilterType(startTime.getHours(),startTime.getMinutes(),endTime.getHours(),endTime.getMinutes(),1);
        else
            bleManager.setEventFilterType(startTime.getHours(),startTime.getMinutes(),endTime.getHours(),endTime.getMinutes(),2);
    }

    /** 请求紫外线值 */
    public void requestUvValue(){
        Logger.info("BleService------>请求获取紫外线的值");
        bleManager.requestUvValue();
    }

    /** 请求当天总步数 */
    public void requestTodaySteps(){
        Logger.info("BleService------>请求当天总步数");
        bleManager.requestTodaySteps();
    }

    public String getConnectedName() {
        return bleManager.getConnectedName();
    }


}
