package cn.pritenix.app.view.wheel.adapters;

import android.content.Context;

import cn.pritenix.app.view.wheel.WheelTextAdapter;

/**
 * Array items for a WheelView with a fixed row height. The text padding keeps the text off both
 * sides; the item padding is the space above and below the text (all in dp/sp).
 */
public class ArrayWheelAdapter<T> extends WheelTextAdapter<T> {

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context, items);
    }

    /** Horizontal gravity of the text in its row, as android.view.Gravity flags. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setItemHeight(int height) {
        this.itemHeight = height;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextPadding(int padding) {
        this.leftPadding = padding;
        this.rightPadding = padding;
    }

    public void setItemPadding(int padding) {
        this.verticalPadding = padding;
    }
}
