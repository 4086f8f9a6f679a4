/*
 * Hosts a year, month and day picker built from three wheels inflated from a layout into this
 * FrameLayout. The wheels get no labels until initDate runs setupWheels, which fills the year list
 * (1900 to 2100) and the month list (1 to 12), then sizes the day list with
 * DateUtils2.daysInMonth. Each wheel reports its moves to onChanged, which turns the three
 * selected indexes back into numbers, notifies the listener and rebuilds the day wheel when the
 * month length changes. The label lists are shared state: every list holds consecutive numbers
 * starting at its MIN constant, so a wheel index plus that constant gives the value.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.pritenix.app.R;
import cn.pritenix.app.view.wheel.OnWheelChangedListener;
import cn.pritenix.app.view.wheel.WheelView;
import cn.pritenix.app.view.wheel.adapter.ArrayWheelAdapter;
import com.smart.smartutils.log.DateUtils2;
import com.smart.smartutils.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class SmartWheelSelectDate extends FrameLayout implements OnWheelChangedListener {

    private View rootView;

    private WheelView yearWheel;

    private WheelView monthWheel;

    private WheelView dayWheel;

    /**
     * The lists are cleared and refilled in place, so index 0 of years is always "1900" and index
     * 0 of months and days is "1".
     */
    private List<String> years = new ArrayList<>();
    private List<String> months = new ArrayList<>();
    private List<String> days = new ArrayList<>();

    private ArrayWheelAdapter<Object> yearAdapter;

    private ArrayWheelAdapter<Object> monthAdapter;

    private ArrayWheelAdapter<Object> dayAdapter;

    private static final int MIN_YEAR = 1900;

    private static final int MAX_YEAR = 2100;

    private static final int MONTH_COUNT = 12;

    private static final int MIN_MONTH = 1;

    private static final int MIN_DAY = 1;

    private int selectColor = 0xFF1FAB7E;

    /**
     * Day count the day wheel was last built for. It stays 0 until setupWheels runs, and onChanged
     * compares against it to decide whether to rebuild the day wheel.
     */
    private int daysInMonth = 0;

    private SmartDateChangeListener dateChangeListener;

    public SmartWheelSelectDate(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public SmartWheelSelectDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public SmartWheelSelectDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Only finds the wheels, registers listeners and loads the selection color; the wheels have no
     * adapters until initDate is called. attrs and defStyleAttr are not read.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        // With attachToRoot true, inflate returns the parent, so rootView is this view and the
        // layout's wheels become its children.
        rootView = LayoutInflater.from(context).inflate(R.layout.smart_wheel_date_layout, SmartWheelSelectDate.this, true);

        yearWheel = (WheelView) rootView.findViewById(R.id.wheel_year);
        monthWheel = (WheelView) rootView.findViewById(R.id.wheel_month);
        dayWheel = (WheelView) rootView.findViewById(R.id.wheel_day);

        yearWheel.addChangingListener(this);
        monthWheel.addChangingListener(this);
        dayWheel.addChangingListener(this);

        selectColor = getResources().getColor(R.color.mine_select_color);
    }

    /**
     * Year loop covers MIN_YEAR to MAX_YEAR inclusive, giving 201 labels; the month loop gives 12.
     */
    private void setupWheels(int year, int month, int day) {

        years.clear();
        months.clear();
        for (int i = MIN_YEAR; i < MAX_YEAR + 1; i++) {
            years.add(String.valueOf(i));
        }
        for (int i = MIN_MONTH; i < MONTH_COUNT + 1; i++) {
            months.add(String.valueOf(i));
        }
        yearWheel.setSelectedTextColor(selectColor).setWheelEnabled(true).setItemStyle(2).setDividerVisible(true).setDrawShadows(true).setDividerColor(getResources().getColor(R.color.line_color));
        monthWheel.setSelectedTextColor(selectColor).setWheelEnabled(true).setItemStyle(2).setDividerVisible(true).setDrawShadows(true).setDividerColor(getResources().getColor(R.color.line_color));
        dayWheel.setSelectedTextColor(selectColor).setWheelEnabled(true).setItemStyle(2).setDividerVisible(true).setDrawShadows(true).setDividerColor(getResources().getColor(R.color.line_color));

        yearWheel.setCyclic(true);
        monthWheel.setCyclic(true);
        dayWheel.setCyclic(true);

        yearAdapter = new ArrayWheelAdapter<Object>(getContext(), years.toArray());
        monthAdapter = new ArrayWheelAdapter<Object>(getContext(), months.toArray());

        yearWheel.setViewAdapter(yearAdapter);
        monthWheel.setViewAdapter(monthAdapter);

        yearWheel.setVisibleItems(5);
        monthWheel.setVisibleItems(5);
        dayWheel.setVisibleItems(5);

        // The start position comes from a label lookup; indexOf returns -1 for a year outside 1900
        // to 2100 or a month outside 1 to 12.
        yearWheel.setCurrentItem(years.indexOf(String.valueOf(year)));
        monthWheel.setCurrentItem(months.indexOf(String.valueOf(month)));
        // The day wheel is built last because its length depends on the year and month just
        // chosen.
        updateDays(year, month, day);
    }

    // Rebuilds the day wheel for the number of days in the given month.
    private void updateDays(int year, int month, int day) {

        // The new count is cached so onChanged can tell whether a later year or month move changes
        // the month length.
        daysInMonth = DateUtils2.daysInMonth(year, month);
        days.clear();
        for (int i = MIN_DAY; i < daysInMonth + 1; i++) {
            days.add(String.valueOf(i));
        }

        dayAdapter = new ArrayWheelAdapter<Object>(getContext(), days.toArray());
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCurrentItem(days.indexOf(String.valueOf(day)));
    }

    /**
     * Reads all three wheels, not just the one that moved, so each callback reports the whole
     * selection. Example: year index 124, month index 1, day index 0 gives 2024, 2, 1.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        int year_current = yearWheel.getCurrentItem();
        int month_current = monthWheel.getCurrentItem();
        int day_current = dayWheel.getCurrentItem();

        int yy = year_current + MIN_YEAR;
        int mm = month_current + MIN_MONTH;
        int dd = day_current + MIN_DAY;

        // The listener runs before any day-wheel rebuild below, so it gets the day taken from the
        // current day wheel.
        if (dateChangeListener != null) {
            Logger.logWithTag("ARZE25", "run0000000000000" + dd);
            dateChangeListener.onDateChanged(yy, mm, dd);
        }

        // Rebuilds only when the length differs. A move between two months with the same count
        // keeps the day wheel and its adapter; otherwise updateDays selects dd again in the new
        // list.
        int daycount = DateUtils2.daysInMonth(yy, mm);
        if (daycount != daysInMonth) {
            updateDays(yy, mm, dd);
        }
    }

    public void setOnSmartDateChange(SmartDateChangeListener changeListener) {
        dateChangeListener = changeListener;
    }

    /**
     * Looks up labels in the lists filled by initDate, so it has to come after initDate. It does
     * not rebuild the day wheel, so the day is searched in the current day list.
     */
    public void setDate(int year, int month, int day) {
        yearWheel.setCurrentItem(years.indexOf(String.valueOf(year)));
        monthWheel.setCurrentItem(months.indexOf(String.valueOf(month)));
        dayWheel.setCurrentItem(days.indexOf(String.valueOf(day)));
    }

    /**
     * Each call refills the lists and attaches new adapters to all three wheels.
     */
    public void initDate(int year, int month, int day) {
        setupWheels(year, month, day);
    }

    /**
     * Pads month and day to two digits. For example, indexes 124, 2 and 6 give "2024-03-07".
     */
    public String getSelectDateString() {

        int nYear = yearWheel.getCurrentItem() + MIN_YEAR;
        int nMonth = monthWheel.getCurrentItem() + MIN_MONTH;
        int nDay = dayWheel.getCurrentItem() + MIN_DAY;

        Logger.log("ARZE21 run ------->" + nYear + " or " + nMonth + " or " + nDay);
        String dateText = "";
        dateText += nYear;
        dateText += "-";
        dateText += nMonth > 9 ? "" + nMonth : "0" + nMonth;
        dateText += "-";
        dateText += nDay > 9 ? "" + nDay : "0" + nDay;

        return dateText;
    }

    /**
     * Gets the numeric year, the month from 1 to 12 and the day every time any wheel reports a
     * change.
     */
    public interface SmartDateChangeListener {
        void onDateChanged(int year, int month, int day);
    }

}
