/*
 * Applies an alarm report, given as hour, minute, week and a packed status value, to the matching
 * stored alarm. It decodes the status, reads the stored entry through AlarmStore and writes back a
 * replacement that keeps the entry's action.
 */
package com.smart.smartutils.alarm;

import android.content.Context;

import com.smart.smartutils.alarm.AlarmStore.AlarmItem;
import com.smart.smartutils.log.Logger;

/**
 * 闹钟调度类
 */

public class AlarmEventDispatcher {

    /**
     * log标识
     */
    private static final String TAG = "AlarmEventUtil";

    /** AlarmStore */
    private AlarmStore alarmStore;

    /**
     * 构造函数
     * @param context Context
     */
    public AlarmEventDispatcher(Context context) {
        this.alarmStore = new AlarmStore(context);
    }

    /**
     * 闹钟提醒入口
     *
     * @param hour   小时
     * @param minute 分钟
     * @param week   星期
     * @param status 闹钟状态
     */
    public void dispatchAlarm(int hour, int minute, int week, int status) {
        Logger.log(TAG, "run-------------->dispatchAlarmParse        hour:"
                + hour + "      min :"
                + minute + "      week :"
                + week + "    status:" + status);
        // 高4位为闹钟编号（从1开始）
        int id = status >> 4;
        // 第3位表示闹钟是否打开
        boolean openType = ((status & 0x0F & 8) != 0);
        // 第0位表示闹钟是否重复
        boolean isRepeat = ((status & 0x0F & 1) != 0);

        // Stored alarms are indexed from 0, but the id in the status counts from 1. For example,
        // status 0x29 gives id 2, enabled (bit 3) and repeating (bit 0), and reads index 1.
        AlarmItem alarm = alarmStore.getAlarm(id - 1);
        if (alarm == null) {
            Logger.log(TAG, "no stored alarm for id:" + id);
            return;
        }

        // The time is stored as minutes since midnight, so 07:30 becomes 450. The action is copied
        // from the stored entry because the report has no action.
        AlarmItem newAlarm = new AlarmItem(hour * 60 + minute, openType, isRepeat, week, alarm.getAction());

        alarmStore.updateAlarm(id - 1, newAlarm);
    }

}
