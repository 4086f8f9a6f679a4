/*
 * Draws a horizontal percentage bar chart with one row per item, labelled with weekday names.
 * layoutBars turns each item's percent into a bar rectangle and a guide line and stores both on
 * the item. onDraw then draws a vertical axis between the first and last bar centres and, for each
 * row, the guide line, a gradient bar, the weekday label and the percent text. setData and
 * onSizeChanged both re-run layoutBars, so the stored geometry follows the current size.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import cn.pritenix.app.AttrIds;
import cn.pritenix.app.R;
import cn.pritenix.app.bean.ChartItemBean;
import cn.pritenix.app.util.DensityUtil;
import com.smart.smartutils.log.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

public class SmartAnalysisView extends View {


    private Paint linePaint;
    private Paint axisPaint;
    private Paint fillPaint;
    private Paint labelPaint;
    private RectF chartRect;

    /**
     * Index 0 is Sunday, and drawBars labels item i with weekLabels[i], so items must be ordered
     * starting from Sunday.
     */
    private String[] weekLabels = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private final int[] gradientColors = new int[2];
    private Paint basePaint = new Paint();
    private int padding = 50;
    private int barHeight = 60;

    private int axisOffset = 60;
    private int halfBarHeight;
    private float maxValue = 100;
    private int barSpacing;
    private int rightMargin = 60;
    /**
     * Holds a colour resource id until initAttributes overwrites it with a colour value read from
     * attribute index 2.
     */
    private int highlightColor = R.color.analysis_post_color1;
    private List<ChartItemBean> items = new ArrayList<ChartItemBean>();


    public SmartAnalysisView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public SmartAnalysisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public SmartAnalysisView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        setBackgroundColor(Color.WHITE);
        if (LocaleHelper.isEnglish()) {
            weekLabels = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        }
        // Indices 0 to 2 refer to the positions in the AttrIds.SmartStyleable.SmartAnalysisView
        // array, and the defaults apply when an attribute is not set.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, AttrIds.SmartStyleable.SmartAnalysisView);
        gradientColors[0] = styledAttrs.getColor(0, 0xFFFFC000);
        gradientColors[1] = styledAttrs.getColor(1, 0xFFFFC055);
        highlightColor = styledAttrs.getColor(2, 0xFFFFC000);
        styledAttrs.recycle();

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(context.getResources().getColor(R.color.main_color_bottom));

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(context.getResources().getColor(R.color.main_color_bottom));
        labelPaint.setTextSize(24);


        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setColor(highlightColor);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(context.getResources().getColor(R.color.play_ana_x_color));
        halfBarHeight = barHeight / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            drawAxis(canvas);
            drawBars(canvas);
        }

    }

    private void drawBars(Canvas canvas) {
        // 绘制柱状条
        if (items.size() <= 7) {
            for (int i = 0; i < items.size(); i++) {

                ChartItemBean item = items.get(i);
                //绘制横线
                canvas.drawLines(item.getLinePoints(), linePaint);
                //设置渐变色
                LinearGradient gradient = new LinearGradient(
                        item.getRect().left,
                        item.getRect().top - 5,
                        item.getRect().right + 30,
                        item.getRect().bottom + 5,
                        gradientColors, null,
                        Shader.TileMode.REPEAT);
                // The gradient runs from just above the bar's left edge to just below a point 30px
                // past its right edge, which covers the rounded cap; REPEAT tiles it beyond those
                // points.
                fillPaint.setShader(gradient);
                // 绘制填充矩形
                if (item.getPercent() > 0) {
                    // The plain rectangle gives a square left end, and the round rect reaches 30px
                    // further right with radius 30, so only the right end shows rounded.
                    canvas.drawRect(item.getRect(), fillPaint);
                    final float radius = 30f;
                    canvas.drawRoundRect(new RectF(item.getRect().left, item.getRect().top, item.getRect().right + radius, item.getRect().bottom), radius, radius, fillPaint);
                }
                //画X轴左边日期
                float scaleWidth = labelPaint.measureText(weekLabels[i]);
                // The label ends 10dp left of the bar, and its baseline is 40px below the bar's
                // top.
                canvas.drawText(weekLabels[i], item.getRect().left - scaleWidth - DensityUtil.dipToPx(getContext(), 10f), item.getRect().top + 40, labelPaint);
                //画百分比
                int percent = item.getPercent();
                if (item.getPercent() > 0) {
                    canvas.drawText(percent + "%", item.getRect().right + 30, item.getRect().top - 10, labelPaint);
                }
            }
        }
    }

    //绘制坐标轴
    private void drawAxis(Canvas canvas) {
        if (items.size() > 0) {
            // x = padding*2 + axisOffset = 160, the same as every bar's left edge.
            canvas.drawLine(
                    padding * 2 + axisOffset,
                    items.get(0).getRect().top + (items.get(0).getRect().height() / 2.0f),
                    padding * 2 + axisOffset,
                    items.get(items.size() - 1).getRect().bottom - (items.get(items.size() - 1).getRect().height() / 2.0f),
                    axisPaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        chartRect = new RectF(padding, padding, w - padding, h - padding);
        layoutBars();
    }

    // 计算柱状条布局
    private void layoutBars() {
        // Before the first layout the width and height are 0, so values computed from setData are
        // provisional until onSizeChanged runs this again.
        if (items.size() > 0) {
            // Divides the inner height into eight slots (seven labels plus one), and row i's top
            // is at (i+1) slots. Example: h=900 gives 800/8=100, so the tops are at 100 through
            // 700.
            barSpacing = (getHeight() - 2 * padding) / (weekLabels.length + 1);

            for (int i = 0; i < items.size(); i++) {
                ChartItemBean item = items.get(i);
                float left = padding * 2 + axisOffset;
                float top = barSpacing * (i + 1);
                // Percent is capped at maxValue. 0% ends at left, 100% at w - padding - rightMargin,
                // which leaves room for the label. Example: w=1000 at 50% gives 730*0.5+160=525.
                float right = (getWidth() - padding * 3 - axisOffset - rightMargin) * minValue(item.getPercent(), maxValue) / maxValue + padding * 2 + axisOffset;
                float bottom = top + barHeight;
                RectF barRect = new RectF(left, top, right, bottom);

                // The guide line runs through the bar's vertical centre, from the bar's left edge
                // to the right padding.
                float[] linePoints = {
                        left,
                        top + (bottom - top) / 2f,
                        getWidth() - padding,
                        top + (bottom - top) / 2f};
                item.setRect(barRect);
                item.setLinePoints(linePoints);
            }
        }
    }

    private float minValue(float a, float b) {
        return Math.min(a, b);
    }


    /**
     * Copies the elements into the view's own list, but the beans themselves are shared, and
     * layoutBars writes a rect and line points into each of them.
     */
    public void setData(List<ChartItemBean> beanList) {
        if (items.size() != 0) {
            items.clear();
        }
        items.addAll(beanList);
        layoutBars();
        invalidate();
    }


}
