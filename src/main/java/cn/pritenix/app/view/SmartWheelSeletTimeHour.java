/*
 * Hosts a 12-hour time picker with three wheels: a period wheel showing the AM and PM strings, a
 * cyclic hour wheel labelled 01 to 12 and a cyclic minute wheel labelled 00 to 59. The constructor
 * fills the labels and styles the wheels through setupWheels. Each wheel change reaches onChanged,
 * which flips the period wheel when the hour wheel crosses between 11 and 12, then passes the
 * period text, hour and minute to the listener. setTime raises settingTime while it moves the
 * wheels, so any onChanged call made during that time does not flip the period.
 */
package cn.pritenix.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.pritenix.app.R;
import cn.pritenix.app.view.wheel.OnWheelChangedListener;
import cn.pritenix.app.view.wheel.WheelView;
import cn.pritenix.app.view.wheel.adapter.ArrayWheelAdapter;

public class SmartWheelSeletTimeHour extends FrameLayout implements OnWheelChangedListener {

    private View rootView;

    private WheelView periodWheel, hourWheel, minuteWheel;

    private ArrayWheelAdapter<String> periodAdapter, hourAdapter, minuteAdapter;

    /**
     * Hours are offset by one: slot 0 holds "01" and slot 11 holds "12", so hour value = index +
     * 1.
     */
    private String[] periods = new String[2];
    private String[] hours = new String[12];
    private String[] minutes = new String[60];

    private static final int MIN_HOUR = 1;
    private static final int MAX_HOUR = 12;

    private static final int MIN_MINUTE = 0;
    private static final int MAX_MINUTE = 59;

    /**
     * initView sets both to the same resource color. In setupWheels, periodColor styles the hour
     * wheel as well as the period wheel.
     */
    private int periodColor = 0xFF000000;
    private int wheelColor = 0xFF1FAB7E;

    /**
     * Start positions applied by setupWheels. There hourIndex is used as an index as it is, while
     * setTime treats its hour argument as 1 to 12 and subtracts one.
     */
    private int periodIndex = 0;
    private int hourIndex = 0;
    private int minuteIndex = 0;

    private HourTimeChangeListener timeChangeListener;

    /**
     * True only while setTime runs, so onChanged can tell a move made in code from a scroll.
     */
    private boolean settingTime = false;

    public SmartWheelSeletTimeHour(Context context) {
        super(context);

        initView(context, null, 0);
    }

