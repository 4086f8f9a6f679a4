/*
 * Keeps the alarm list as a JSON array of objects held by WatchSettings and converts between those
 * objects and AlarmItem values. Each method reads the whole array, changes it and writes the whole
 * array back. Entries are addressed only by their position, so removing one moves every later
 * entry down one index. JSON errors are caught and printed rather than thrown.
 */
package com.smart.smartutils.alarm;

import android.content.Context;

import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闹钟本地存储类
 */
public class AlarmStore {

    /**
     * alarm time key
     */
    public static final String KEY_ALARM_TIME = "ALARM_TIME";

    /**
     * alarm open status key
     */
    public static final String KEY_OPEN_TYPE = "OPEN_TYPE";

    /**
     * alarm repeat status key
     */
    public static final String KEY_REPEAT = "REPEAT";

    /**
     * alarm repeat time key
     */
    public static final String KEY_REPEAT_TIME = "REPEAT_TIME";

    /**
     * alarm action key
     */
    public static final String KEY_ACTION = "AlARM_ACTION";

    private Context context;

    private AlarmStore() {

    }

    public AlarmStore(Context context) {
        this.context = context;
    }

    /**
     * 添加闹钟
     * @param item 要保存的闹钟item
     */
    public void addAlarm(AlarmItem item) {
        // A null item is ignored, and nothing is stored.
        if (item == null) {
            return;
        }
        try {
            JSONArray array = WatchSettings.getInstance().getAlarmEventList();
            // If no list is stored yet, a new array is started.
            if (array == null || array.toString().equals("")) {
                array = new JSONArray();
            }
            JSONObject object = new JSONObject();
            // Only the time and action are taken from the item. The new entry is always stored
            // disabled, repeating and with repeat value 0xFE, whatever the item holds.
            object.put(KEY_ALARM_TIME, item.getTime());
            object.put(KEY_OPEN_TYPE, false);
            object.put(KEY_REPEAT, true);
            object.put(KEY_REPEAT_TIME, 0xFE);
            object.put(KEY_ACTION, item.getAction());
            // The entry is appended at the end, so its index is the list's length before the call.
            array.put(object);
            // The whole array is written back to WatchSettings; the new object is not saved on its
            // own.
            WatchSettings.getInstance().setAlarmEventList(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有的闹钟
     * @return 闹钟列表
     */
    public List<AlarmItem> getAlarms() {
        JSONArray array = WatchSettings.getInstance().getAlarmEventList();
        List<AlarmItem> list = new ArrayList<AlarmItem>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // An entry without an action key is read with an empty action. getAlarm instead
                // fails on such an entry and returns null.
                String action = "";
                if (jsonObject.has(KEY_ACTION)) {
                    action = jsonObject.getString(KEY_ACTION);
                }
                AlarmItem item = new AlarmItem(jsonObject.getInt(KEY_ALARM_TIME),
                        jsonObject.getBoolean(KEY_OPEN_TYPE),
                        jsonObject.getBoolean(KEY_REPEAT),
                        jsonObject.getInt(KEY_REPEAT_TIME),
                        action);
                list.add(item);
            }
        } catch (JSONException e) {
            // A malformed entry stops the loop, and the items read before it are still returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 更新闹钟
     * @param index 闹钟索引
     * @param item 要更新的闹钟详细信息
     */
    public void updateAlarm(int index, AlarmItem item) {
        try {
            JSONArray array = WatchSettings.getInstance().getAlarmEventList();
            // An index at or past the end is logged and ignored, and nothing is written.
            if (index >= array.length()) {
                //log and return
                Logger.log("ARZE24", "return");
                return;
            }
            // The stored object is changed in place inside the array, and then the whole array is
            // saved.
            JSONObject object = (JSONObject) array.get(index);
            object.put(KEY_ALARM_TIME, item.getTime());
            object.put(KEY_OPEN_TYPE, item.isEnabled());
            object.put(KEY_REPEAT, item.isRepeat());
            object.put(KEY_REPEAT_TIME, item.getRepeatDays());
            object.put(KEY_ACTION, item.getAction());
            WatchSettings.getInstance().setAlarmEventList(array);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.log("ARZE24", "json error");
        }
    }

    /**
     * 获取特定索引的闹钟
     * @param index 闹钟索引
     * @return 闹钟对象，失败时为 null
     */
    public AlarmItem getAlarm(int index) {
        JSONArray array = WatchSettings.getInstance().getAlarmEventList();
        AlarmItem item = null;
        try {
            // Any JSONException, whether from an index with no value, a missing key or a wrong
            // type, leaves item null. Callers such as the dispatcher must check for null.
            JSONObject object = (JSONObject) array.get(index);
            item = new AlarmItem(object.getInt(KEY_ALARM_TIME),
                    object.getBoolean(KEY_OPEN_TYPE),
                    object.getBoolean(KEY_REPEAT),
                    object.getInt(KEY_REPEAT_TIME),
                    object.getString(KEY_ACTION));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * 删除闹钟
     * @param index 闹钟索引
     */
    public void removeAlarm(int index) {
        JSONArray array = WatchSettings.getInstance().getAlarmEventList();
        try {
            // An index at or past the end does nothing.
            if (index < array.length()) {
                List<JSONObject> list = new ArrayList<>();
                // Every entry except the one at index is copied into a new array. For example,
                // removing index 1 from [a, b, c] stores [a, c], and c moves to index 1.
                for (int i = 0; i < array.length(); i++) {
                    if (i != index) {
                        list.add(array.getJSONObject(i));
                    }
                }
                array = new JSONArray(list);
                WatchSettings.getInstance().setAlarmEventList(array);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 一条闹钟记录
     */
    public static class AlarmItem {
        /** 闹钟时间（一天中的分钟数） */
        private int time;

        /** 是否开启 */
        private boolean enabled;

        /** 是否重复 */
        private boolean repeat;

        /** 重复的星期 */
        private int repeatDays;

        /** 闹钟动作 */
        private String action;

        private AlarmItem() {

        }

        /**
         * time is minutes since midnight, as the dispatcher computes it. repeatDays holds the week
         * value unchanged.
         */
        public AlarmItem(int time, boolean enabled, boolean repeat, int repeatDays, String action) {
            this.time = time;
            this.enabled = enabled;
            this.repeat = repeat;
            this.repeatDays = repeatDays;
            this.action = action;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isRepeat() {
            return repeat;
        }

        public void setRepeat(boolean repeat) {
            this.repeat = repeat;
        }

        public int getRepeatDays() {
            return repeatDays;
        }

        public void setRepeatDays(int repeatDays) {
            this.repeatDays = repeatDays;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }
}
