/*
 * Holds the state of one chart bar: its drawn rectangle, value, label and selected flag, plus
 * separate rectangles for touch hit testing and label placement. rect starts as an empty RectF,
 * while hitArea and labelArea start null until their setters run.
 */
package cn.pritenix.app.bean;

import android.graphics.RectF;

/**
 * 记录单个bar的点击区域
 */
public class ClickRegion {
    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public RectF getRect() {
        return rect;
    }

    private RectF rect = new RectF();
    private boolean selected = false;
    private int value;

    /**
     * Fixed at 5 with no setter, so every region reports the same width.
     */
    private int barWidth = 5;


    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private String label = "";

    public ClickRegion() {
    }

    /**
     * value is the bar's value, such as the steps of one hour.
     */
    public ClickRegion(int value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public RectF getHitArea() {
        return hitArea;
    }

    public void setHitArea(RectF hitArea) {
        this.hitArea = hitArea;
    }

    private RectF hitArea;

    /**
     * Needs setHitArea first, since hitArea starts null; the test uses RectF.contains on the hit
     * rectangle, not on rect.
     */
    public boolean hitTest(float x, float y) {
        return hitArea.contains(x, y);
    }

    private RectF labelArea;

    public RectF getLabelArea() {
        return labelArea;
    }

    public void setLabelArea(RectF labelArea) {
        this.labelArea = labelArea;
    }
}
