package cn.pritenix.app.module.play.timing;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

import cn.pritenix.app.R;
import cn.pritenix.app.util.DensityUtil;
import cn.pritenix.app.view.SmartClockView;

/**
 * Runs when the hour-hand animation ends. It shows the hour value, places the time layout, then
 * switches the clock to hour-hand editing. The hour value and the editing need the clock's hands,
 * which it has once it has been laid out.
 */
class HourAnimEndListener extends AnimatorListenerAdapter {
    final TimeActivity activity;
    HourAnimEndListener(TimeActivity activity) { this.activity = activity; }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (activity.clockView.hands != null) {
            activity.toolbar.setTittle(activity.getResources().getString(R.string.play_hour_clock));
            activity.showTv.setText(String.valueOf((activity.clockView.hands.hour)));
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.timeLayout.getLayoutParams();
        int tipHeight = activity.tipTv.getHeight();
        // The margin is 85 dp plus the tip text height, so the time layout sits below the tip.
        // getHeight is 0 until the tip has been laid out.
        params.topMargin = DensityUtil.dp2px(activity, 85) + tipHeight;
        activity.timeLayout.setLayoutParams(params);
        activity.timeLayout.setVisibility(View.VISIBLE);
        if (activity.clockView.hands != null) {
            activity.clockView.setTimeSetType(SmartClockView.HandType.HOUR);
        }
    }
}
