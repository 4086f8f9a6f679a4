/*
 * Decodes bit fields received as ints into WatchSettings. Each switch method writes every flag it
 * covers, true when its bit is set and false otherwise, so one call replaces the previous state of
 * all those flags. Quiet hours are converted from minutes to times of day.
 */
package com.smart.smartutils.log;

import com.smart.smartutils.config.WatchSettings;

import java.util.Date;

public class SwitchParser {
    private static final String TAG = "AuthorParseUtil";

    public void applyBaseSwitches(int sw0) {
        // Bit value 2 sets notification filtering, 8 sets lost notify, and the bits above the low
        // four give the protocol version. E.g. sw0 = 42 (0b101010) gives filtering on, lost notify
        // on and version 42 >> 4 = 2.
        if ((sw0 & 2) != 0) {
            WatchSettings.getInstance().setFilterNotify(true);
        } else {
            WatchSettings.getInstance().setFilterNotify(false);
        }
        WatchSettings.getInstance().setProtocolVersion(sw0 >> 4);
        if ((sw0 & 8) != 0) {
            WatchSettings.getInstance().setLostNotify(true);
        } else {
            WatchSettings.getInstance().setLostNotify(false);
        }
    }

    /**
     * 解析各APP及来电、短信的消息提醒开关位
     */
    public void applyMessageSwitches(int switchBits) {
        Logger.log("AuthorParseUtil", "RUN---------" + "dispatchMessageSwitch" + "            " + switchBits);
        String[] notifyPrefKeys = AppNotifyConfig.getNotifyKeys();
        // Bit 1 maps to key 2, 2 to key 0, 16 to key 1, 32 to key 4, 64 to key 5, 128 to key 6,
        // 256 to key 3, 1024 to calls and 2048 to SMS; bits 4, 8 and 512 are not read. E.g. 1026
        // turns on key 0 and calls and turns the rest off.
        if ((switchBits & 1) != 0) {
            WatchSettings.getInstance().setBooleanByKey(notifyPrefKeys[2], true);
        } else {
            WatchSettings.getInstance().setBooleanByKey(notifyPrefKeys[2], false);
        }
        if ((switchBits & 2) != 0) {
            WatchSettings.getInstance().setBooleanByKey(notifyPrefKeys[0], true);
        } else {
            WatchSettings.getInstance().setBooleanByKey(notifyPrefKeys[0], false);
        }
        if ((switchBits & 16) != 0) {
            WatchSettings.getInstance().setBooleanByKey(notifyPrefKeys[1], true);
        } else {
            WatchSettings.getInstance().setBooleanByKey(notifyPrefKeys[1], false);
        }
        if ((switchBits & 256) != 0) {
            WatchSettings.getInstance().setBooleanByKey(notifyPrefKeys[3], true);
        } else {
            WatchSettings.getInstance().setBooleanByKey(notifyPrefKeys[3], false);
        }

        if ((switchBits & 32) != 0) {
            WatchSettings.getInstance().setBooleanByKey(notifyPrefKeys[4], true);
        } else {
            WatchSettings.getInstance().setBooleanByKey(notifyPrefKeys[4], false);
        }

        if ((switchBits & 64) != 0) {
            WatchSettings.getInstance().setBooleanByKey(notifyPrefKeys[5], true);
        } else {
            WatchSettings.getInstance().setBooleanByKey(notifyPrefKeys[5], false);
        }

        if ((switchBits & 128) != 0) {
            WatchSettings.getInstance().setBooleanByKey(notifyPrefKeys[6], true);
        } else {
            WatchSettings.getInstance().setBooleanByKey(notifyPrefKeys[6], false);
        }

        if ((switchBits & 1024) != 0) {
            WatchSettings.getInstance().setCallNotify(true);
        } else {
            WatchSettings.getInstance().setCallNotify(false);
        }

        if ((switchBits & 2048) != 0) {
            WatchSettings.getInstance().setSmsNotify(true);
        } else {
            WatchSettings.getInstance().setSmsNotify(false);
        }

    }

    public void applyStepTarget(int target) {
        WatchSettings.getInstance().setUserStepTarget(target);
    }

    public void applyQuietHours(int s, int e) {
        // s and e are minutes after midnight, applied to today's date with the current seconds
        // kept, e.g. s = 1350 gives 22:30 and e = 420 gives 07:00. Date.setHours is lenient, so
        // 1440 or more rolls into the next day.
        Date start = new Date();
        int startHour = s / 60;
        int startMins = s % 60;
        start.setHours(startHour);
        start.setMinutes(startMins);
        Date end = new Date();
        int endHour = e / 60;
        int endMins = e % 60;
        end.setHours(endHour);
        end.setMinutes(endMins);
        WatchSettings.getInstance().setFilterNotifyStart(start);
        WatchSettings.getInstance().setFilterNotifyEnd(end);
    }

    public void applyReserved(int data) {
    }

    public void applySitTarget(int target) {
        Logger.log(TAG, "run---------------------->" + target);
        WatchSettings.getInstance().setUserSitTarget(target);
    }
}
