/*
 * show() records when the indicator appeared and drops any pending delayed hide. hide() then
 * either hides at once or posts one delayed hide for the rest of the minimum time. onDraw derives
 * the arc's angle from the clock and keeps asking for frames while visible.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while something loads. hide() keeps an indicator that was just shown on
 * screen for at least MIN_SHOW_TIME ms, handing the hiding to IndicatorHider.
 */
public class AVLoadingIndicatorView extends View {

    private static final long MIN_SHOW_TIME = 500;

    // cleared by IndicatorHider
    boolean postedHide = false;
    /**
     * -1 means never shown, so hide() hides at once.
     */
    long startTime = -1L;

    private final Runnable delayedHide = new IndicatorHider(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public AVLoadingIndicatorView(Context context) {
        super(context);
        initView();
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFFFFFFF);
    }

    public void show() {
        // Without this, a hide posted before a re-show would hide the new showing early.
        removeCallbacks(delayedHide);
        postedHide = false;
        startTime = SystemClock.uptimeMillis();
        setVisibility(VISIBLE);
    }

    public void hide() {
        long shown = SystemClock.uptimeMillis() - startTime;
        if (startTime == -1L || shown >= MIN_SHOW_TIME) {
            setVisibility(GONE);
        } else if (!postedHide) {
            // Shown 200 ms ago, the hide runs 300 ms later; postedHide keeps repeated calls from
            // posting again.
            postDelayed(delayedHide, MIN_SHOW_TIME - shown);
            postedHide = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 100 px view gets a 10 px stroke on an arc rect of 10..90, keeping the stroke inside
        // the bounds.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        arcRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // One turn a second.
        float start = (SystemClock.uptimeMillis() % 1000) * 0.36f;
        canvas.drawArc(arcRect, start, 270, false, paint);
        if (getVisibility() == VISIBLE) {
            // Frames are requested only while visible, so a hidden indicator stops redrawing.
            postInvalidateOnAnimation();
        }
    }
}
