/*
 * Bar chart of ClickRegion items with bottom time labels. layoutBars spreads the bars evenly
 * between chartLeft and rightMargin, may raise maxY, and stores each bar's rectangle, touch area
 * and label dot in its region. onDraw paints each bar, its dot and label, then the axis line with
 * three tick values. A touch-up selects the bar under the finger, clears the others and notifies
 * the listener. setDataByAnimation switches to drawing bars scaled by progress and starts a
 * TreeAnimator thread.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.pritenix.app.R;
import cn.pritenix.app.bean.ClickRegion;
import com.smart.smartutils.model.WatchRecord;

import java.util.ArrayList;
import java.util.List;

/*
    功能：智能树状图的控件
 */
public class SmartTreeView extends View {
    /**
     * Bar chart of ClickRegion items. getValue() is used as a bar's value and getBarWidth() as its
     * width in px.
     */
    private Paint barPaint, linePaint, dotPaint;
    /**
     * Replaced by the caller's list in setData, not copied; layoutBars writes rectangles and
     * labels into its regions.
     */
    private List<ClickRegion> beans = new ArrayList<>();
    private OnTreeSelectListener listener;
    private RectF chartRect = new RectF();
    /**
     * Replaced in initPaints by the time_list resource; with 24 bars the code reads indices 0 to
     * 6, so it needs at least seven entries.
     */
    private String[] labels = {"0时", "4时", "8时", "12时", "16时", "20时", "24时"};
    private int barGap;
    /**
     * Chart margins in raw pixels.
     */
    private int chartLeft = 60, bottomMargin = 50, rightMargin = 60, topMargin = 40;
    /**
     * Top of the value scale; layoutBars only ever raises it.
     */
    private int maxY = 240;
    private int dotRadius = 7;
    /**
     * Padding around the label dots: 1 px for ordinary bars, 3 px for every fourth bar.
     */
    private int smallGap = 1, bigGap = 3;
    private boolean animated = false;
    private WatchRecord watchRecord;
    /**
     * Package-private so other classes in this package can reach them; progress scales bar height,
     * 1.0 giving a full bar.
     */
    boolean running = false;
    float progress = 0.0f;

    public interface OnTreeSelectListener {
        void onTreeSelected(ClickRegion selectedItem);
    }

    public SmartTreeView(Context context) {
        super(context);
        initPaints(context, null, 0);
    }

