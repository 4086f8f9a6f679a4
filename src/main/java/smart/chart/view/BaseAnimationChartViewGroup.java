/*
 * Splits drawing into two phases chosen by the public animationFinished flag: onDraw calls
 * drawAnimating while it is false and drawFinished once it is true, and subclasses set the flag
 * themselves. Padding is given in 1920x1080 design pixels and converted to device pixels.
 */
package smart.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

import smart.p0000.screen.ScreenResolution;
import smart.p0000.screen.ScreenUtil;

public abstract class BaseAnimationChartViewGroup extends ViewGroup {

    public boolean animationFinished = false;


    public BaseAnimationChartViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animationFinished) {
            drawFinished(canvas);
        } else {
            drawAnimating(canvas);
        }

    }

    protected abstract void drawFinished(Canvas canvas);

    protected abstract void drawAnimating(Canvas canvas);

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Each side goes through ScreenUtil, so a 0 on any side throws ScreenException, and the
        // shared design resolution is left at RES1920_1080.
        super.setPadding(ScreenUtil.scaleWidthFor(getContext(),left,ScreenResolution.RES1920_1080),ScreenUtil.scaleHeightFor(getContext(),top,ScreenResolution.RES1920_1080),ScreenUtil.scaleWidthFor(getContext(),right,ScreenResolution.RES1920_1080),ScreenUtil.scaleHeightFor(getContext(),bottom,ScreenResolution.RES1920_1080));
    }
}
