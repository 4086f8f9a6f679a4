/*
 * Sets hint state 1 on the time-set view and text size 39 on secText for every touch, whatever its
 * action. Returning true consumes each event, so the view receives the whole gesture from down
 * through up.
 */
package cn.pritenix.app.module.play.timing;

import android.view.MotionEvent;
import android.view.View;

class ClockTouchListener implements View.OnTouchListener {
    final TimeTwoSetActivity activity;
    ClockTouchListener(TimeTwoSetActivity activity) { this.activity = activity; }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.timeSetView.setHintState(1);
        activity.secText.setTextSize(39);
        // Down, move and up repeat the two settings above, so actions such as cancel still get
        // them from the lines before the switch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.timeSetView.setHintState(1);
                activity.secText.setTextSize(39);
                break;
            case MotionEvent.ACTION_MOVE:
                activity.timeSetView.setHintState(1);
                activity.secText.setTextSize(39);
                break;
            case MotionEvent.ACTION_UP:
                activity.timeSetView.setHintState(1);
                activity.secText.setTextSize(39);
                break;
        }
        return true;
    }
}
