/*
 * Animated guide clock. It draws an hour-pointer bitmap rotated by currentDegree about a point
 * below the middle of the view. A hand icon rides a circle around that point, and tip text and an
 * optional reveal dot are drawn as well. clockRunning acts as a one-task gate: every start method
 * does nothing while it is set, so callers clear it with setStart(false) or clearClockRunning
 * before the next start. The start methods hand this view to background threads, and the drawing
 * setters there use postInvalidate. Nothing of its own is drawn while the inherited drawing flag
 * is set.
 */
package cn.pritenix.app.module.guide.guideView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import cn.pritenix.app.R;
import cn.pritenix.app.util.DensityUtil;

public class SmartMoveClockView extends SmartTransImageView {

    private Bitmap hourBitmap;
    private Bitmap handBitmap;

    private Paint textPaint;
    /**
     * Set to 480/750 of the width. The hand's path radius is half of this.
     */
    private float circleDiameter;
    private String tipText;

    private PointF centerPoint = new PointF();
    private RectF hourRect;
    private RectF handRect;
    /**
     * Top-left corner of the hand bitmap, not its centre. drawHands rewrites it on every frame
     * unless positionAnimation is set.
     */
    PointF handPoint = new PointF();
    /**
     * Centre of the hand's circle, shifted left of the clock centre by half the hand width.
     */
    private PointF anchorPoint = new PointF();

    private PointF tipPoint = new PointF();
    /**
     * Base point of the hand below the clock. The reveal dot is centred at its y, and
     * startMoveAnimation measures its slope toward it.
     */
    PointF handBasePoint = new PointF();
    /**
     * Pose restored by setHandDegree.
     */
    private final PointF initialHandPoint = new PointF();
    boolean clockRunning = false;
    float targetAngle = 0f;
    float currentDegree = 0f;
    /**
     * Added to currentDegree when the hand is placed, so the hand keeps its angle as the pointer
     * turns.
     */
    float handDegree = 0f;
    float slope = 0f;
    boolean showHour = true;
    /**
     * While set, drawHands draws the hand wherever handPoint is, instead of placing it from the
     * angle.
     */
    private boolean positionAnimation = false;
    boolean showDot = false;
    /**
     * Diameter of the reveal circle in pixels. Nothing is drawn while it is 0.
     */
    float dotSize = 0f;
    private boolean showHand = true;

