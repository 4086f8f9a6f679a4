/*
 * Draws a 24-hour step chart with three solid and two dashed grid lines, step labels from 4000
 * down to 1000, even-hour ticks from 0 to 24, and a dashed line through the hourly values. While a
 * finger is down it also draws a highlighted vertical line with that hour's value. onDraw paints
 * these layers in that order on each invalidation, and each layer recomputes its geometry from the
 * canvas size and the two paddings. setData supplies the values, onTouchEvent records touching and
 * touchX, and both trigger a redraw that drawTouchIndicator reads.
 */
package cn.pritenix.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.pritenix.app.R;
import cn.pritenix.app.util.DensityUtil;

/**
 * 记步view 用来显示手机计算的步数的数据图表
 *
 */

public class StepView extends View {

    private int paddingX = 10;// 边距
    private int paddingY = 20;
    private int gridColor;// 画笔颜色
    private int dataColor;
    private int dashColor;
    private int textColor;
    private int highlightColor;
    /**
     * Step count placed on the top grid line; the plot height divided by this gives pixels per
     * step, and larger hourly values are drawn at this height.
     */
    private final float maxValue = 4000;
    /**
     * Hourly step counts for index 0 to 23; null until setData accepts an array, and while null no
     * data line or value label is drawn.
     */
    private int[] data;// 数据值
    private boolean touching;// 是否在点击

