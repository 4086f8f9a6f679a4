/*
 * Dispatches the BLE service's handler messages by msg.what to actions on the service and its BLE
 * manager: alarm playback and volume restore, data sync, watch setup after authorization,
 * reconnects and call notifications. It reads and writes fields shared with the service, such as
 * mediaPlayer, alarmPlaying, reconnectPending and deviceAddress. Every message returns true, even
 * one with an unknown what, so the Handler treats it as handled and its own handleMessage is not
 * called.
 */
package com.smart.smartutils.ble;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.Logger;

class ServiceMessageHandler implements Handler.Callback {
    final BleService service;

    ServiceMessageHandler(BleService svc) {
        this.service = svc;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // This case only logs; no power query is sent from here.
            case BleService.MSG_QUERY_POWER:
                Logger.log("BleService toQueryPower");
                break;
            case BleService.MSG_RESTORE_VOLUME:
                // Expects the AudioManager in obj and the music and system volumes to restore in
                // arg1 and arg2. Without an AudioManager, the volumes are left as they are but the
                // player is still stopped.
                if (msg.obj != null && msg.obj instanceof AudioManager) {
                    AudioManager mAudioManager = (AudioManager) msg.obj;
                    int currentMusic = msg.arg1;
                    int currentRing = msg.arg2;
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentMusic, AudioManager.FLAG_SHOW_UI);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, currentRing, 0);
                }
                if (service.mediaPlayer != null && service.mediaPlayer.isPlaying()) {
                    service.mediaPlayer.stop();
                }
                if (service.mediaPlayer != null) {
                    service.mediaPlayer.stop();
                    service.mediaPlayer.release();
                }
                // Cleared even when no player exists, so the flag resets on every MSG_RESTORE_VOLUME
                // message.
                service.alarmPlaying = false;
                break;
            case BleService.MSG_FIND_DEVICE:
                // The find-device alarm is skipped while cameraActivity is set.
                if (!service.cameraActivity) {
                    service.playAlarmSound(false);
                }
                break;
            case BleService.MSG_LOST_ALERT:
                // The lost-device alarm sounds only if the manager reports no ready link, so a
                // reconnect made before this message runs suppresses it.
                if (!service.bleManager.ready) {
                    service.playAlarmSound(false);
                }
                break;

            case BleService.MSG_START_SYNC:
                Logger.log("BleService toUpdateAllDataByFirstIndex");
                service.bleManager.startDataSync();
                break;
            case BleService.MSG_QUERY_FW_VERSION:
                Logger.log("BleService getFWversion");
                break;
            case BleService.MSG_OTA_RESTARTED:
                // Lets other components know, through a broadcast, that the BLE link came back
                // after an OTA restart.
                Intent i = new Intent(BleConstants.ACTION_OTA_RESTART_BLE_SUCCEED);
                service.sendBroadcast(i);
                break;
            case BleService.MSG_AUTHORIZE:
                // Setup is sent only while isSyncing() is true; otherwise the message is dropped.
                if (service.isSyncing()) {
                    Logger.log("SEND_SET", "bleUtils");
                    // Protocol versions below 1 get full setup: notifications, event filter, night
                    // mode and step goal. Newer versions send only DND settings, and only while
                    // otaRunning is set.
                    if (WatchSettings.getInstance().getProtocolVersion() < 1) {

                        service.bleManager.enableAllNotifications();
                        service.bleManager.setEventFilterType(0, 0, 0, 0, 2);
                        service.setNightMode(WatchSettings.getInstance().isOtherSportType());

                        service.bleManager.setStepGoal(WatchSettings.getInstance()
                                .getUserStepTarget());
                    } else if (BleService.otaRunning) {
                        service.sendDndSettings();
                    }
                }
                break;
            case BleService.MSG_RECONNECT_TIMEOUT:
                // The pending reconnect is marked as consumed first, whether or not a connect
                // follows below.
                service.reconnectPending = false;
                Logger.logTag("BleService", "正在重连……");
                Intent intent = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                intent.putExtra(BleConstants.NOTIFICATION_SEND_ACTION,
                        "SimpleBleUtils----------正在重连 ");
                service.sendBroadcast(intent);
                // Skips the connect if a link is up, or the watch was disconnected on purpose.
                if (!service.bleManager.ready && !service.bleManager.bondCleared) {
                    service.bleManager.connectByAddress(service.deviceAddress);
                }
                break;
            // MSG_CALL_READ and MSG_NOTIFY_CALL_MISS are posted in sequence by DelayedCallTask.
            case BleService.MSG_CALL_READ:
                service.bleManager.sendNotify(SimpleBleManager.NotifyType.CALL, true);
                break;
            case BleService.MSG_NOTIFY_CALL_MISS:
                service.bleManager.sendNotify(SimpleBleManager.NotifyType.CALL_MISS, false);
                break;
            case BleService.MSG_ENABLE_BLUETOOTH:
                service.setBluetoothEnabled(true);
                break;
            case BleService.MSG_REQUEST_SERIAL:
                service.bleManager.requestSerialNumber();
                break;
            case BleService.MSG_ALARM_EVENT:
                // Runs the service's startup step before the alarm, which is played with true,
                // unlike the find and lost cases that pass false.
                service.postStartup();
                service.playAlarmSound(true);
                break;
        }
        return true;
    }
}
