package cn.pritenix.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pritenix.app.R;

import com.smart.smartutils.alarm.AlarmStore;

import java.util.Locale;

/**
 * One alarm row: the time, the alarm's action with its repeat days, and an on/off switch.
 * Toggling the switch turns the alarm on or off and hands it to the callback to be saved and then
 * sent to the watch. A tap elsewhere on the row is left to the list.
 */
public class AlarmItemView extends LinearLayout implements View.OnClickListener {

    public interface AlarmItemCallback {
        void onAlarmSave(AlarmStore.AlarmItem item);

        void onAlarmPush(AlarmStore.AlarmItem item);
    }

    private static final String SEPARATOR = "/";

    /** Repeat-mask bit of each day, Monday first (bit 7 is Sunday). */
    private static final int[] DAY_BITS = {6, 5, 4, 3, 2, 1, 7};

    private static final int[] DAY_NAMES = {
            R.string.alarm_item_subtitle_1, R.string.alarm_item_subtitle_2, R.string.alarm_item_subtitle_3,
            R.string.alarm_item_subtitle_4, R.string.alarm_item_subtitle_5, R.string.alarm_item_subtitle_6,
            R.string.alarm_item_subtitle_7
    };

    private final TextView timeView;
    private final TextView actionView;
    private final TextView repeatView;
    private final SmartSwitchView switchView;
    private AlarmStore.AlarmItem alarm;
    private AlarmItemCallback callback;

    public AlarmItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        timeView = new TextView(context);
        timeView.setTextSize(28);
        actionView = new TextView(context);
        actionView.setTextSize(14);
        repeatView = new TextView(context);
        repeatView.setTextSize(12);
        repeatView.setTextColor(getResources().getColor(R.color.text_color_tip));
        texts.addView(timeView);
        texts.addView(actionView);
        texts.addView(repeatView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        switchView = new SmartSwitchView(context);
        switchView.setOnClickListener(this);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the alarm: its time of day (minutes after midnight) as HH:mm, its action (the default
     * title when it has none) and its repeat days.
     */
    public void setAlarmBean(AlarmStore.AlarmItem alarm) {
        this.alarm = alarm;
        int time = alarm.getTime();
        timeView.setText(String.format(Locale.US, "%02d:%02d", time / 60, time % 60));
        String action = alarm.getAction();
        actionView.setText(action == null || action.length() == 0 ? getContext().getString(R.string.event_title) : action);
        repeatView.setText(repeatText(alarm));
        switchView.setCheck(alarm.isEnabled());
    }

    public void setCallBack(AlarmItemCallback callback) {
        this.callback = callback;
    }

    /**
     * Not repeating, every day, Monday to Friday, the weekend, or the days' names.
     */
    private String repeatText(AlarmStore.AlarmItem alarm) {
        int mask = alarm.getRepeatDays();
        if (!alarm.isRepeat()) {
            return getContext().getString(R.string.alarm_item_title_1);
        }
        if ((mask & 0xFE) == 0xFE) {
            return getContext().getString(R.string.alarm_item_title_4);
        }
        if ((mask & 0xFE) == 0x7C) {
            return getContext().getString(R.string.alarm_item_title_2);
        }
        if ((mask & 0xFE) == 0x82) {
            return getContext().getString(R.string.alarm_item_title_3);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < DAY_BITS.length; i++) {
            if ((mask >> DAY_BITS[i] & 1) == 1) {
                if (sb.length() > 0) {
                    sb.append(SEPARATOR);
                }
                sb.append(getContext().getString(DAY_NAMES[i]));
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        alarm.setEnabled(!alarm.isEnabled());
        switchView.setCheck(alarm.isEnabled());
        if (callback != null) {
            callback.onAlarmSave(alarm);
            callback.onAlarmPush(alarm);
        }
    }
}
