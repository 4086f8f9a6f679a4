package cn.pritenix.app.bean;

import android.graphics.RectF;

/**
 * One chart cell: its index, its drawn rectangle and the values it shows. rect and values stay
 * null until set.
 */
public class ChartItemBean {

    private int index;

    // 单元格区域与对应的值
    private RectF rect;
    private float[] values;

    public ChartItemBean(int i){
        this.index = i;
    }



    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }





    public float[] getValues() {
        return values;
    }

    /**
     * Keeps the caller's array itself, so later writes to it show through here.
     */
    public void setValues(float[] values) {
        this.values = values;
    }
}