    public SmartMoveClockView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SmartMoveClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SmartMoveClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Starts with the first hour-pointer bitmap and the clicking hand. The tip text is 17 sp in
     * the main colour.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        hourBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_first_pointer_hour);
        handBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_hand_click);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtil.sp2px(context, 17.0F));
        textPaint.setColor(getResources().getColor(R.color.main_color_bottom));
    }

    /**
     * The layers are drawn as reveal dot, then hands, then tip, so the tip stays on top. All three
     * are skipped while drawing is set.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDot && dotSize > 0f && !drawing){
            drawReveal(canvas);
        }

        if (!drawing && showHand){
            drawHands(canvas);
        }

        if (!TextUtils.isEmpty(tipText) && !drawing) {
            drawTip(canvas);
        }
    }

    /**
     * The dot is centred horizontally on the clock centre and vertically at handBasePoint.y.
     */
    private void drawReveal(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.play_text_color));
        RectF rectF = new RectF(
            centerPoint.x - dotSize/2f, handBasePoint.y - dotSize/2f,
            centerPoint.x + dotSize/2f, handBasePoint.y +dotSize/2f);
        canvas.drawOval(rectF, paint);
    }

    /**
     * The text is right-aligned to end 2 dp left of tipPoint.x, with its baseline at tipPoint.y.
     */
    private void drawTip(Canvas canvas) {
        float textWidth = textPaint.measureText(tipText);
        canvas.drawText(tipText,
            tipPoint.x - textWidth - DensityUtil.dp2px(getContext(), 2.0F),
            tipPoint.y, textPaint);

    }

    /**
     * Example at 750×1334 with a 60-pixel-wide hand: the centre is (375,708) and the diameter is
     * 480. The hand base is (345, about 1133.6), and the hand starts at (375+240−30, 708) =
     * (585,708).
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // After clearBitmaps nulls the bitmaps, layout is skipped until both are set again.
        if (hourBitmap != null && handBitmap != null) {
            centerPoint.x = w / 2;
            // The ratios place design coordinates on the real size. Here the centre sits at
            // 708/1334 of the height, below the middle.
            centerPoint.y = h * 708f / 1334f;
            circleDiameter = w * 480f / 750f;

            tipPoint.x = w * 138f / 236f;
            tipPoint.y = h * 112f / 419f;

            handBasePoint.x = centerPoint.x - (handBitmap.getWidth()/2);
            handBasePoint.y = h * 1256f / 1478f;
            handPoint.x = initialHandPoint.x = centerPoint.x + circleDiameter / 2 - handBitmap.getWidth() / 2;
            handPoint.y = initialHandPoint.y = centerPoint.y;
            // This reduces to centre x minus half the hand width (345 in the example), so
            // placeHandAt(0) reproduces the initial hand point.
            anchorPoint.x = centerPoint.x - (centerPoint.x + circleDiameter / 2 - handPoint.x);
            anchorPoint.y = centerPoint.y;
            // hourRect is built only here. setTimeBitmapResources does not rebuild it, so later
            // hour bitmaps are scaled into these bounds.
            hourRect = centeredRectOf(hourBitmap);
        }
    }

    /**
     * The hour pointer rotates about centerPoint. The hand is never rotated; only its position
     * moves.
     */
    private void drawHands(Canvas canvas) {
        if ((getWidth() >= 0) && (getHeight() >= 0)) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            if (hourBitmap != null && showHour) {
                canvas.save();
                Rect srcRect = new Rect(0, 0, hourBitmap.getWidth(), hourBitmap.getHeight());
                canvas.rotate(currentDegree, centerPoint.x, centerPoint.y);
                canvas.drawBitmap(hourBitmap, srcRect, hourRect, paint);
                canvas.restore();
            }

            if (handBitmap != null ) {
                // In the example, an angle of 0 gives handPoint (345+240, 708) = (585,708), the
                // initial point. An angle of 90 gives (345, 948), so positive angles move
                // clockwise on screen.
                if (!positionAnimation) placeHandAt(handDegree + currentDegree);
                // Rebuilt on every frame because handPoint may have moved.
                handRect = handRectOf(handBitmap);
                Rect srcRect = new Rect(0, 0, handBitmap.getWidth(), handBitmap.getHeight());
                canvas.drawBitmap(handBitmap, srcRect, handRect, paint);
            }
        }
    }

    /**
     * Centres the bitmap at its natural size on centerPoint. Integer halving drops odd pixels, so
     * a 61-pixel width spans only 60.
     */
    private RectF centeredRectOf(Bitmap bitmap) {
        RectF result;
        if (bitmap == null) {
            result = new RectF();
        } else {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            result = new RectF(centerPoint.x - bitmapWidth / 2, centerPoint.y - bitmapHeight / 2,
                centerPoint.x + bitmapWidth / 2, centerPoint.y + bitmapHeight / 2);
        }
        return result;
    }

    /**
     * handPoint is the top-left corner, and the bitmap keeps its natural size.
     */
    private RectF handRectOf(Bitmap bitmap) {
        RectF result;
        if (bitmap == null) {
            result = new RectF();
        } else {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            float left = handPoint.x;
            float top = handPoint.y;

            result = new RectF(left, top,
                bitmapWidth + left, bitmapHeight + top);
        }
        return result;
    }

    /**
     * 指针旋转
     * @param target    目标角度
     * @param offset 偏移角度
     */
    public void startRotation(float target, float offset) {
        // Ignored while clockRunning is set. Rotation begins at offset.
        if (!clockRunning) {
            // The pointer jumps to the offset at once, and the next frame shows it. Clearing the
            // gate first with setStart(false) is required, otherwise this call does nothing.
            currentDegree = offset;
            targetAngle = target;
            clockRunning = true;
            new Thread(new ClockCountTask(this)).start();
        }
    }

    /**
     * Converts the angle to radians and places handPoint on a circle of half the diameter around
     * anchorPoint. Canvas y grows downward, so larger angles turn clockwise.
     */
    private void placeHandAt(float degree) {
        float radius = circleDiameter / 2;
        float dy = (float) (radius * Math.sin(degree / 180 * Math.PI));
        float dx = (float) (radius * Math.cos(degree / 180 * Math.PI));
        handPoint.x = dx + anchorPoint.x;
        handPoint.y = dy + anchorPoint.y;
    }

    public void clearClockRunning() {
        // Only clears clockRunning, so the next start call can run.
        clockRunning = false;
    }

    /**
     * Hour pointer and hand disappear, and onSizeChanged skips layout. Restore both with
     * setTimeBitmapResources and setmHandBitmapResources.
     */
    public void clearBitmaps() {
        hourBitmap = null;
        handBitmap = null;
        invalidate();
    }

    /**
     * Uses postInvalidate, so this can be called off the UI thread. It also resets the pointer
     * angle to 0.
     */
    public void setTimeBitmapResources(int resId) {
        hourBitmap = BitmapFactory.decodeResource(getResources(), resId);
        currentDegree = 0;
        postInvalidate();
    }

    /**
     * Stores the angle without redrawing.
     */
    public void setStartDegree(float degree){
        currentDegree = degree;
    }
    /**
     * Returns the hand to initialHandPoint with zero pointer rotation, then redraws.
     */
    public void setHandDegree(float degree) {
        currentDegree = 0;
        handDegree = degree;
        handPoint.x = initialHandPoint.x;
        handPoint.y = initialHandPoint.y;
        invalidate();
    }

    public void setmHandBitmapResources(int id) {
        handBitmap = BitmapFactory.decodeResource(getResources(), id);
        postInvalidate();
    }

    /**
     * false has the same effect as clearClockRunning; true blocks every start method.
     */
    public void setStart(boolean b){
        this.clockRunning = b;
    }

    public String getmTipShow() {
        return tipText;
    }

    public void setmTipShow(String text) {
        this.tipText = text;
        invalidate();
    }

    /**
     * Sets the gate before the ClockFlashTask thread starts, so repeated calls do not start a
     * second thread.
     */
    public void startHandAnimation() {
        if (!clockRunning) {
            clockRunning = true;
            invalidate();
            new Thread(new ClockFlashTask(this)).start();
        }
    }

    /**
     * speed and step are passed unchanged to MoveToTargetTask.
     */
    public void startMoveAnimation(int speed, int step) {
        Log.w("SmartMoveClock", "run-------------->" + clockRunning);
        if (!clockRunning) {
            // Freezes angle-based placement so that handPoint is drawn as it is.
            positionAnimation = true;
            clockRunning = true;
            // slope of the line from the hand to its base position
            this.slope = slopeOf(handPoint, handBasePoint);
            // The slope runs from the current hand point to the base. For (585,708) and
            // (345,1133.6) it is −425.6/240 ≈ −1.77. Equal x values give an infinite float, not an
            // exception.
            new Thread(new MoveToTargetTask(this, speed, step)).start();
        }
    }

    private float slopeOf(PointF p1, PointF p2) {
        return (p1.y - p2.y) / (p1.x - p2.x);
    }


    /**
     * Setting this to false makes drawHands place the hand from the angle again.
     */
    public void setPositionAnimation(boolean positionAnimation) {
        this.positionAnimation = positionAnimation;
    }

    /**
     * Returns −1 when target is greater than offset, and 1 otherwise, equal values included. For
     * example, (300,0) gives −1.
     */
    final int compareDirection(float target, float offset) {
        if (target > offset) {
            return -1;
        }
        return 1;
    }

    /**
     * Does not redraw. The base point shows only while positionAnimation is set, because otherwise
     * drawHands overwrites handPoint.
     */
    public void resetHandPointToBase() {
        handPoint.x = handBasePoint.x;
        handPoint.y = handBasePoint.y;
    }

    /**
     * Hides or shows the hour pointer and hand together; the dot and tip are not affected.
     */
    public void setHasHand(boolean hasHand) {
        this.showHand = hasHand;
        invalidate();
    }
}
