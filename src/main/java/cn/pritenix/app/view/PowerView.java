/*
 * Draws a circular percentage gauge for progress between 0 and 1. It draws four scale labels
 * around the edge, the rounded percentage in large blue digits above a caption from a string
 * resource, a grey ring with a blue arc growing clockwise from the top, and 60 ticks whose colour
 * shifts step by step. Every onDraw builds its own Paint objects and sizes the ring from the view
 * width alone. setProgress stores the value and requests a redraw.
 */
package cn.pritenix.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.pritenix.app.R;

import java.math.BigDecimal;

/**
 * 自定义的圆形进度条控件，内含文字信息
 */
public class PowerView extends View {

    /**
     * Caption under the number, loaded from R.string.main_power by every constructor.
     */
    private String label;
    /**
     * 当前进度，取值为0-1
     */
    private float progress;

    private Context context;

    public PowerView(Context context) {
        super(context);
        this.context = context;
        label = this.context.getString(R.string.main_power);
    }

    public PowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        label = this.context.getString(R.string.main_power);
    }

    public PowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        label = this.context.getString(R.string.main_power);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(25);
        // halfWidth is half the width, using integer division (301 px gives 150). The ring
        // radius is half of that.
        float halfWidth = (float) (getWidth() / 2);

        paint.setColor(Color.WHITE);
        // Scale labels sit at the top (0), right (25%), bottom (50%) and left (75%), matching the
        // arc's clockwise sweep from the top.
        canvas.drawText("0", halfWidth, halfWidth * 0.1f, paint);
        canvas.drawText("25%", getWidth() - halfWidth * 0.1f, getHeight() / 2 + 10, paint);
        canvas.drawText("50%", halfWidth, getHeight(), paint);
        canvas.drawText("75%", halfWidth * 0.1f, getHeight() / 2 + 10, paint);

        paint.setTextSize(30);

        canvas.drawText("%", getWidth() / 2 + 45, getHeight() / 2 - 55, paint);

        paint.setTextSize(25);

        canvas.drawText(label, getWidth() / 2, getHeight() / 2 + 90, paint);

        paint.setTextSize(120);
        // Rounds progress * 100 half up to a whole number, so 0.456 gives 45.6 and prints 46;
        // movePointRight(0) leaves the value unchanged.
        BigDecimal percent = new BigDecimal(progress * 100f).setScale(0, BigDecimal.ROUND_HALF_UP)
                .movePointRight(0);
        paint.setColor(Color.rgb(3, 169, 245));
        canvas.drawText(String.valueOf(percent), getWidth() / 2, getHeight() / 2 + 40, paint);

        // From here the origin is the view centre, so the ring, arc and ticks are drawn around (0,
        // 0).
        canvas.translate(getWidth() / 2, getHeight() / 2);
        paint.setColor(Color.rgb(83, 88, 92));
        // Ring radius is a quarter of the width, e.g. 75 px for a 300 px wide view.
        canvas.drawCircle(0, 0, halfWidth * 0.5f, paint);
        paint.setStrokeWidth(2);

        Paint paintProgress = new Paint();
        RectF arcRect = new RectF(-halfWidth * 0.5f, -halfWidth * 0.5f, halfWidth * 0.5f, halfWidth * 0.5f);
        paintProgress.setStyle(Paint.Style.STROKE);
        paintProgress.setAntiAlias(true);
        paintProgress.setColor(Color.rgb(3, 169, 245));
        paintProgress.setStrokeWidth(3);
        // The sweep starts at -90 degrees, straight up, and turns clockwise 360 * progress
        // degrees, so 0.25 ends at the right side and 1 closes the circle.
        canvas.drawArc(arcRect, -90, 360 * progress, false, paintProgress);


        canvas.save();// 保存当前坐标系


        canvas.translate(-75, -75);
        // 创建一个绘制路径
        Path mArcPath = new Path();
        // 添加绘制圆弧的路径及圆弧所在椭圆的外接矩阵
        mArcPath.addArc(new RectF(0, 0, 150, 150), -90, 270);

        Paint mTextPaint = new Paint(paint);
        mTextPaint.setTextSize(34); // 设置文字大小
        mTextPaint.setStrokeWidth(2);

        // 回到之前保存的坐标系
        canvas.restore();
        Paint dashPaint = new Paint(paint);
        dashPaint.setStrokeWidth(2);
        dashPaint.setTextSize(24);
        dashPaint.setTextAlign(Paint.Align.CENTER);
        // The colour moves by (+3, -3, -1) before each tick, so the first tick is (11, 206, 96)
        // and the 60th reaches (188, 29, 37).
        int r = 8;
        int g = 209;
        int b = 97;
        // 60 ticks turned 6 degrees apart fill the circle, starting straight below the centre just
        // outside the ring at 0.55 of halfWidth; every 15th tick, one at each quarter turn, is 40
        // px long and the rest are 30 px.
        for (int i = 0; i < 60; i++) {
            r += 3;
            g -= 3;
            b -= 1;
            int color = Color.rgb(r, g, b);
            // paint gets the colour too, because the long ticks are drawn with paint rather than
            // dashPaint.
            paint.setColor(color);
            if (i % 15 == 0) {
                canvas.drawLine(0, halfWidth * 0.55f, 0, halfWidth * 0.55f + 40, paint);
            } else {
                dashPaint.setColor(color);
                canvas.drawLine(0, halfWidth * 0.55f, 0, halfWidth * 0.55f + 30, dashPaint);
            }
            canvas.rotate(6, 0, 0);
        }

        canvas.rotate(90, 0, 0);

    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Values above 1 are clamped, so 1.3 draws a full ring and shows 100.
        if (progress > 1)
            progress = 1;

        this.progress = progress;
        invalidate();
    }


}
