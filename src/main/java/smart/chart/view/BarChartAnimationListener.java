/*
 * Listens to an animator driving a bar chart group; when the animation ends, it clears the group's
 * animationFinished flag, requests a new layout, then restarts the bar animation if sleepBeanList
 * holds entries.
 */
package smart.chart.view;

import android.animation.Animator;

class BarChartAnimationListener implements Animator.AnimatorListener {

    final BarChartViewGroup chartGroup;
    
    BarChartAnimationListener(BarChartViewGroup chart){
        this.chartGroup = chart;
    }
    
    @Override
    public void onAnimationStart(Animator animation) {
        
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        chartGroup.animationFinished = false;
        chartGroup.requestLayout();
        
        // The null check runs first so size() is never called on null; an empty list also ends the
        // restart.
        if (chartGroup.sleepBeanList != null && chartGroup.sleepBeanList.size() != 0) {
            chartGroup.startBarAnimation();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
