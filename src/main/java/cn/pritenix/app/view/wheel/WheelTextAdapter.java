package cn.pritenix.app.view.wheel;

import android.content.Context;
import android.view.Gravity;

/**
 * The items of a WheelView as text, with the row layout the wheel uses for them: text size and
 * paddings (sp and dp), an optional fixed row height, and the horizontal gravity of the text.
 */
public class WheelTextAdapter<T> {

    protected final Context context;

    private final T[] items;

    protected int gravity = Gravity.CENTER;

    protected int textSize = 18;

    /** Row height in dp; 0 means the text height plus twice verticalPadding. */
    protected int itemHeight = 0;

    protected int verticalPadding = 10;

    protected int leftPadding = 0;

    protected int rightPadding = 0;

    public WheelTextAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public String getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
