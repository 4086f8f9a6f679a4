/*
 * Draws a dashed progress ring: a background ring of short arcs around the whole circle and, when
 * progressAngle is not -1, a lighter run of the same dashes clockwise from the top. onSizeChanged
 * fits a square ring rectangle to the view width and fills the wave sample arrays, and onDraw
 * reads those fields, so a size pass must run before the first draw. start() clamps the step count
 * to the user's target, stores the rounded ratio and hands this view to a RingAnimRunnable on a
 * new thread.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.pritenix.app.R;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.Logger;

import java.math.BigDecimal;
import java.util.Arrays;

public class RingView extends View {

    private int progress;

    private int centerX;
    private int centerY;
    /**
     * Replaced in onSizeChanged, finally by half the width minus half the stroke, so the stroke's
     * outer edge touches the view's left and right edges.
     */
    private float ringRadius = 240;
    private int trackColor = 0x80ffffff;
    /**
     * Set to 17dp in pixels by initPaints; it also insets the wave sample range in onSizeChanged
     * and onDraw.
     */
    private int strokeWidth = 50;
    private int borderColor = 0xffffffff;
    private float borderWidth = 2f;


    private DrawFilter drawFilter;
    private Paint ringPaint;
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint borderPaint;
    private RectF ringRect;
    /**
     * -1 means no progress dashes are drawn; any other value is the sweep in degrees, clockwise
     * from the top. startCounting resets it to 0.
     */
    int progressAngle = -1;
    float ratioPercent;
    /**
     * Static, so every instance shares it; startCounting stores progress / target rounded to two
     * decimals here.
     */
    public static BigDecimal ratio;
    private int targetSteps;

    private float angleStep = 0;
    /**
     * There is one entry per pixel column between the insets; pointValues uses -1 to mark a column
     * with no point, and onDraw skips those columns.
     */
    private float[] waveValues;
    private float[] pointValues;
    private int viewWidth;
    private int viewHeight;
    private int sampleCount;
    private final int baseOffset = 0;
    private float waveAmplitude = 200;
    private Context context;

    public RingView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public RingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        borderColor = Color.rgb(234, 147, 104);
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // In the layout editor preview the resource lookup is skipped, and the ring keeps Paint's
        // default colour.
        if (!isInEditMode()) {
            ringPaint.setColor(context.getResources().getColor(R.color.heart_default));
        }
        strokeWidth = dipToPxInt(17);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The copy shares stroke width, stroke style and anti-aliasing with the ring paint; only
        // the colour changes, to half-transparent white.
        progressPaint = new Paint(ringPaint);
        progressPaint.setColor(0x80ffffff);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ringRadius = dipToPx(140);

        viewHeight = h;
        viewWidth = w;
        // There is one sample per column after removing the stroke plus 20px from each side.
        // Example: w=600 and a 50px stroke give 600-100-40=460.
        sampleCount = viewWidth - strokeWidth * 2 - 2 * 20;
        lastIndex = sampleCount - 1;
        // The division is integer division before the value is widened to float. Example: h=500
        // and a 50px stroke give 400/4=100.
        waveAmplitude = (viewHeight - strokeWidth * 2) / 4;

        waveValues = new float[sampleCount];
        pointValues = new float[sampleCount];
        Arrays.fill(waveValues, 0f);
        Arrays.fill(pointValues, -1f);
        // Spreads three full sine periods across sampleCount samples.
        angleStep = (float) ((2 * Math.PI / sampleCount) * 3);
        // Only the last third of the samples gets a sine value; the rest stay 0. With 460 samples,
        // 460/3 truncates to 153, so i starts at 306.
        int i = sampleCount / 3 * 2;
        while (i < sampleCount) {
            waveValues[i] = (float) (baseOffset + waveAmplitude * Math.sin(angleStep * i));
            i++;
        }

        centerX = w / 2;
        centerY = h / 2;
        // Sized from the width alone and centred on the view centre.
        ringRadius = w / 2 - strokeWidth / 2f;
        ringRect = new RectF(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius);
        Logger.debug("mDebug", "onSizeChanged,w=" + w + ",h=" + h + ",oldw=" + oldw + ",oldh=" + oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        borderWidth = dipToPx(2);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        // Both centre coordinates use viewWidth/2, and the radius is 2px inside, so this outline
        // is concentric with the ring only when the view is square.
        canvas.drawCircle(viewWidth / 2, viewWidth / 2, viewWidth /
                2 - 2, borderPaint);
        super.onDraw(canvas);

        canvas.setDrawFilter(drawFilter);

        //画一个圆环的背景(默认的圆环)
        for (int j = 0; j < 360; j += 3) {

            // Draws 120 dashes: a 1° arc every 3°, starting at 0° (the 3 o'clock position) and
            // going clockwise.
            canvas.drawArc(ringRect, j, 1, false, ringPaint);
        }

        //画进度(需要显示的进度圆环)
        if (progressAngle != -1) {
            // Canvas angle -90 is 12 o'clock. Example: progressAngle 90 draws dashes at -90, -87,
            // …, -3, which is 30 dashes reaching to 3 o'clock.
            for (int i = -90; i < progressAngle - 90; i += 3) {
                canvas.drawArc(ringRect, i, 1, false, progressPaint);
            }
        }

        // Wave points are drawn only while showPoints is true.
        if (!showPoints) {
            return;
        }

        // x starts at the same inset used for sampleCount, so sample i lands in column
        // stroke+20+i, and its value is measured upward from the vertical centre.
        int startX = strokeWidth + 20;
        for (int i = 0; i < sampleCount; i++, startX++) {
            if (pointValues[i] == -1) {
                continue;
            }
            canvas.drawPoint(startX, viewHeight / 2 - pointValues[i], pointPaint);
        }
    }


    public synchronized float getProgress() {
        return progress;
    }

    /**
     * Only stores the value and posts a redraw, which may come from any thread; it does not start
     * the animation.
     */
    public synchronized void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
        Logger.log(progress + "---!传过来的步数!" + "-----");
    }


    /**
     * 表示正在进行波浪动画中
     */
    private volatile boolean animating = false;
    /**
     * 要求停止波浪动画
     */
    private volatile boolean stopRequested = false;

    private Paint pointPaint;

    /**
     * Only flips the two volatile flags so another thread sees them; nothing here interrupts a
     * running thread.
     */
    public void stop() {
        stopRequested = true;
        animating = false;
    }


    Path arcPath = new Path();


    private int lastIndex = 0;


    /**
     * Clamps progress so the ratio never exceeds 1, for example 8000 steps against a 6000 target
     * become 6000, giving 1.00. Example: 4500/6000 gives 0.75 after HALF_UP rounding to two
     * places. A target of 0 makes the float division infinite or NaN, and the BigDecimal
     * constructor then throws NumberFormatException.
     */
    private void startCounting() {
        progressAngle = 0;
        targetSteps = WatchSettings.getInstance().getUserStepTarget();
        if (targetSteps < progress) {
            progress = targetSteps;
        }
        ratio = new BigDecimal((float) progress / targetSteps);
        ratio = ratio.setScale(2, BigDecimal.ROUND_HALF_UP);
        ratioPercent = Float.parseFloat(String.valueOf(ratio));
        Logger.log(ratioPercent + "----实际步数占目标步数的比例---");
        // Every call starts another thread, so calling start() twice runs two runnables at once.
        new Thread(new RingAnimRunnable(this)).start();
    }


    public void start() {
        startCounting();
    }

    private volatile boolean showPoints = false;

    public float dipToPx(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    public int dipToPxInt(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}
