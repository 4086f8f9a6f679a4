package cn.pritenix.app.view;

import java.util.Date;

/**
 * Holds the callback through which a week picker reports the chosen week.
 */
public class CalendarView {

    public interface OnWeekChangedListener {
        /**
         * The chosen week's Sunday and Monday, and its last day.
         */
        void onWeekSelected(Date sunday, Date monday, Date end);
    }
}
