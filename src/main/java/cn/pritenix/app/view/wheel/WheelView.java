/*
 * Draws rows straight onto the canvas without child views: currentItem is the index in the centre
 * row and scrollingOffset shifts every row, so each row's top follows from its distance to the
 * centre. Every movement, whether a drag, a fling or an animated scroll driven by the Scroller,
 * goes through doScroll, which turns whole rows of offset into a change of currentItem and keeps
 * the leftover pixels. When a drag ends slowly or a Scroller run finishes, settle starts one more
 * scroll that brings the offset back to zero. Row height is recomputed from the adapter at each
 * use, so changes to its fields show at the next draw but reach the measured height only at the
 * next layout.
 */
package cn.pritenix.app.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel. It draws the adapter's items as rows around a centre row that holds
 * the current item, scrolls by drag and fling, settles on a whole row, and tells its listeners
 * each time the current item changes. Setters that style the wheel return the wheel so they can
 * be chained.
 */
public class WheelView extends View {

    /**
     * In milliseconds, for settle and for animated scrollToItem.
     */
    private static final int SETTLE_DURATION = 300;

    private WheelTextAdapter<?> adapter;
    /**
     * Called in the order added; adding the same listener twice calls it twice.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean cyclic = false;
    private boolean wheelEnabled = true;

    /** Pixel shift of the rows from their resting place; positive moves them down. */
    private int scrollingOffset = 0;
    private final Scroller scroller;
    /**
     * The Scroller's last Y, so computeScroll hands doScroll only the change since the previous
     * frame; it is reset to 0 before each startScroll or fling, since those begin at Y 0.
     */
    private int lastScrollY;
    /**
     * Advanced only when a move gives a nonzero whole-pixel delta, so movement under a pixel adds
     * up.
     */
    private float lastTouchY;
    /**
     * Obtained on the first touch, then recycled and cleared on up or cancel.
     */
    private VelocityTracker velocityTracker;

    private int textColor = 0xFF999999;
    /** 0 draws the centre row in textColor. */
    private int selectedTextColor = 0;
    private int textSize = 18;
    /** 0 draws the centre row in textSize. */
    private int selectedTextSize = 0;
    private boolean textBold = false;

    /** 1 all rows alike, 2 rows fade away from the centre, 3 rows shrink, 4 fade and shrink. */
    private int itemStyle = 1;

    private String label;
    private boolean labelVisible = true;
    private int labelTextSize = 0;

    private boolean dividerVisible = false;
    private int dividerColor = 0xFFCCCCCC;
    private int dividerWidth = 1;

    private boolean drawLines = false;
    private int lineColor = 0xFFE5E5E5;
    private int lineWidth = 1;

