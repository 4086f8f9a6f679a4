/*
 * Colours, text size, ring width, max, text visibility and text mode come from styled attributes
 * read once at construction. onDraw derives the centre and radius from the width alone, then draws
 * the ring, the optional percent text and the arc with one shared Paint. setProgress clamps to max
 * and posts a redraw, while the colour and size setters only store values for the next draw.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.smart.smartutils.log.Logger;

/**
 * Progress view that draws a ring, the progress arc clockwise from the top, and the centred
 * percentage text.
 */
public class UpdateOTA_View2 extends View {

    private Paint paint = new Paint();

    private int circleColor;

    private int circleProgressColor;

    private int textColor;

    private float textSize;

    private float roundWidth;

    private int max;

    private int progress;

    private boolean showText;

    private int textMode;

    final static public int MODE_PRIMARY = 0;
    final static public int MODE_SECONDARY = 1;

    public UpdateOTA_View2(Context context) {
        this(context, null);
    }

    public UpdateOTA_View2(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public UpdateOTA_View2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index within this styleable array, with defaults for any left
        // unset: a 15 dp ring width, max 100, text size 15 px, text shown and MODE_PRIMARY.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, cn.pritenix.app.AttrIds.SmartStyleable.UpdateOTA_View);

        circleColor = mTypedArray.getColor(0, 0x00000000);
        circleProgressColor = mTypedArray.getColor(1, 0xFF00FF00);
        textColor = mTypedArray.getColor(3, 0xFF00FF00);
        textSize = mTypedArray.getDimension(4, 15);
        roundWidth = mTypedArray.getDimension(2, dpToPx(15));
        max = mTypedArray.getInteger(5, 100);
        showText = mTypedArray.getBoolean(6, true);
        textMode = mTypedArray.getInt(7, 0);

        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle is centred at (width/2, width/2); e.g. width 200 and ring width 20 give
        // centre 100 and radius 90, so the stroke spans 80–100 and stays inside the edge.
        int centre = getWidth()/2; //获取圆心的x坐标
        int radius = (int) (centre - roundWidth / 2); //圆环的半径

        paint.setColor(circleColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环

        Logger.info("log", centre+"");

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);  //消除锯齿
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
        // Truncates toward zero: progress 37 of max 120 gives 30.83 → 30%. With max 0, setProgress
        // clamps progress to 0, and 0/0 is NaN, which the int cast turns into 0.
        int percent = (int)(((float)progress / (float)max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
        float textWidth = paint.measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间

        // Only MODE_PRIMARY draws text; a baseline at centre + textSize/2 roughly centres the
        // glyphs vertically.
        if(showText && textMode == MODE_PRIMARY)
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);  //画出进度百分比

        // The ring width is restored after the text pass because the same Paint is shared; e.g.
        // 30% sweeps 108 degrees clockwise from -90.
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(circleProgressColor);  //设置进度的颜色
        paint.setAntiAlias(true);  //消除锯齿
        // The arc sweeps the shown percent of 360 degrees; the paint keeps the ring's STROKE style.
        canvas.drawArc(new RectF(centre - radius, centre - radius, centre + radius, centre + radius), -90, 360 * percent / 100, false, paint);
    }

    /**
     * max and progress accessors share the view's lock, so setProgress's clamp reads a consistent
     * max.
     */
    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // Negative max throws; zero is accepted, and the percent calculation in onDraw then yields
        // 0.
        if(max < 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度
     */
    public  synchronized void setProgress(int progress) {
        // Negative progress throws; values above max are cut to max, so setProgress(150) with max
        // 100 stores 100.
        if(progress < 0){
            throw new IllegalArgumentException("progress not less than 0");
        }
        if(progress > max){
            progress = max;
        }
        if(progress <= max){
            this.progress = progress;
            postInvalidate();   //刷新UI方法，可在非UI线程使用
        }
    }

    public int getCricleColor() {
        return circleColor;
    }

    /**
     * Colour and size setters do not invalidate; a change shows at the next redraw.
     */
    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return circleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    /**
     * Converts dp to pixels without rounding, e.g. the 15 dp default ring width is 30 px at
     * density 2.
     */
    public float dpToPx(float dp) {
        Resources r = getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                r.getDisplayMetrics());
    }
}
