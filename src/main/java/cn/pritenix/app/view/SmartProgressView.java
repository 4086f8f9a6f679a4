/*
 * Draws two concentric arcs whose sweeps are advanced off the UI thread by ProgressViewAnimator
 * through the package-visible fields; this class only sets targets, starts the animator and draws.
 * setData resets both sweeps to 0 and starts a thread only while animating is false, so a call
 * during an animation starts no second thread. onDraw clamps each sweep to its target, so an arc
 * never draws past it.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.pritenix.app.R;

/**
 * Two concentric progress rings that grow together from 12 o'clock to their target angles,
 * driven by ProgressViewAnimator.
 */
public class SmartProgressView extends View {

    // read and advanced by ProgressViewAnimator
    boolean animating = false;
    /**
     * Sweeps are what is drawn; the targets cap them in onDraw.
     */
    int outSweep = 0;
    int outTargetDegrees = 0;
    int innerSweep = 0;
    int innerTargetDegrees = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private float ringWidth;

    public SmartProgressView(Context context) {
        super(context);
        initView();
    }

    public SmartProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // 8 dp in pixels; it sets the stroke and also spaces the two rings.
        ringWidth = 8 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
    }

    /**
     * Target angles in degrees (0 to 360); both rings restart from 0.
     */
    public void setData(int outDegrees, int innerDegrees) {
        outTargetDegrees = outDegrees;
        innerTargetDegrees = innerDegrees;
        // setData itself does not invalidate; the drawing of the reset sweeps waits for the next
        // redraw.
        outSweep = 0;
        innerSweep = 0;
        if (!animating) {
            // Set before the thread starts, so a second call right after this one does not start
            // another thread.
            animating = true;
            new Thread(new ProgressViewAnimator(this)).start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the radius, so taking off ringWidth keeps it inside the view: a
        // 200 by 240 px view with 16 px rings gives radius 92, stroke from 84 to 100 px from the
        // centre.
        float outerRadius = (Math.min(getWidth(), getHeight()) - ringWidth) / 2;
        drawRing(canvas, outerRadius, Math.min(outSweep, outTargetDegrees));
        // Two ring widths in, radius 60 in that example, leaves a gap of one ring width between
        // the strokes (84 down to 68 px).
        drawRing(canvas, outerRadius - ringWidth * 2, Math.min(innerSweep, innerTargetDegrees));
    }

    private void drawRing(Canvas canvas, float radius, int sweep) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(getResources().getColor(R.color.bg_white_30));
        canvas.drawOval(ringRect, paint);
        paint.setColor(getResources().getColor(R.color.white));
        // The arc starts at -90 degrees, 12 o'clock, and runs clockwise for sweep degrees.
        canvas.drawArc(ringRect, -90, sweep, false, paint);
    }
}
