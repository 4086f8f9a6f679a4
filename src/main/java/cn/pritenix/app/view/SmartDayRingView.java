/*
 * Sizes every ring from the smaller side of the view and from widths and colors read from styled
 * attributes, then draws the rings on each onDraw. The progress arc is added only while haveData
 * is set, and the percentage label only while haveText is set. updateSweep turns a value into a
 * target angle and starts a worker thread that raises progressAngle one degree at a time, posting
 * a redraw after each step. sweepDegrees, progressAngle and animationStarted are shared between
 * the UI and that thread, and the view's monitor guards starting and ending a run. Changing
 * haveData or haveText does not request a redraw by itself.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import cn.pritenix.app.AttrIds;
import cn.pritenix.app.R;

import java.math.BigDecimal;

/**
 * Custom circular progress view: draws two concentric rings around a filled
 * center circle, a progress arc with a dot at each end and, optionally, a
 * percentage label next to the end of the arc.
 */
public class SmartDayRingView extends View {
    // default values
    private static final int DEFAULT_OUTER_WIDTH = 45;
    private static final int DEFAULT_INNER_WIDTH = 45;
    private static final int DEFAULT_STROKE = 1;
    private static final int DEFAULT_ARC_WIDTH = 20;
    /**
     * Color resource ids, resolved with getResources().getColor in initAttributes; the width
     * defaults above are used as pixel values.
     */
    private static final int DEFAULT_RING_COLOR = R.color.day_0_white;
    private static final int DEFAULT_INNER_COLOR = R.color.day_0_white;
    private static final int DEFAULT_CENTER_COLOR = R.color.day_0_white;
    private static final int DEFAULT_FOREGROUND_COLOR = R.color.white;
    // attributes
    private Paint ringPaint, arcPaint, textPaint;
    private float outerRingWidth;
    private float innerRingWidth;
    private float centerStrokeWidth;
    private float arcWidth;
    private int ringColor;
    private int innerRingColor;
    private int centerColor;
    private int arcColor;
    private int centerX, centerY;
    private int ringSize;
    /**
     * Target angle in whole degrees, from 0 to 360 and at least 5 when non-zero; 0 hides the
     * progress.
     */
    volatile int sweepDegrees = 0;
    /**
     * Current animated angle, which the worker thread moves toward sweepDegrees.
     */
    volatile float progressAngle = 0;
    /**
     * True while a worker thread is running; set and cleared while the view's monitor is held.
     */
    volatile boolean animationStarted = false;
    private boolean haveText = false;

    public boolean isHaveText() {
        return haveText;
    }

    public void setHaveText(boolean haveText) {
        this.haveText = haveText;
    }

    public boolean isHaveData() {
        return haveData;
    }

    public void setHaveData(boolean haveData) {
        this.haveData = haveData;
    }

    private boolean haveData = false;

    /**
     * Angle that half the arc width covers at arcRadius, so a round dot of that radius fits at
     * each end of the sweep; an arc width of 20 at radius 95 gives about 6.0 degrees.
     */
    private float startDotAngle = 0f, endDotAngle = 0f;
    private float outerRadius = 0, innerRadius = 0, centerRadius = 0,
            arcRadius = 0, textRadius = 0;

