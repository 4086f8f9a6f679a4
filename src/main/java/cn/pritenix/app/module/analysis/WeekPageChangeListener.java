/*
 * Swaps the step and sleep icons between their normal and "click" drawables as the week pager
 * moves between positions 0 and 1. Other positions leave the icons unchanged.
 */
package cn.pritenix.app.module.analysis;

import android.support.v4.view.ViewPager;

import cn.pritenix.app.R;

class WeekPageChangeListener implements ViewPager.OnPageChangeListener {
    final WeekActivity activity;

    WeekPageChangeListener(WeekActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            activity.stepsIcon.setImageResource(R.drawable.icon_steps_week);
            activity.sleepsIcon.setImageResource(R.drawable.icon_sleep_week);
        } else if (position == 1) {
            activity.stepsIcon.setImageResource(R.drawable.icon_steps_click_week);
            activity.sleepsIcon.setImageResource(R.drawable.icon_sleep_click_week);
        }
    }
}
