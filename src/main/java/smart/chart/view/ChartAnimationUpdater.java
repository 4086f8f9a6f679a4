/*
 * Copies each value of the chart's axis animator into BarChartViewGroup.animationProgress and
 * invalidates the chart so drawCursorLine redraws the line at its new length.
 */
package smart.chart.view;

import android.animation.ValueAnimator;

class ChartAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

	final BarChartViewGroup chart;

	ChartAnimationUpdater(BarChartViewGroup chart){
		this.chart = chart;
	}
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		chart.animationProgress = (float) animation.getAnimatedValue();
		chart.invalidate();
	}
}
