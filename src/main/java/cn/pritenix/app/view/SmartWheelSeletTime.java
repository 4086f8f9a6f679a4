/*
 * Hosts an hour and minute picker with two cyclic wheels, hours 00 to 23 on the left and minutes
 * 00 to 59 on the right, plus a tip text view, all inflated from a layout. The constructor fills
 * the label arrays, styles the wheels and attaches the adapters through setupWheels, so the view
 * can be used as soon as it is built. Wheel moves reach onChanged, which parses the selected
 * labels back into ints for the TimeChangeListener. The labels start at 0, so a wheel index equals
 * the hour or minute it shows, and setTime relies on this.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.view.wheel.OnWheelChangedListener;
import cn.pritenix.app.view.wheel.WheelView;
import cn.pritenix.app.view.wheel.adapter.ArrayWheelAdapter;

public class SmartWheelSeletTime extends FrameLayout implements OnWheelChangedListener {

    private View rootView;

    private TextView tipView;

    private WheelView leftWheel;

    private WheelView rightWheel;

    private ArrayWheelAdapter<String> hourAdapter;

    private ArrayWheelAdapter<String> minuteAdapter;

    /**
     * The sizes equal MAX + 1 of the constants below, so the fill loops in setupWheels write every
     * slot exactly once.
     */
    private String[] hours = new String[24];
    private String[] minutes = new String[60];

    private static final int MIN_HOUR = 0;
    private static final int MAX_HOUR = 23;

    private static final int MIN_MINUTE = 0;
    private static final int MAX_MINUTE = 59;

    /**
     * initView replaces these defaults with a resource color before setupWheels reads them.
     */
    private int leftColor = 0xFF000000;
    private int rightColor = 0xFF1FAB7E;

    /**
     * Start positions that setupWheels applies; setTime stores and applies new ones.
     */
    private int leftIndex = 0;
    private int rightIndex = 0;

    private TimeChangeListener timeChangeListener;

    public SmartWheelSeletTime(Context context) {
        super(context);

        initView(context, null, 0);
    }

    public SmartWheelSeletTime(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs, 0);
    }

    public SmartWheelSeletTime(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        rootView = LayoutInflater.from(context).inflate(R.layout.smart_wheel_layout, SmartWheelSeletTime.this, true);

        leftWheel = (WheelView) rootView.findViewById(R.id.wheel_left);
        rightWheel = (WheelView) rootView.findViewById(R.id.wheel_right);
        tipView = (TextView) rootView.findViewById(R.id.smart_wheel_time_tv);

        leftWheel.addChangingListener(this);
        rightWheel.addChangingListener(this);

        // These have to load before setupWheels, which uses them for selected text and divider
        // colors.
        leftColor = getResources().getColor(R.color.mine_select_color);
        rightColor = getResources().getColor(R.color.mine_select_color);

        setupWheels();
    }

    private void setupWheels() {
        // Labels are two digits wide: 7 becomes "07" and 15 stays "15".
        for (int i = MIN_HOUR; i < MAX_HOUR + 1; i++) {
            hours[i] = (i < 10) ? "0" + String.valueOf(i) : String.valueOf(i);
        }
        for (int i = MIN_MINUTE; i < MAX_MINUTE + 1; i++) {
            minutes[i] = (i < 10) ? "0" + String.valueOf(i) : String.valueOf(i);
        }

        leftWheel.setSelectedTextColor(leftColor).setWheelEnabled(true).setDividerVisible(true).setItemStyle(4).setDrawShadows(true).setSelectedTextSize(23).setTextSize(20).setDividerColor(leftColor);
        rightWheel.setSelectedTextColor(rightColor).setWheelEnabled(true).setDividerVisible(true).setItemStyle(4).setDrawShadows(true).setSelectedTextSize(23).setTextSize(20).setDividerColor(rightColor);

        leftWheel.setCyclic(true);
        rightWheel.setCyclic(true);

        hourAdapter = new ArrayWheelAdapter<String>(getContext(), hours);
        minuteAdapter = new ArrayWheelAdapter<String>(getContext(), minutes);

        // Hour labels align right with left padding and minute labels align left with right
        // padding; applyTextStyle later centers both and clears that padding.
        hourAdapter.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        hourAdapter.setVerticalPadding(30);
        hourAdapter.setTextSize(20);
        hourAdapter.setLeftPadding(30);
        minuteAdapter.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        minuteAdapter.setVerticalPadding(30);
        minuteAdapter.setTextSize(20);
        minuteAdapter.setRightPadding(30);
        leftWheel.setViewAdapter(hourAdapter);
        rightWheel.setViewAdapter(minuteAdapter);

        leftWheel.setVisibleItems(5);
        rightWheel.setVisibleItems(5);

        leftWheel.setCurrentItem(leftIndex);
        rightWheel.setCurrentItem(rightIndex);
    }

    /**
     * Reads both wheels whatever moved. Integer.valueOf parses the padded label, so index 7 shows
     * "07" and is reported as 7.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        int hour = leftWheel.getCurrentItem();
        int min = rightWheel.getCurrentItem();

        if (timeChangeListener != null) {
            timeChangeListener.onTimeChanged(Integer.valueOf(hours[hour]), Integer.valueOf(minutes[min]));
        }
    }

    /**
     * Hour and minute are used directly as wheel indexes (0 to 23 and 0 to 59), which match the
     * labels. The stored fields are read only by setupWheels, which runs once from the
     * constructor.
     */
    public void setTime(int hour, int minute) {
        leftIndex = hour;
        rightIndex = minute;
        leftWheel.setCurrentItem(leftIndex);
        rightWheel.setCurrentItem(rightIndex);
    }

    public void setmSmartTimeChange(TimeChangeListener mSmartTimeChangeListener) {
        this.timeChangeListener = mSmartTimeChangeListener;
    }

    /**
     * Changes only the selected text color; the dividers keep the colors set in setupWheels.
     */
    public void setColors(int leftColor, int rightColor) {
        this.leftColor = leftColor;
        this.rightColor = rightColor;

        leftWheel.setSelectedTextColor(this.leftColor);
        rightWheel.setSelectedTextColor(this.rightColor);
    }

    public void setWheelsEnabled(boolean leftEnable, boolean rightEnble) {
        leftWheel.setWheelEnabled(leftEnable);
        rightWheel.setWheelEnabled(rightEnble);
    }

    /**
     * Switches to a compact look: smaller text, no dividers, item style 3 and centered labels with
     * vertical padding 40 and no side padding. The adapters exist from construction on, so this
     * can be called at any time afterwards.
     */
    public void applyTextStyle() {

        leftWheel.setSelectedTextSize(20).setTextSize(18).setDividerVisible(false).setWheelEnabled(true).setItemStyle(3);
        rightWheel.setSelectedTextSize(20).setTextSize(18).setDividerVisible(false).setWheelEnabled(true).setItemStyle(3);

        hourAdapter.setVerticalPadding(40);
        hourAdapter.setLeftPadding(0);
        hourAdapter.setGravity(Gravity.CENTER);
        hourAdapter.setTextSize(18);

        minuteAdapter.setVerticalPadding(40);
        minuteAdapter.setRightPadding(0);
        minuteAdapter.setGravity(Gravity.CENTER);
        minuteAdapter.setTextSize(18);
    }

    public void setTipColor(int color) {
        tipView.setTextColor(color);
    }

    /**
     * Called with the hour (0 to 23) and the minute (0 to 59) after any wheel change.
     */
    public interface TimeChangeListener {
        void onTimeChanged(int hour, int minute);
    }

}
