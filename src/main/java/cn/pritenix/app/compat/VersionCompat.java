/*
 * Chooses between two command paths to the watch by the protocol version in WatchSettings. Below
 * version 1, alarms go one at a time through sendAlarm and the hand time goes through
 * sendHandTime. From version 1 on, those two do nothing, alarms are read with argument 3 and sent
 * as a list by flushQueue, and syncRecord sends the full date and time. Every method does nothing
 * when the service is null.
 */
package cn.pritenix.app.compat;

import android.util.Log;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.alarm.AlarmStore.AlarmItem;

import java.util.Date;

public class VersionCompat {
    private static final String TAG = "VersionCompat";

    public static void readAlarms(BleService service) {
        // Version 1 and above read with argument 3, older versions with 0.
        if(WatchSettings.getInstance().getProtocolVersion() >= 1) {
            if(service !=null) {
                service.bleManager.readAlarmSet(3);
            }
        }else{
            if(service !=null) {
                service.bleManager.readAlarmSet(0);
            }
        }
    }

    // 仅在协议版本 < 1 时发送
    public static void sendAlarm(BleService bleService, AlarmItem item, int index) {
        // From version 1 on this call does nothing; the alarms are sent through flushQueue
        // instead.
        if(WatchSettings.getInstance().getProtocolVersion() <1) {
            if(bleService != null) {
                bleService.sendAlarmSetting(item, index);
            }
        }
    }

    // 开始发送queue里的数据
    public static void flushQueue(BleService service) {
        if(WatchSettings.getInstance().getProtocolVersion() >=1) {
            if(service != null) {
                service.bleManager.sendAlarmList();
            }
        }
    }

    // 手表时间
    public static void sendHandTime(BleService service, int hour, int minute, int second) {
        if(WatchSettings.getInstance().getProtocolVersion() < 1) {
            if(service != null) {
                service.toUpdateWorldTime(hour, minute, second);
            }
        }
    }

    // 协议版本 >= 1 时发送历史记录, 否则同步时间
    public static void syncRecord(BleService service, Date date, int handHour, int handMinute, int handSecond) {
        // Version 1 and above sends the date and time with the watch-hand hour, minute and second.
        // Older versions sync only the time and ignore those extra arguments.
        if(WatchSettings.getInstance().getProtocolVersion() >= 1) {
            if (service != null) {
                service.toSendDateTime(date, handHour, handMinute, handSecond);
                // Logging only; both branches log under the same tag.
                Log.e("Dev123","VwedionCompat    if   ");
            }
        }else{
            if(service != null) {
                service.syncWorldTime(date);
                Log.e("Dev123","VwedionCompat    else   ");
            }
        }
    }
}
