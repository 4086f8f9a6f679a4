package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.pritenix.app.R;

/**
 * Two progress rings on the Day page: the outer one for steps against the step goal, the inner
 * one for sleep against the sleep goal. One ring is selected (out is true for the step ring, the
 * default); it is drawn bright and grows from 12 o'clock on each setData, driven by
 * ProgressBaseAnimator, while the other one shows its value at once. With a listener set, tapping
 * a ring selects it and reports the choice.
 */
public class SmartProgressBaseView extends View {

    public interface OnSelectCircleListener {
        void onSelectChanged(boolean sport, boolean sleep);
    }

    // read and advanced by ProgressBaseAnimator
    boolean animating = false;
    boolean out = true;
    int outSweep = 0;
    int outTargetDegrees = 0;
    int innerSweep = 0;
    int innerTargetDegrees = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private float ringWidth;
    private float ringGap;
    private OnSelectCircleListener selectListener;

    public SmartProgressBaseView(Context context) {
        super(context);
        initView();
    }

    public SmartProgressBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        float density = getResources().getDisplayMetrics().density;
        ringWidth = 8 * density;
        ringGap = 6 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public boolean isOut() {
        return out;
    }

    public void setOnSelectCircleListener(OnSelectCircleListener listener) {
        this.selectListener = listener;
    }

    /**
     * Each ring covers value / goal of the circle, at most all of it. The selected ring restarts
     * from 0 and is animated; the other is set to its value.
     */
    public void setData(int steps, int stepGoal, float sleepHours, float sleepGoalHours) {
        outTargetDegrees = toDegrees(steps, stepGoal);
        innerTargetDegrees = toDegrees(sleepHours, sleepGoalHours);
        if (out) {
            outSweep = 0;
            innerSweep = innerTargetDegrees;
        } else {
            innerSweep = 0;
            outSweep = outTargetDegrees;
        }
        invalidate();
        if (!animating) {
            animating = true;
            new Thread(new ProgressBaseAnimator(this)).start();
        }
    }

    private static int toDegrees(float value, float goal) {
        // A goal of 0 gives Infinity (capped to 360) or NaN (0).
        return Math.min((int) (value / goal * 360), 360);
    }

    private float outerRadius() {
        return (Math.min(getWidth(), getHeight()) - ringWidth) / 2;
    }

    private float innerRadius() {
        return outerRadius() - ringWidth - ringGap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRing(canvas, outerRadius(), Math.min(outSweep, outTargetDegrees), out);
        drawRing(canvas, innerRadius(), Math.min(innerSweep, innerTargetDegrees), !out);
    }

    private void drawRing(Canvas canvas, float radius, int sweep, boolean selected) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(getResources().getColor(R.color.bg_white_30));
        canvas.drawOval(ringRect, paint);
        if (sweep > 0) {
            paint.setColor(getResources().getColor(selected ? R.color.white : R.color.bg_white_60));
            canvas.drawArc(ringRect, -90, sweep, false, paint);
        }
    }

    /**
     * A tap within a ring's stroke (with half the gap on each side) selects that ring.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (selectListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - getWidth() / 2f;
            float dy = event.getY() - getHeight() / 2f;
            double distance = Math.sqrt(dx * dx + dy * dy);
            float reach = (ringWidth + ringGap) / 2;
            boolean onOuter = Math.abs(distance - outerRadius()) <= reach;
            boolean onInner = Math.abs(distance - innerRadius()) <= reach;
            if ((onOuter && !out) || (onInner && out)) {
                out = onOuter;
                selectListener.onSelectChanged(out, !out);
            }
        }
        return true;
    }
}
