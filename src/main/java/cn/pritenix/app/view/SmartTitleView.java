/*
 * Date title bar that adds a day offset to the base SmartDateTitleView. A click on the left layout
 * increments dayOffset, and a click on the right layout decrements it. Each change goes to the
 * DateSelectListener, and with a listener set, a right click never leaves the offset below zero.
 * showDate replaces the base title with a month-and-year header formatted for the current locale.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.pritenix.app.R;
import com.smart.smartutils.log.DateFormatUtils;
import com.smart.smartutils.log.DateUtils2;
import com.smart.smartutils.log.LocaleHelper;

import java.util.Date;

public class SmartTitleView extends SmartDateTitleView {
    /**
     * Number of day steps counted by the arrow clicks; starts at 0.
     */
    private int dayOffset = 0;
    private DateSelectListener listener;

    public interface DateSelectListener {
        void onDaySelected(int offset);
    }

    public SmartTitleView(Context context) {
        super(context);
    }

    public SmartTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * After the base setup, gives both arrow layouts a click-feedback background.
     */
    @Override
    protected void onInit() {
        super.onInit();
        findViewById(R.id.fragment_day_left_layout).setBackgroundResource(R.drawable.selector_bg_click);
        findViewById(R.id.fragment_day_right_layout).setBackgroundResource(R.drawable.selector_bg_click);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_day_left_layout:
                // The left layout has no upper bound on the offset.
                dayOffset++;
                if (listener != null) {
                    listener.onDaySelected(dayOffset);
                }
                break;
            case R.id.fragment_day_right_layout:
                // With a listener set, offset 1 goes to 0 and is reported; at 0 it drops to -1, is
                // clamped back to 0 and nothing is reported.
                dayOffset--;
                if (listener != null) {
                    if (dayOffset < 0) {
                        dayOffset = 0;
                        break;
                    }
                    if (dayOffset >= 0) {
                        listener.onDaySelected(dayOffset);
                    }
                }
                break;
        }
    }

    public void setOnSelectDateListener(SmartTitleView.DateSelectListener listener) {
        this.listener = listener;
    }


    /**
     * The titleView argument is not used; the text goes through setTitle.
     */
    @Override
    protected void showDate(TextView titleView, Date date) {
        if(LocaleHelper.isEnglish()){
            // Date.getMonth is 0-based, so +1 gives 1–12; the title becomes the month name, a
            // comma with no space, and the year.
            int month = date.getMonth() + 1;
            StringBuffer buffer = new StringBuffer();
            buffer.append(DateFormatUtils.getMonthName(month)).append(",").append(DateUtils2.formatYear(date));
            setTitle(buffer.toString());
        }else {
            setTitle(DateUtils2.formatChineseYearMonth(date));
        }



    }

}