    public SmartWheelSeletTimeHour(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs, 0);
    }

    public SmartWheelSeletTimeHour(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        rootView = LayoutInflater.from(context).inflate(R.layout.smart_wheel_hour_layout, SmartWheelSeletTimeHour.this, true);

        periodWheel = (WheelView) rootView.findViewById(R.id.wheel_after);
        hourWheel = (WheelView) rootView.findViewById(R.id.wheel_left);
        minuteWheel = (WheelView) rootView.findViewById(R.id.wheel_right);

        periodWheel.addChangingListener(this);
        hourWheel.addChangingListener(this);
        minuteWheel.addChangingListener(this);

        periodColor = getResources().getColor(R.color.mine_select_color);
        wheelColor = getResources().getColor(R.color.mine_select_color);

        setupWheels();
    }

    @SuppressLint("RtlHardcoded")
    private void setupWheels() {

        periods[0] = getContext().getString(R.string.AM);
        periods[1] = getContext().getString(R.string.PM);

        for (int i = MIN_HOUR; i < MAX_HOUR + 1; i++) {
            // The loop runs from 1 to 12 and stores at i - 1; for example, i = 1 writes "01" into
            // slot 0.
            hours[i - 1] = (i < 10) ? "0" + String.valueOf(i) : String.valueOf(i);
        }
        for (int i = MIN_MINUTE; i < MAX_MINUTE + 1; i++) {
            minutes[i] = (i < 10) ? "0" + String.valueOf(i) : String.valueOf(i);
        }

        // The period wheel uses item style 1 and smaller text than the other two; all three
        // dividers take the button_line color.
        periodWheel.setSelectedTextColor(periodColor).setWheelEnabled(true).setDividerVisible(true).setItemStyle(1).setDrawShadows(true).setSelectedTextSize(17).setTextSize(16).setDividerColor(getResources().getColor(R.color.button_line));
        hourWheel.setSelectedTextColor(periodColor).setWheelEnabled(true).setDividerVisible(true).setItemStyle(2).setDrawShadows(true).setSelectedTextSize(23).setTextSize(20).setDividerColor(getResources().getColor(R.color.button_line));
        minuteWheel.setSelectedTextColor(wheelColor).setWheelEnabled(true).setDividerVisible(true).setItemStyle(2).setDrawShadows(true).setSelectedTextSize(23).setTextSize(20).setDividerColor(getResources().getColor(R.color.button_line));

        // setCyclic is not called for the period wheel, which has only two entries.
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);

        periodAdapter = new ArrayWheelAdapter<>(getContext(), periods);
        hourAdapter = new ArrayWheelAdapter<>(getContext(), hours);
        minuteAdapter = new ArrayWheelAdapter<>(getContext(), minutes);

        periodAdapter.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        periodAdapter.setVerticalPadding(40);
        hourAdapter.setGravity(Gravity.CENTER);
        hourAdapter.setVerticalPadding(40);
        hourAdapter.setLeftPadding(30);
        minuteAdapter.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        minuteAdapter.setVerticalPadding(40);
        minuteAdapter.setRightPadding(30);
        periodWheel.setViewAdapter(periodAdapter);
        hourWheel.setViewAdapter(hourAdapter);
        minuteWheel.setViewAdapter(minuteAdapter);


        periodWheel.setVisibleItems(5);
        hourWheel.setVisibleItems(5);
        minuteWheel.setVisibleItems(5);

        periodWheel.setCurrentItem(periodIndex);
        hourWheel.setCurrentItem(hourIndex);
        minuteWheel.setCurrentItem(minuteIndex);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        int period = periodWheel.getCurrentItem();
        int hour = hourWheel.getCurrentItem();
        int min = minuteWheel.getCurrentItem();

        // Reaching 12 on the hour wheel toggles between AM and PM.
        if (R.id.wheel_left == wheel.getId()) {
            // Index 11 is "12". Crossing between 11 and 12, in either direction, flips the period.
            // For example, moving from 11 AM to 12 turns it to PM.
            boolean crossed = !settingTime && ((oldValue == 10 && newValue == 11) || (oldValue == 11 && newValue == 10));
            // Whichever period is selected, the other one is chosen. The local period changes at
            // once so the listener below gets the new value, and scrollToItem moves the period
            // wheel to match. A wrap from 12 back to 01 (index 11 to 0) does not match the
            // crossing test, so the period stays.
            if (crossed && period == 0) {
                period = 1;
                periodWheel.scrollToItem(1, true);
            } else if (crossed && period == 1) {
                period = 0;
                periodWheel.scrollToItem(0, true);
            }
        }


        // The period is passed as its display string, not as an index. Hour index 0 is reported as
        // 1, and minute index 5 as 5.
        if (timeChangeListener != null) {
            timeChangeListener.onTimeChanged(periods[period], Integer.valueOf(hours[hour]), Integer.valueOf(minutes[min]));
        }
    }

    /**
     * period is an index (0 for the AM string, 1 for PM), hour runs 1 to 12 and minute 0 to 59.
     * Example: setTime(1, 12, 30) selects PM, hour slot 11 and minute slot 30.
     */
    public void setTime(int period, int hour, int minute) {
        periodIndex = period;
        hourIndex = hour;
        minuteIndex = minute;
        settingTime = true;
        periodWheel.setCurrentItem(periodIndex);
        hourWheel.setCurrentItem(hourIndex - 1);
        minuteWheel.setCurrentItem(minuteIndex);
        settingTime = false;
    }

    public void setmSmartTimeChange(HourTimeChangeListener mSmartTimeChangeListener) {
        this.timeChangeListener = mSmartTimeChangeListener;
    }

    /**
     * hourColor is not stored in a field; only the hour wheel's selected text color keeps it.
     * Divider colors stay unchanged.
     */
    public void setColors(int periodColor, int hourColor, int minuteColor) {
        this.periodColor = periodColor;
        this.wheelColor = minuteColor;

        periodWheel.setSelectedTextColor(this.periodColor);
        hourWheel.setSelectedTextColor(hourColor);
        minuteWheel.setSelectedTextColor(this.wheelColor);
    }

    public void setWheelsEnabled(boolean periodEnable, boolean hourEnabled, boolean minuteEnable) {
        periodWheel.setWheelEnabled(periodEnable);
        hourWheel.setWheelEnabled(hourEnabled);
        minuteWheel.setWheelEnabled(minuteEnable);
    }

    /**
     * Compact look for all three wheels: smaller text, no dividers, item style 3 and centered
     * labels with vertical padding 20 and no side padding.
     */
    public void applyTextStyle() {

        periodWheel.setSelectedTextSize(18).setTextSize(16).setDividerVisible(false).setWheelEnabled(true).setItemStyle(3);
        hourWheel.setSelectedTextSize(18).setTextSize(16).setDividerVisible(false).setWheelEnabled(true).setItemStyle(3);
        minuteWheel.setSelectedTextSize(18).setTextSize(16).setDividerVisible(false).setWheelEnabled(true).setItemStyle(3);

        periodAdapter.setVerticalPadding(20);
        periodAdapter.setLeftPadding(0);
        periodAdapter.setGravity(Gravity.CENTER);
        periodAdapter.setTextSize(18);
        hourAdapter.setVerticalPadding(20);
        hourAdapter.setLeftPadding(0);
        hourAdapter.setGravity(Gravity.CENTER);
        hourAdapter.setTextSize(18);
        minuteAdapter.setVerticalPadding(20);
        minuteAdapter.setRightPadding(0);
        minuteAdapter.setGravity(Gravity.CENTER);
        minuteAdapter.setTextSize(18);
    }

    /**
     * Gets the period string, the hour from 1 to 12 and the minute from 0 to 59 after any wheel
     * change.
     */
    public interface HourTimeChangeListener {
        void onTimeChanged(String period, int hour, int minute);
    }

}
