/*
 * Draws a wheel picker: the item at selectedIndex is painted in the middle, larger and more
 * opaque, and the items before and after it are painted above and below, shrinking and fading with
 * distance from the centre. Dragging changes scrollOffset. Whenever the offset passes half an item
 * spacing, the list itself is rotated by one place and the offset pulled back, so the items move
 * through a fixed selectedIndex. On release, unless the offset is near zero, a ScrollTask is
 * scheduled on the timer every 10 ms; each run only sends an empty message to handler. Nothing is
 * drawn until onMeasure has run, because item sizes come from the measured height.
 */
package cn.pritenix.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.pritenix.app.bean.PickerItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"HandlerLeak", "ClickableViewAccessibility"})
public class PickerScrollView extends View {
    // Neighbouring item centres are SPACING_RATIO * itemHalfHeight apart; for a 600 px tall view
    // that is 2.8 * 50 = 140 px.
    public static final float SPACING_RATIO = 2.8f; //控件中item的间距比例
    public static final float FLING_FACTOR = 2.0f;
    public static final String TAG = "PickerView"; //log tag
    // Both defaults are replaced in onMeasure by a sixth and a twelfth of the measured height.
    private float itemHeight = 40; //记录Item的高度
    private float itemHalfHeight = 20; // 记录Item的一半高度
    private int textColor = 0xfdfdfd;
    // Alpha runs from minAlpha for items at or beyond the fade distance up to maxAlpha for an item
    // exactly at its resting spot.
    private float maxAlpha = 255;
    private float minAlpha = 120;
    private Paint paint;
    private List<PickerItem> items;
    // Vertical shift in pixels applied to every item; handleTouchMove keeps it within half an item
    // spacing of zero.
    float scrollOffset = 0;
    private int selectedIndex;
    private Timer timer;

    private int viewHeight;
    private int viewWidth;
    // Set by onMeasure; onDraw draws nothing until it is true.
    private boolean measured = false;

    Handler handler = new PickerScrollHandler(this);
    ScrollTask scrollTask;
    private OnSelectListener listener;

    public interface OnSelectListener {
        void onSelect(PickerItem item);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    // Reports the centre item, so items must not be empty when this is called.
    final void notifySelected() {
        if (listener != null) {
            listener.onSelect(items.get(selectedIndex));
        }
    }

    // Keeps the caller's list itself, which the shift methods later reorder in place, and selects
    // the middle element, e.g. index 2 of 5.
    public void setData(List<PickerItem> items) {
        this.items = items;
        selectedIndex = items.size() / 2;
        invalidate();
    }

    // Rotates the list so the requested item lands at index size / 2, and selectedIndex ends at
    // that middle index. Example with 5 items and selected 4: position is 2 - 4 = -2, so the list
    // is shifted up twice to [2,3,4,0,1] by original index, and selectedIndex falls from 4 to 2,
    // where item 4 now sits.
    public void setSelected(int selected) {
        selectedIndex = selected;
        int position = items.size() / 2 - selectedIndex;
        if (position < 0) {
            for (int i = 0; i < -position; i++) {
                shiftItemsUp();
                selectedIndex--;
            }
        } else if (position > 0) {
            for (int i = 0; i < position; i++) {
                shiftItemsDown();
                selectedIndex++;
            }
        }
        invalidate();
    }

