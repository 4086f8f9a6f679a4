/*
 * Before the first draw, puts the given date on the time-set view, copies the view's hour, minute
 * and second into the three text fields, then selects the hour hand for editing. Category-6
 * devices use their own clock background and always show seconds as "00".
 */
package cn.pritenix.app.module.play.timing;

import android.view.ViewTreeObserver;

import cn.pritenix.app.R;
import cn.pritenix.app.view.TimeSetView2;

import com.smart.smartutils.log.DeviceModelChecker;

import java.util.Date;

class PreDrawClockListener implements ViewTreeObserver.OnPreDrawListener {
    final TimeTwoSetActivity activity;
    final Date date;
    PreDrawClockListener(TimeTwoSetActivity activity, Date date) {
        this.activity = activity;
        this.date = date;
    }

    @Override
    public boolean onPreDraw() {
        // The timeShown flag limits this to one run. Returning true lets every draw go ahead while
        // the listener stays registered.
        if (!activity.timeShown) {
            activity.timeShown = true;

            // Exceptions from setting the time are dropped, so the fields below still fill from
            // whatever timeState holds.
            try {
                activity.timeShown = true;
                if (DeviceModelChecker.matchesCategory6()) {
                    activity.timeSetView.setTimeWithBackground(date, R.drawable.img_clock_c006_avr);
                } else {
                    activity.timeSetView.setTime(date);
                }
            } catch (Exception ignored) {
            }
            // The texts come from timeState after setTime, not from the date, so they show the
            // values the view took.
            activity.hourText.setText(String.valueOf(activity.timeSetView.timeState.hour));
            activity.minText.setText(String.valueOf(activity.timeSetView.timeState.minute));

            if (DeviceModelChecker.matchesCategory6()) {
                activity.secText.setText("00");
            } else {
                activity.secText.setText(String.valueOf(activity.timeSetView.timeState.second));
            }

            activity.selectField(TimeSetView2.HandType.HOUR);
        }
        return true;
    }
}