    public SmartTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs, 0);
    }

    public SmartTreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs, defStyleAttr);
    }

    private void initPaints(Context context, AttributeSet attrs, int defStyleAttr) {
        labels = getContext().getResources().getStringArray(R.array.time_list);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(getResources().getColor(R.color.main_color_bottom));

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(getResources().getColor(R.color.main_color_bottom));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        chartRect = new RectF(0, 0, w, h);
        // A resize turns animation off so bars are drawn at full height.
        animated = false;
        layoutBars();
        invalidate();
    }

    //布局数组里的条块:RectF[0]存柱形，RectF[1]存响应热区，[2]存底部标签
    private RectF[] computeBarRects(ClickRegion region, int index) {
        RectF[] rects = new RectF[3];
        float top;
        // E.g. height 400 leaves 400 - 50 - 40 = 310 px; value 120 with maxY 240 gives a 155 px
        // bar.
        float barHeight = (getHeight() - bottomMargin - topMargin) * ((float) region.getValue() / (float) maxY);
        //先定义柱形
        float start = chartLeft + (index + 1) * barGap + region.getBarWidth() * index;
        top = getHeight() - barHeight - bottomMargin;
        float end = start + region.getBarWidth();
        float bottom = getHeight() - bottomMargin;
        rects[0] = new RectF(start, top, end, bottom);
        //响应热区比柱形宽些
        rects[1] = new RectF(start - barGap / 2, top, end + barGap / 2, bottom);
        //底部
        if ((index + 1) % 4 == 0) {
            // Every fourth bar (index 3, 7, ...) gets the larger dot and a label; the dot box is
            // as tall as it is wide, so it draws a circle below the bar.
            rects[2] = new RectF(start - bigGap, bottom, end + bigGap, bottom + end - start + 2 * bigGap);
            // E.g. index 3 takes labels[1] and index 23 takes labels[6].
            int num = (index + 1) / 4;
            region.setLabel(labels[num]);
        } else {
            // Other bars get the smaller dot and keep whatever label they already had.
            rects[2] = new RectF(start - smallGap, bottom, end + smallGap, bottom + end - start + 2 * smallGap);
        }
        return rects;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bars are drawn first so the axis sits on top.
        for (int i = 0; i < beans.size(); i++) {
            ClickRegion region = beans.get(i);
            drawBar(canvas, region);
        }
        if (beans.size() > 0) {
            drawAxis(canvas);
        }
    }


    private void drawAxis(Canvas canvas) {
        ClickRegion region0 = beans.get(0);
        // The axis runs from the top to the bars' baseline, offset left of chartLeft by the dot
        // radius.
        canvas.drawLine(chartLeft - dotRadius, 0, chartLeft - dotRadius, region0.getRect().bottom, linePaint);
        canvas.drawOval(new RectF(chartLeft - 2 * dotRadius, region0.getRect().bottom, chartLeft, region0.getRect().bottom + 2 * dotRadius), dotPaint);
        canvas.drawText(labels[0], chartLeft - 2 * dotRadius, getHeight() - bottomMargin / 2 + 10, linePaint);
        // Ticks sit at 1/4, 2/4 and 3/4 of the way from the baseline up to topMargin; with maxY
        // 240 they read 60, 120 and 180, right-aligned at x = 50.
        int max = maxY / 4;
        for (int i = 0; i < 3; i++) {
            float x = 50.0f - linePaint.measureText("" + (i + 1) * max);
            canvas.drawText("" + (i + 1) * max, x, region0.getRect().bottom - (region0.getRect().bottom - topMargin) * (i + 1) / 4f, linePaint);
        }
    }


    private void drawBar(Canvas canvas, ClickRegion region) {
        // A selected bar gets another colour and its value drawn above it, unless the value is 0.
        if (region.isSelected()) {
            barPaint.setColor(getResources().getColor(R.color.play_50_color));
            if (region.getValue() > 0) {
                // linePaint's text size is shared; drawBar resets it to 24 before the label, and
                // drawAxis draws later with that size.
                linePaint.setTextSize(16);
                canvas.drawText("" + region.getValue(), region.getRect().left, region.getRect().top - 10, linePaint);
            }
        } else {
            barPaint.setColor(getResources().getColor(R.color.main_color_bottom));
        }
        if (!animated) {
            canvas.drawRect(region.getRect(), barPaint);
        } else {
            drawProgressBar(canvas, region, barPaint);
        }
        canvas.drawOval(region.getLabelArea(), dotPaint);
        linePaint.setTextSize(24);
        float w = linePaint.measureText(region.getLabel());
        // The label is centred on the bar's left edge, not on its middle.
        canvas.drawText(region.getLabel(), region.getRect().left - w / 2, getHeight() - bottomMargin / 2 + 10, linePaint);
    }

    private void drawProgressBar(Canvas canvas, ClickRegion region, Paint barPaint) {
        // Grows from the baseline: progress 0.5 draws half the bar.
        canvas.drawRect(new RectF(region.getRect().left, region.getRect().bottom - region.getRect().height() * progress, region.getRect().right, region.getRect().bottom), barPaint);
    }


    public void setData(List<ClickRegion> selectedItems) {
        // Lays out right away; onSizeChanged lays out again once the view has a size.
        this.beans = selectedItems;
        animated = false;
        layoutBars();
        invalidate();
    }

    private void rotateBeans() {
        if (beans.size() > 0) {
            ClickRegion firstBean = beans.get(0);
            beans.remove(0);
            beans.add(firstBean);
        }
    }

    public void setDataByAnimation(List<ClickRegion> selectedItems) {
        this.beans = selectedItems;
        this.animated = true;
        layoutBars();
        startAnimation();
    }

    /**
     * Recomputes the layout after regions change their values in place.
     */
    public void refresh() {
        layoutBars();
        invalidate();
    }

    private void layoutBars() {
        if (beans.size() > 0) {
            int w = getWidth() - chartLeft - rightMargin;
            // Every bar is assumed to be as wide as the first. E.g. width 1000 gives w = 880; 24
            // bars of 20 px leave 400 px, and integer division gives a gap of 16.
            int freeWidth = w - beans.size() * beans.get(0).getBarWidth();
            barGap = freeWidth / beans.size();
            for (int i = 0; i < beans.size(); i++) {
                ClickRegion region = beans.get(i);
                // computeNiceMax rounds up to a multiple of the current maxY: value 300 with maxY
                // 240 gives (1 + 1) * 240 = 480, and a value equal to maxY also doubles it.
                maxY = maxY > region.getValue() ? maxY : computeNiceMax(region);
            }
            for (int i = 0; i < beans.size(); i++) {
                ClickRegion region = beans.get(i);
                RectF rectFs[] = computeBarRects(region, i);
                region.setRect(rectFs[0]);
                region.setHitArea(rectFs[1]);
                region.setLabelArea(rectFs[2]);
            }
        }
    }

    private int computeNiceMax(ClickRegion region) {
        return (region.getValue() / maxY + 1) * maxY;
    }

    /**
     * Returns true, so this view consumes every event; only ACTION_UP acts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                for (int i = 0; i < beans.size(); i++) {
                    ClickRegion region = beans.get(i);
                    // The first bar whose touch area holds the point wins; the listener hears of
                    // it before the other bars are deselected.
                    if (region.hitTest(x, y)) {
                        region.setSelected(true);
                        if (this.listener != null) {
                            this.listener.onTreeSelected(region);
                        }
                        for (int j = 0; j < beans.size(); j++) {
                            if (beans.get(j) != region) {
                                beans.get(j).setSelected(false);
                            }
                        }
                        invalidate();
                        break;
                    }
                }
                break;
        }
        return true;
    }


    public void setExtraWatchBean(WatchRecord watchRecord) {
    }

    public void setOnTreeSelectListener(OnTreeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect at the next layoutBars call.
     */
    public void setMaxYValue(int maxY) {
        this.maxY = maxY;
    }

    public void startAnimation() {
        // Only the running flag guards against starting another animator thread.
        if (!running) {
            new Thread(new TreeAnimator(this)).start();
        }

    }

}
