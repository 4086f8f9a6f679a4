/*
 * Ends a pending hide of the loading indicator: it clears the postedHide flag, resets startTime to
 * -1 and makes the view GONE.
 */
package cn.pritenix.app.view;

import android.view.View;

class IndicatorHider implements Runnable {
    IndicatorHider(final AVLoadingIndicatorView avLoadingIndicatorView) {
        this.indicator = avLoadingIndicatorView;
    }

    @Override
    public void run() {
        indicator.postedHide = false;
        indicator.startTime = -1L;
        indicator.setVisibility(View.GONE);
    }

    private final AVLoadingIndicatorView indicator;
}
