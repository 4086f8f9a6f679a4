/*
 * Pairs a rectangle with a text label and a selected flag.
 */
package cn.pritenix.app.bean;

import android.graphics.RectF;

public class RectLabelBean {

    private boolean selected=false;
    private RectF rect=new RectF();
    private String label="";

    /**
     * The field initializers are overwritten here by whatever the caller passes, null included.
     * The default empty RectF and empty label therefore never survive construction.
     */
    public RectLabelBean(RectF _rect,boolean _selected,String _label){
        this.rect=_rect;
        this.selected=_selected;
        this.label=_label;
    }
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
