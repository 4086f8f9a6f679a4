package com.smart.smartutils.ble;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.Logger;

/**
 * Dispatches BleService handler messages by what code. Every code, including unknown ones, returns
 * true, so the message always counts as handled.
 */
class ServiceMessageHandler implements Handler.Callback {
    final BleService service;

    ServiceMessageHandler(BleService svc) {
        this.service = svc;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 123:
                Logger.log("BleService toQueryPower");
                break;
            case 124:
                // obj must be an AudioManager. arg1 restores the music volume and arg2 the system
                // volume. Only the music change shows the volume UI.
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
                // Cleared even when no player exists, so the flag resets on every 124 message.
                service.alarmPlaying = false;
                break;
            case 125:
                // The alarm sounds only while the camera activity is not in front.
                if (!service.cameraActivity) {
                    service.playAlarmSound(false);
                }
                break;
            case 126:
                // Connection is checked when the message is handled, so a reconnect made in the
                // meantime suppresses the alarm.
                if (!service.bleManager.ready) {
                    service.playAlarmSound(false);
                }
                break;

            case 127:
                Logger.log("BleService toUpdateAllDataByFirstIndex");
                service.bleManager.startDataSync();
                break;
            case 128:
                Logger.log("BleService getFWversion");
                break;
            case 129:
                Intent i = new Intent("BLE_OTA_RESTART_BLE_SUCCEE");
                service.sendBroadcast(i);
                break;
            case 130:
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
            case 131:
                // The pending flag is cleared before any attempt, even when no connect is made.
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
            // 132 and 133 are posted in sequence by DelayedCallTask.
            case 132:
                service.bleManager.sendNotify(SimpleBleManager.NotifyType.CALL, true);
                break;
            case 133:
                service.bleManager.sendNotify(SimpleBleManager.NotifyType.CALL_MISS, false);
                break;
            case 134:
                service.setBluetoothEnabled(true);
                break;
            case 135:
                service.bleManager.requestSerialNumber();
                break;
            case 136:
                service.postStartup();
                service.playAlarmSound(true);
                break;
        }
        return true;
    }
}