    private boolean drawShadows = false;
    private boolean drawCenterRect = false;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created once; every animated movement of this wheel shares it.
        scroller = new Scroller(context);
    }

    public void setViewAdapter(WheelTextAdapter<?> adapter) {
        this.adapter = adapter;
        // Stops any running scroll and drops the partial offset so the new items rest on whole
        // rows.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        // A shorter list keeps the current item inside it.
        int count = getItemsCount();
        if (currentItem >= count) {
            // With current item 7 and a new list of five, it becomes 4 and listeners are told; an
            // empty list leaves 0.
            changeCurrentItem(Math.max(count - 1, 0));
        }
        // The row height may differ with the new adapter, so the wheel is measured again.
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    /**
     * Shows offset rows above and below the centre row.
     */
    public WheelView setVisibleOffset(int offset) {
        // An offset of 2 gives five rows.
        setVisibleItems(offset * 2 + 1);
        return this;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the adapter's items (such as -1 from an indexOf that found nothing) leaves
     * the current item as it is.
     */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        // Stops any scroll so a later frame cannot move the wheel off the chosen item; listeners
        // hear only if the index differs.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    /**
     * Scrolls to the item; without animation it jumps there as setCurrentItem does.
     */
    public void scrollToItem(int index, boolean animated) {
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        if (!animated) {
            setCurrentItem(index);
            return;
        }
        scroller.forceFinished(true);
        lastScrollY = 0;
        // Distance in pixels: rows between current and target times row height, minus the present
        // offset. Current 2, target 5, rows 60 px, offset 10 gives -190, moving rows up; doScroll
        // makes each passed item current and settle runs when the Scroller ends.
        scroller.startScroll(0, 0, 0, (currentItem - index) * getItemHeight() - scrollingOffset, SETTLE_DURATION);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public WheelView setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
        return this;
    }

    /**
     * A disabled wheel ignores touches; its current item can still be set from code.
     */
    public WheelView setWheelEnabled(boolean enabled) {
        // Does not stop a scroll already running.
        this.wheelEnabled = enabled;
        return this;
    }

    public WheelView setTextColor(int color) {
        this.textColor = color;
        invalidate();
        return this;
    }

    public WheelView setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        invalidate();
        return this;
    }

    /** In sp. */
    public WheelView setTextSize(int size) {
        this.textSize = size;
        invalidate();
        return this;
    }

    /** In sp. */
    public WheelView setSelectedTextSize(int size) {
        this.selectedTextSize = size;
        invalidate();
        return this;
    }

    public WheelView setTextBold(boolean bold) {
        this.textBold = bold;
        invalidate();
        return this;
    }

    public WheelView setItemStyle(int style) {
        this.itemStyle = style;
        invalidate();
        return this;
    }

    /**
     * Text drawn after the centre row's item, such as a unit.
     */
    public WheelView setLabel(String label) {
        this.label = label;
        invalidate();
        return this;
    }

    public WheelView setLabelVisible(boolean visible) {
        this.labelVisible = visible;
        invalidate();
        return this;
    }

    /** In sp; 0 uses the centre row's text size. */
    public WheelView setLabelTextSize(int size) {
        this.labelTextSize = size;
        invalidate();
        return this;
    }

    /**
     * The two lines above and below the centre row.
     */
    public WheelView setDividerVisible(boolean visible) {
        this.dividerVisible = visible;
        invalidate();
        return this;
    }

    public WheelView setDividerColor(int color) {
        this.dividerColor = color;
        invalidate();
        return this;
    }

    /** In pixels. */
    public WheelView setDividerWidth(int width) {
        this.dividerWidth = width;
        invalidate();
        return this;
    }

    /**
     * A separating line under every row.
     */
    public WheelView setDrawLines(boolean draw) {
        this.drawLines = draw;
        invalidate();
        return this;
    }

    public WheelView setLineColor(int color) {
        this.lineColor = color;
        invalidate();
        return this;
    }

    /** In pixels. */
    public WheelView setLineWidth(int width) {
        this.lineWidth = width;
        invalidate();
        return this;
    }

    /**
     * White fades over the top and bottom rows.
     */
    public WheelView setDrawShadows(boolean draw) {
        this.drawShadows = draw;
        invalidate();
        return this;
    }

    /**
     * A light band behind the centre row.
     */
    public WheelView setDrawCenterRect(boolean draw) {
        this.drawCenterRect = draw;
        invalidate();
        return this;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private int dp(int value) {
        // Truncated to whole pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int getItemHeight() {
        if (adapter == null) {
            // A wheel without an adapter uses 40 dp rows.
            return dp(40);
        }
        if (adapter.itemHeight > 0) {
            return dp(adapter.itemHeight);
        }
        // Sizes from the adapter's textSize, not the wheel's own sizes; with a 24 px text height
        // and 10 dp padding at density 2, a row is 24 + 20 * 2 = 64 px. It changes textPaint's
        // size, which drawItem sets again before drawing.
        textPaint.setTextSize(sp(adapter.textSize));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent) + dp(adapter.verticalPadding) * 2;
    }

    private void changeCurrentItem(int index) {
        // An unchanged index notifies no one, so listeners see only real changes.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        // Updated before the listeners run, so getCurrentItem inside onChanged gives the new
        // index.
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    /**
     * Moves the rows by delta pixels. Each whole row passed makes the next item current; a wheel
     * that is not cyclic stops at its first and last items.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        scrollingOffset += delta;
        // Integer division truncates toward zero: with 60 px rows, offset 130 gives 2 rows and 10
        // px left over, and -130 gives -2 and -10.
        int steps = scrollingOffset / itemHeight;
        // A positive offset moves rows down and brings earlier items to the centre, so the index
        // goes down.
        int pos = currentItem - steps;
        if (cyclic) {
            // Wraps negatives too: with ten items, -2 becomes 8.
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // Limits steps to the rows that exist, so the offset is reduced only by rows actually
            // passed.
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            // With ten items, current 8 and pos 11, steps becomes -1 and pos 9.
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        scrollingOffset -= steps * itemHeight;
        // Pulling the first item down or the last item up is cut off: the offset goes to 0 and any
        // fling stops, so the ends do not overscroll.
        if (!cyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
            scroller.forceFinished(true);
        }
        changeCurrentItem(pos);
        invalidate();
    }

    /**
     * Scrolls the rest of the way to the nearest whole row.
     */
    private void settle() {
        int itemHeight = getItemHeight();
        int offset = scrollingOffset;
        // Past half a row it aims for the neighbouring row: with 60 px rows an offset of 40
        // becomes -20, the scroll of +20 carries the offset to 60 and doScroll moves one item; an
        // offset of 20 scrolls back by 20.
        if (Math.abs(offset) > itemHeight / 2) {
            offset += offset > 0 ? -itemHeight : itemHeight;
        }
        if (offset != 0) {
            lastScrollY = 0;
            // Starts at 0, matching lastScrollY, so the first frame's delta is measured from zero.
            scroller.startScroll(0, 0, 0, -offset, SETTLE_DURATION);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                // Once a fling or animated scroll ends, settle aligns to a row; an offset already
                // 0 starts nothing, which ends the loop.
                settle();
            }
            // Asks for the next frame while the Scroller still runs.
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!wheelEnabled || getItemsCount() == 0) {
            // Returning false leaves the touch for other views, so a disabled or empty wheel does
            // not take it.
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a fling at once.
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps scrolling parents from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    doScroll(delta);
                    lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                lastScrollY = 0;
                // The limit is 400 dp per second, e.g. 800 px per second at density 2; anything
                // slower settles at once.
                if (Math.abs(velocity) > dp(400)) {
                    // Wide bounds let the fling run until it slows down; at the ends of a
                    // non-cyclic list doScroll stops it.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 64 px rows, five visible and no padding, the wanted height is 320 px; resolveSize
        // keeps it within the parent's spec.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        // Top of the centre row; padding is not used here.
        float centerTop = (getHeight() - itemHeight) / 2f;
        int width = getWidth();

        if (drawCenterRect) {
            linePaint.setStyle(Paint.Style.FILL);
            // A translucent black band.
            linePaint.setColor(0x11000000);
            canvas.drawRect(0, centerTop, width, centerTop + itemHeight, linePaint);
        }
        linePaint.setStyle(Paint.Style.STROKE);

        if (count > 0) {
            // Enough rows on each side to fill the view, plus one for the scroll offset.
            int half = (int) Math.ceil(centerTop / itemHeight) + 1;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (cyclic) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    // Indexes past the ends of a non-cyclic list leave blank rows.
                    continue;
                }
                float top = centerTop + i * itemHeight + scrollingOffset;
                // Only the row at i 0 counts as selected, even while it is partly scrolled away.
                drawItem(canvas, adapter.getItemText(index), top, itemHeight, i == 0);
                if (drawLines) {
                    linePaint.setColor(lineColor);
                    linePaint.setStrokeWidth(lineWidth);
                    canvas.drawLine(0, top + itemHeight, width, top + itemHeight, linePaint);
                }
            }
        }

        if (dividerVisible) {
            linePaint.setColor(dividerColor);
            linePaint.setStrokeWidth(dividerWidth);
            canvas.drawLine(0, centerTop, width, centerTop, linePaint);
            canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, linePaint);
        }

        // Skipped when the centre row fills the view from the top; each band fades from nearly
        // opaque white at the edge to clear at the centre row.
        if (drawShadows && centerTop > 0) {
            shadowPaint.setShader(new LinearGradient(0, 0, 0, centerTop, 0xEEFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, centerTop, shadowPaint);
            float bottom = centerTop + itemHeight;
            shadowPaint.setShader(new LinearGradient(0, bottom, 0, getHeight(), 0x00FFFFFF, 0xEEFFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, bottom, width, getHeight(), shadowPaint);
        }
    }

    private void drawItem(Canvas canvas, String text, float top, int itemHeight, boolean selected) {
        // Distance from the centre in rows, counting the offset; the row two below with no offset
        // gives 2.
        float distance = Math.abs(top - (getHeight() - itemHeight) / 2f) / itemHeight;
        int size = selected && selectedTextSize > 0 ? selectedTextSize : textSize;
        float textPx = sp(size);
        int alpha = 255;
        if (itemStyle == 3 || itemStyle == 4) {
            // Shrinks 12 percent per row, to no less than 60 percent; a distance of 2 gives 0.76.
            textPx *= Math.max(0.6f, 1f - distance * 0.12f);
        }
        if (itemStyle == 2 || itemStyle == 4) {
            // Fades 30 percent per row, to no less than 25 percent; a distance of 2 gives 0.4,
            // alpha 102.
            alpha = (int) (255 * Math.max(0.25f, 1f - distance * 0.3f));
        }
        textPaint.setTextSize(textPx);
        textPaint.setColor(selected && selectedTextColor != 0 ? selectedTextColor : textColor);
        // Comes after setColor so it replaces the colour's own alpha.
        textPaint.setAlpha(alpha);
        textPaint.setTypeface(textBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        float textWidth = textPaint.measureText(text);
        int left = dp(adapter.leftPadding);
        int right = getWidth() - dp(adapter.rightPadding);
        // Only the horizontal part of the gravity counts; anything but LEFT or RIGHT centres the
        // text between the paddings.
        int horizontal = adapter.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        float x;
        if (horizontal == Gravity.LEFT) {
            x = left;
        } else if (horizontal == Gravity.RIGHT) {
            x = right - textWidth;
        } else {
            x = (left + right - textWidth) / 2f;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Puts the middle of the text's ascent and descent on the middle of the row.
        float baseline = top + itemHeight / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, x, baseline, textPaint);

        if (selected && labelVisible && label != null && label.length() > 0) {
            // Without its own size the label uses the row's sp size, not the size shrunk by
            // itemStyle; colour and alpha carry over from the item text.
            textPaint.setTextSize(sp(labelTextSize > 0 ? labelTextSize : size));
            // Placed 4 dp after the item text, which is not moved for it, so centred text plus
            // label reaches further right.
            canvas.drawText(label, x + textWidth + dp(4), baseline, textPaint);
        }
    }
}