    // Selects the first item whose content equals the text; if none matches, nothing changes.
    public void setSelected(String selected) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getContent().equals(selected)) {
                setSelected(i);
                break;
            }
        }
    }

    // Moves the first item to the end, so every other item's index drops by one.
    private void shiftItemsUp() {
        PickerItem first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    // Moves the last item to the front, so every other item's index grows by one.
    private void shiftItemsDown() {
        PickerItem last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // 按照View的高度计算item的高度
        itemHeight = viewHeight / 6f;
        itemHalfHeight = itemHeight / 2f;
        measured = true;
        invalidate();
    }

    private void initPaint() {
        timer = new Timer();
        items = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
        paint.setTextSize(30);
    }

    public PickerScrollView(Context context) {
        super(context);
        initPaint();

    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled Timer cannot schedule again, so a fresh one replaces the one dropped in
        // onDetachedFromWindow.
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        scrollTask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured) {
            drawItems(canvas);

        }
    }

    private void drawItems(Canvas canvas) {
        // draw selected central text
        float scale = computeScale(viewHeight / 2.0f, scrollOffset);
        // Size runs from itemHalfHeight at scale 0 to itemHeight at scale 1, plus 5 px for the
        // centre item; viewHeight 600 at scale 1 gives 50 + 50 + 5 = 105.
        float size = (itemHeight - itemHalfHeight) * scale + itemHalfHeight;
        size += 5;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Subtracting the midpoint of the font's top and bottom centres the glyphs on y instead of
        // resting them on it.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        int selected = selectedIndex;
        if (items != null && items.size() > 0) {
            canvas.drawText(items.get(selected).getContent(), x, baseline, paint);
        }

        // draw items above selected item
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }

        // draw items below selected item
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }

    }

    private void drawItem(Canvas canvas, int i, int direction) {

        // Distance of the i-th neighbour from the centre; a positive offset pushes items below
        // further out and pulls items above closer. For viewHeight 600, i = 1 with no offset gives
        // 140 px.
        float itemOffset = SPACING_RATIO * itemHalfHeight * i + direction * scrollOffset;
        // Neighbours fade over a quarter of the view height: 140 / 150 gives d ≈ 0.13, size ≈ 56.5
        // and alpha ≈ 137, while i = 2 at 280 px is past 150 and gets d = 0, size 50 and alpha
        // 120.
        float d = computeScale(viewHeight / 4.0f, itemOffset);
        // adjust textSize
        float size = (itemHeight - itemHalfHeight) * d + itemHalfHeight;
        paint.setTextSize(size);
        // adjust alpha
        paint.setAlpha((int) ((maxAlpha - minAlpha) * d + minAlpha));
        float y = (float) (itemOffset * direction + viewHeight / 2.0);
        Paint.FontMetricsInt fmi = this.paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        int index = selectedIndex + direction * i;
        canvas.drawText(items.get(index).getContent(), (float) (viewWidth / 2.0), baseline, this.paint);
    }

    // Returns 1 - (value / base)^2 floored at 0, so the sign of value does not matter and anything
    // at or beyond base gives 0.
    private float computeScale(float base, float value) {
        float offset = value / base;
        float d = (float) (1 - Math.pow(offset, 2));
        if (d < 0) {
            d = 0;
        }
        return d;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handleTouchUp(event);
                break;
            default:
                break;
        }
        // Consuming every event, including the first down, keeps the gesture's move and up events
        // coming to this view.
        return true;
    }

    private float lastTouchX;

    private void handleTouchDown(MotionEvent event) {

        // Stops a scroll left running from the previous release so the finger takes over.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchX = event.getX();
    }

    private void handleTouchMove(MotionEvent event) {
        scrollOffset += (event.getX() - lastTouchX);
        // Past half a spacing the list rotates one place and a whole spacing is removed; for a 600
        // px view an offset of 75 becomes 75 - 140 = -65, with the item that was above now
        // centred.
        if (scrollOffset > (SPACING_RATIO * itemHalfHeight / 2.0f)) {
            shiftItemsDown();
            scrollOffset -= SPACING_RATIO * itemHalfHeight;
        } else if (scrollOffset < (-(SPACING_RATIO * itemHalfHeight / 2.0f))) {
            shiftItemsUp();
            scrollOffset += SPACING_RATIO * itemHalfHeight;
        }
        lastTouchX = event.getX();
        invalidate();
    }

    private void handleTouchUp(MotionEvent event) {
        // A release with essentially no offset only zeroes it and starts no scroll.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(handler);
        // Runs at once and then every 10 ms until a new touch, a new release or detaching cancels
        // it.
        timer.schedule(scrollTask, 0, 10);

    }


    // Runs on the Timer's background thread and touches no view state; each run only sends an
    // empty message through handler.
    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