    public SmartDayRingView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public SmartDayRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public SmartDayRingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs,
                                int defStyle) {
        // Each index is read into the field beside it, so the order of the styleable array must
        // match.
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                AttrIds.SmartStyleable.SmartRingsView);
        if (attributes != null) {
            outerRingWidth = attributes.getDimension(
                    0,
                    DEFAULT_OUTER_WIDTH);
            innerRingWidth = attributes.getDimension(
                    1,
                    DEFAULT_INNER_WIDTH);
            centerStrokeWidth = attributes.getDimension(
                    2,
                    DEFAULT_STROKE);
            arcWidth = attributes.getDimension(
                    3,
                    DEFAULT_ARC_WIDTH);

            ringColor = attributes.getColor(
                    4, getResources()
                            .getColor(DEFAULT_RING_COLOR));
            innerRingColor = attributes.getColor(
                    5, getResources()
                            .getColor(DEFAULT_INNER_COLOR));

            centerColor = attributes.getColor(
                    6, getResources()
                            .getColor(DEFAULT_CENTER_COLOR));
            arcColor = attributes.getColor(7,
                    getResources().getColor(DEFAULT_FOREGROUND_COLOR));

            attributes.recycle();
        }

        // Several draw methods share these paints, and each one sets color, width and style before
        // use, so drawing order does not carry settings over.
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        ringSize = w <= h ? w : h;
        // Strokes are centered on their radius. With a smaller side of 300, outer and inner widths
        // of 45 and an arc width of 20, the outer ring spans 105 to 150 from the center, the inner
        // ring 60 to 105, the center disc has radius 60, and the arc spans 85 to 105.
        outerRadius = (ringSize - outerRingWidth) / 2;
        innerRadius = (ringSize - outerRingWidth - outerRingWidth - innerRingWidth) / 2;
        centerRadius = (ringSize - outerRingWidth - outerRingWidth - innerRingWidth - innerRingWidth) / 2;
        arcRadius = (ringSize - outerRingWidth - outerRingWidth - arcWidth) / 2;
        textRadius = (ringSize - outerRingWidth) / 2;

        // angle (in degrees) taken up by half the arc width at the arc radius
        startDotAngle = endDotAngle = (float) (Math.atan((double) (arcWidth / 2) / arcRadius) * 180 / Math.PI);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rings come first, then the disc, so progress and text are drawn on top.
        drawOuterRing(canvas);
        drawInnerRing(canvas);
        drawCenterDisc(canvas);

        if (haveData) {
            drawProgress(canvas);
        }
        if (haveText) {
            drawPercentText(canvas);
        }

    }

    private void drawOuterRing(Canvas canvas) {
        ringPaint.setStrokeWidth(outerRingWidth);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Style.STROKE);
        canvas.drawOval(new RectF(centerX - outerRadius, centerY - outerRadius,
                centerX + outerRadius, centerY + outerRadius), ringPaint);
    }

    private void drawInnerRing(Canvas canvas) {
        ringPaint.setStrokeWidth(innerRingWidth);
        ringPaint.setColor(innerRingColor);
        ringPaint.setStyle(Style.STROKE);
        canvas.drawOval(
                new RectF(centerX - innerRadius, centerY - innerRadius, centerX
                        + innerRadius, centerY + innerRadius), ringPaint);
    }

    private void drawCenterDisc(Canvas canvas) {

        ringPaint.setStrokeWidth(centerStrokeWidth);
        ringPaint.setColor(centerColor);
        ringPaint.setStyle(Style.FILL);
        canvas.drawOval(
                new RectF(centerX - centerRadius, centerY - centerRadius,
                        centerX + centerRadius, centerY + centerRadius),
                ringPaint);
    }


    private void drawProgress(Canvas canvas) {
        // With a dot angle of 6, progress 4 draws only the start dot, 10 draws both dots, and 30
        // draws both dots joined by an 18-degree arc.
        if (sweepDegrees != 0) { //当表盘无数据为0时
            if (progressAngle <= startDotAngle) { //进度小于起始点占位时//前半圈
                drawStartDot(canvas);//起始点
            } else if (progressAngle <= startDotAngle + endDotAngle) { //进度小于起始点+固定点占位//后半圈
                //0--起始点占的位置
                drawStartDot(canvas);//起始点
                drawEndDot(canvas);//随角度移动的小圆点
            } else {//正常情况
                drawStartDot(canvas);//起始点
                drawEndDot(canvas);//随角度移动的小圆点
                drawProgressArc(canvas);//中间有弧度的线
            }
        }
    }

    private void drawStartDot(Canvas canvas) {

        // Angles here run counterclockwise from 3 o'clock with y upward, since offsetY is
        // subtracted from centerY. 360 - (90 + a) puts the dot a degrees clockwise from 6 o'clock,
        // which matches drawProgressArc starting at startDotAngle + 90 in canvas angles.
        float angle = 360 - (90 + (startDotAngle));

        arcPaint.setColor(arcColor);
        arcPaint.setStyle(Style.FILL);

        arcPaint.setStrokeWidth(1);// 线的宽
        float offsetX = (float) (arcRadius * (Math.cos(angle / 180 * Math.PI)));
        float offsetY = (float) (arcRadius * (Math.sin(angle / 180 * Math.PI)));
        canvas.drawCircle(offsetX + centerX, centerY - offsetY, arcWidth / 2, arcPaint);
    }

    private void drawEndDot(Canvas canvas) {
        // Centers the dot endDotAngle short of progressAngle, so its outer edge lands on the
        // progress angle; at progress 90 with a dot angle of 6, the dot sits 84 degrees clockwise
        // from 6 o'clock.
        float angle = 360 - (90 + (progressAngle - endDotAngle));
        arcPaint.setColor(arcColor);
        arcPaint.setStyle(Style.FILL);

        arcPaint.setStrokeWidth(3);// 线的宽
        float offsetX = (float) (arcRadius * (Math.cos(angle / 180 * Math.PI)));
        float offsetY = (float) (arcRadius * (Math.sin(angle / 180 * Math.PI)));
        canvas.drawCircle(offsetX + centerX, centerY - offsetY, arcWidth / 2, arcPaint);
    }

    private void drawProgressArc(Canvas canvas) {
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeWidth(arcWidth);
        arcPaint.setStyle(Style.STROKE);
        // Sweeps clockwise from the start dot's center to the end dot's center, leaving the
        // rounded ends to the dots.
        canvas.drawArc(
                new RectF(centerX - arcRadius, centerY - arcRadius, centerX
                        + arcRadius, centerY + arcRadius), startDotAngle + 90, progressAngle - startDotAngle - endDotAngle, false, arcPaint);
    }

    private void drawPercentText(Canvas canvas) {

        float angle = 360 - (90 + (progressAngle));
        float offsetY, offsetX;
        offsetY = (float) (textRadius * (Math.sin(angle / 180 * Math.PI)));
        // angle is 270 - progressAngle, so it drops below 0 past half a turn, and cos stays valid
        // for those values. On the left half the horizontal distance is textRadius +
        // outerRingWidth/2 - 10; on the right half it is textRadius - outerRingWidth/2 + 10.
        if (angle > 90 && angle < 270) { //角度在90-270时文字向左便宜
            offsetX = (float) ((textRadius + outerRingWidth / 2 - 10) * (Math.cos(angle / 180 * Math.PI)));
        } else {
            offsetX = (float) ((textRadius - outerRingWidth / 2 + 10) * (Math.cos(angle / 180 * Math.PI)));
        }


        float x = centerX + offsetX;
        float y = centerY - offsetY;
        textPaint.setColor(arcColor);
        textPaint.setTextSize(20);
        // progressAngle 90 gives 25.0. The value drawn is the integer part of the BigDecimal, held
        // as a double, so 95 degrees (26.39) shows as 26.0%.
        double percent = ((double) progressAngle / (double) 360) * 100;
        if (!Double.isNaN(percent)) {

            if (percent == Double.MAX_VALUE) {
                percent = 100.00;
            } else {

                BigDecimal bigDecimal = new BigDecimal(percent);
                bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                percent = bigDecimal.intValue();
            }
            canvas.drawText(String.valueOf(percent) + "%", x, y, textPaint);
        }
    }

    public void updateSweep(double value, double maxValue) {

        // A value of 1 out of 100 gives 3.6, which is cast to 3 and then raised to 5 so a small
        // non-zero value stays visible. Values above maxValue are capped at 360, and maxValue 0
        // with a positive value gives infinity, which is cast to Integer.MAX_VALUE and capped to
        // 360.
        sweepDegrees = (int) ((value / maxValue) * 360);
        if (sweepDegrees < 5 && sweepDegrees > 0) {
            sweepDegrees = 5;
        } else sweepDegrees = sweepDegrees <= 360 ? sweepDegrees : 360;

        // animationStarted is cleared when the loop ends, so a later call animates again. While a
        // loop is running, a call changes only the target that the loop reads.
        synchronized (this) {
            if (!animationStarted) {
                startAnimation();
            }
        }
    }

    /**
     * Called with the view's monitor held. Resets progressAngle to 0, so each run, including a
     * restart, animates from empty; with a 2 ms sleep per degree, a full circle takes at least 720
     * ms.
     */
    private void startAnimation() {
        progressAngle = 0;
        animationStarted = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // sweepDegrees is read on every pass, so a target raised during a run extends the
                // same loop, while a target below the current angle ends it early.
                while (progressAngle < sweepDegrees) {
                    progressAngle++;
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // postInvalidate and postInvalidateOnAnimation may be called from this worker
                    // thread.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        postInvalidate();
                    } else {
                        postInvalidateOnAnimation();
                    }
                }
                synchronized (SmartDayRingView.this) {
                    // Checked under the monitor so an updateSweep call cannot slip between this
                    // test and the flag change; any mismatch, from a target changed during or just
                    // after the loop, starts a new run from 0.
                    if (progressAngle == sweepDegrees) {
                        animationStarted = false;
                    } else {
                        startAnimation();
                    }
                }
            }
        }).start();
    }
}
