package cn.pritenix.app.bean;

import android.graphics.RectF;

/**
 * One chart cell: its percent, its drawn rectangle and its guide-line points. rect and
 * linePoints stay null until set.
 */
public class ChartItemBean {

    private int percent;

    // 单元格区域与对应的值
    private RectF rect;
    private float[] linePoints;

    public ChartItemBean(int percent){
        this.percent = percent;
    }



    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }





    public float[] getLinePoints() {
        return linePoints;
    }

    /**
     * Keeps the caller's array itself, so later writes to it show through here.
     */
    public void setLinePoints(float[] linePoints) {
        this.linePoints = linePoints;
    }
}