    private float touchX;// 触摸的x坐标

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StepView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        paddingX = DensityUtil.dip2px(context, paddingX);
        paddingY = DensityUtil.dip2px(context, paddingY);
        gridColor = context.getResources().getColor(R.color.sport_step_view_line_1);
        dashColor = context.getResources().getColor(R.color.sport_step_view_line_2);
        dataColor = context.getResources().getColor(R.color.sport_step_view_line_3);
        textColor = context.getResources().getColor(R.color.sport_step_view_text_color);
        highlightColor = context.getResources().getColor(R.color.sport_step_view_line_3);
    }

    /**
     * Returns true for every event so the view keeps getting the MOVE and UP events of a gesture;
     * touchX is updated for all actions, while MOVE only repaints at the new position.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        int mAction = event.getAction();//获取触摸的动作（up,moving,down）
        touchX = event.getX();
        switch (mAction) {
            case MotionEvent.ACTION_MOVE:// 触摸移动
                postInvalidate();
                break;
            case MotionEvent.ACTION_DOWN:// 触摸开始
                touching = true;
                postInvalidate();// Causes the onDraw() method to be called again,让onDraw重新被调用
                break;
            case MotionEvent.ACTION_UP:// 触摸结束
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                postInvalidate();
                break;
        }
        return true;
    }

    /**
     * Implement this to do your drawing. 绘制图像，直接向Canvas中绘制即可
     * @param canvas the canvas on which the background will be drawn
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        drawLabels(canvas);
        drawData(canvas);
        drawTouchIndicator(canvas);
    }

    // 绘制背景参考线
    private void drawGrid(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(gridColor);
        paint.setAntiAlias(true);// 设置抗锯齿
        paint.setStrokeWidth(1);// 设置画笔粗细,参数为画笔的宽度，单位是像素(px)
        // Plot height split into two bands: with a 400 px canvas and paddingY 40, cellHeight is
        // 160, so solid lines fall at y 40, 200 and 360 and the dashed ones at 120 and 280.
        float cellHeight = (canvas.getHeight() - 2 * paddingY) / 2f;
        // 绘制实线
        canvas.drawLine(paddingX, paddingY, canvas.getWidth() - paddingX, paddingY,
                paint);
        canvas.drawLine(paddingX, cellHeight + paddingY, canvas.getWidth()
                - paddingX, paddingY + cellHeight, paint);
        canvas.drawLine(paddingX, paddingY + 2 * cellHeight,
                canvas.getWidth() - paddingX, paddingY + 2 * cellHeight, paint);

        // 绘制虚线
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 10));// 画虚线
        paint.setStyle(Paint.Style.STROKE);// 虚线
        paint.setColor(dashColor);

        // One path holds both dashed lines; the second moveTo starts a new contour so the two are
        // not joined by a diagonal.
        Path path = new Path();// 路径
        // Sets the beginning of the next contour to the point (x,y).
        path.moveTo(paddingX, paddingY + cellHeight / 2);
        // Adds a line from the last point to the specified point (x,y).If no
        // moveTo() call has been made for this contour, the first point is
        // automatically set to (0,0).
        path.lineTo(canvas.getWidth() - paddingX, paddingY + cellHeight / 2);
        path.moveTo(paddingX, paddingY + cellHeight + cellHeight / 2);
        path.lineTo(canvas.getWidth() - paddingX, paddingY + cellHeight
                + cellHeight / 2);
        canvas.drawPath(path, paint);// 绘制路径
    }

    /**
     * 绘制文本呢标签,左边数据和底部标签刻度值
     *
     * @param canvas （画布)
     */
    private void drawLabels(Canvas canvas) {
        // Label positions reuse drawGrid's band math, shifted 5 px down; text size 25 is in raw
        // pixels, not scaled by density.
        float cellHeight = (canvas.getHeight() - 2 * paddingY) / 2f;

        Paint paint = new Paint();
        paint.setColor(textColor);// 绘制画笔的颜色
        paint.setAntiAlias(true);// 抗锯齿
        paint.setTextAlign(Paint.Align.LEFT);// 文本的对齐方式，这里的意思是文本左对齐
        paint.setTextSize(25);// 文本的大小

        // 左边的数字信息
        canvas.drawText(String.valueOf(4000), paddingX, paddingY + 5, paint);
        canvas.drawText(String.valueOf(3000), paddingX, paddingY + cellHeight / 2 + 5, paint);
        canvas.drawText(String.valueOf(2000), paddingX, paddingY + cellHeight + 5, paint);
        canvas.drawText(String.valueOf(1000), paddingX, paddingY + cellHeight + cellHeight / 2 + 5, paint);

        // 绘制下面的时间轴标签
        paint.setTextAlign(Paint.Align.CENTER);// 居中样式
        // Width per hour; labels are drawn for even i from 0 to 24 inclusive, 13 in all, so 24
        // lands on the right margin while data points only reach hour 23.
        float cellWidth = (canvas.getWidth() - 2 * paddingX) / 24f;// 每一小时的间隔
        float tickBottom = canvas.getHeight() - paddingY / 2f;// 绘制小时标签
        for (int i = 0; i <= 24; i++) {
            if (i % 2 == 0)
                canvas.drawText(String.valueOf(i), paddingX + i * cellWidth, tickBottom, paint);//坐标和 原点
        }
    }

    /**
     * 绘制点连成的线，
     *
     * @param canvas （画布）
     */
    private void drawData(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(gridColor);
        paint.setAntiAlias(true);// 设置抗锯齿
        paint.setStrokeWidth(1);// 设置画笔粗细,参数为画笔的宽度，单位是像素(px)
        // 绘制虚线
        float intervals[] = {5, 5, 5, 5};//设置虚线的间隔和点的长度
        float phase = 5;
        paint.setPathEffect(new DashPathEffect(intervals, phase));
        paint.setStyle(Paint.Style.STROKE);// 虚线,非实线
        paint.setColor(dataColor);// 设置线的颜色

        Path path = new Path();// 路径
        float cellWidth = (canvas.getWidth() - 2 * paddingX) / 24f;
        // Pixels per step: a 320 px plot height gives 320 / 4000 = 0.08, so 2000 steps sits 160 px
        // above the baseline, on the middle solid line.
        float pxPerStep = (canvas.getHeight() - 2 * paddingY) / maxValue;
        // With no data the method returns here, leaving only the grid and labels on screen.
        if (data == null) return;
        float firstY = canvas.getHeight() - paddingY - data[0] * pxPerStep;
        // 锚点坐标
        path.moveTo(paddingX, firstY);// 起点
        for (int i = 1; i < data.length; i++) {
            int value = data[i];
            // Values above maxValue are pinned to the top line so the path stays inside the plot.
            if (value > maxValue) value = 4000;// 最大数据
            // 计算出当前数据的所在的点
            float xPoint = paddingX + i * (cellWidth);// X位置所对应的点
            float yPoint = (canvas.getHeight() - paddingY) - value * pxPerStep;
            path.lineTo(xPoint, yPoint);
        }
        // 绘制最后一条线
        float lastY = canvas.getHeight() - paddingY;// 最后一个Y点
        // The closing segment runs from hour 23 down to the baseline at the right margin, whatever
        // the data.
        path.lineTo(canvas.getWidth() - paddingX, lastY);// 最后的 点到达点
        canvas.drawPath(path, paint);
    }

    /**
     * 绘制数据点击监听和事件，当点击图表时，将以高亮方式绘制 当前选择的点所在位置的范围线
     *
     * @param canvas （绘制的视图)
     */
    private synchronized void drawTouchIndicator(Canvas canvas) {
        // Draws nothing unless a finger is down and to the right of the left margin.
        if (!touching)
            return;// 没有在点击
        if (touchX <= paddingX)
            return;
        float width = getWidth() - 2 * paddingX;// 宽度
        float cellWidth = width / 24f;
        // Hour index is the floor of the offset over cellWidth, clamped to 0..23: width 1000 and
        // paddingX 20 give cellWidth 40, so touchX 125 gives 105 / 40 = 2 and a line at x 100;
        // touches past the right margin stay on hour 23.
        int position = (int) ((touchX - paddingX) / cellWidth);// 时间位置
        if (position < 0)
            position = 0;
        else if (position > 24 - 1)
            position = 24 - 1;
        // 绘制参考线
        Paint paint = new Paint();
        paint.setColor(gridColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setColor(highlightColor);
        // 设置文本大小
        paint.setTextSize(20);
        paint.setTextAlign(Paint.Align.CENTER);
        float lineX = position * cellWidth + paddingX;
        canvas.drawLine(lineX, paddingY, lineX, canvas.getHeight() - paddingY,
                paint);
        // 如果有数据，绘制数据

        if (data != null && position >= 0 && position < data.length) {
            canvas.drawText(String.valueOf(data[position]), lineX, paddingY / 2f,
                    paint);
        }
    }

    /**
     * 设置是数据 24 小时
     */
    public void setData(int[] data) {
        // Arrays that are null or not exactly 24 long are ignored without notice and the previous
        // data stays. Accepted arrays are kept by reference, so later writes by the caller show on
        // the next redraw.
        if (data == null) return;
        if (data.length!=24) return;
        this.data = data;
        postInvalidate();// 通知更新UI
    }
}
