package cn.pritenix.app.view.wheel.adapter;

import android.content.Context;

import cn.pritenix.app.view.wheel.WheelTextAdapter;

/**
 * Array items for a WheelView. The row height follows the text size plus the vertical padding,
 * and the text can be kept off either side by a padding (all in dp/sp).
 */
public class ArrayWheelAdapter<T> extends WheelTextAdapter<T> {

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context, items);
    }

    /** Horizontal gravity of the text in its row, as android.view.Gravity flags. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setVerticalPadding(int padding) {
        this.verticalPadding = padding;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setLeftPadding(int padding) {
        this.leftPadding = padding;
    }

    public void setRightPadding(int padding) {
        this.rightPadding = padding;
    }
}
