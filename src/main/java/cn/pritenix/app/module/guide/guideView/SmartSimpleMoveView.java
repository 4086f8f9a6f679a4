/*
 * Slides a hand icon from near the lower right of the view to near the top centre, then grows a
 * ripple there, drawn over SmartTransImageView's reveal. computePathPoints places startPoint and
 * endPoint from the view size. startMoveAnimation computes the slope and starts a SimpleMoveTask
 * thread, which moves startPoint, sets holding and grows circleSize while onDraw paints the hand
 * at startPoint and the ripple. stopAnimation clears the flags that thread polls.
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
import android.util.AttributeSet;

import cn.pritenix.app.R;

public class SmartSimpleMoveView extends SmartTransImageView {

    private Bitmap handBitmap;
    private RectF handRect;

    /**
     * Set by startMoveAnimation and cleared only by stopAnimation, so the hand stays drawn after
     * the task ends.
     */
    private boolean animating = false;
    boolean holding = false;
    /**
     * NaN until startMoveAnimation computes it from the two points.
     */
    float slope = Float.NaN;
    int circleSize = 0;

    /**
     * Top-left corner of the hand. The task moves it in place, so another run starts where the
     * last one ended unless computePathPoints runs again.
     */
    PointF startPoint = new PointF();
    PointF endPoint = new PointF();

    private Paint paint = new Paint();


    public SmartSimpleMoveView(Context context) {
        super(context);
        handRect = new RectF();
        initHand();
    }

    public SmartSimpleMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handRect = new RectF();
        initHand();
    }

    public SmartSimpleMoveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handRect = new RectF();
        initHand();
    }

    private void initHand() {
        handBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_hand_click);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (holding) {
            drawRipple(canvas);
        }
        if (animating) {
            drawHand(canvas);
        }
    }

    private void drawHand(Canvas canvas) {
        if (handBitmap != null) {
            handRect = getHandRect(handBitmap);
            Rect rect = new Rect(0, 0, handBitmap.getWidth(), handBitmap.getHeight());
            canvas.drawBitmap(handBitmap, rect, handRect, paint);
        }

    }

    private void drawRipple(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.play_text_color));
        // The ripple is centred horizontally on the view, not on endPoint.x, which
        // computePathPoints shifts left by half the hand width.
        canvas.drawOval(new RectF(getWidth() / 2 - circleSize / 2, endPoint.y - circleSize / 2, getWidth() / 2 + circleSize / 2, endPoint.y + circleSize / 2), paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The points depend on the size; before the view has a size, computePathPoints leaves them
        // unchanged.
        computePathPoints();
    }

    public void startMoveAnimation(int speed) {
        // running is shared with SmartTransImageView.startAnimation, so a start of either kind is
        // ignored while one is running.
        if (!running) {
            animating = true;
            running = true;
            // On a 1108×1969 view with a 100 px wide hand: start (800, 1700), end (504, 280),
            // slope 1420 / 296 ≈ 4.8, so y moves about 4.8 px per px of x.
            slope = computeSlope(startPoint, endPoint);
            new Thread(new SimpleMoveTask(this, speed)).start();
        }
    }

    private float computeSlope(PointF startPoint, PointF endPoint) {

        // Equal x coordinates give an infinite slope, or NaN if the points coincide.
        return (startPoint.y - endPoint.y) / (startPoint.x - endPoint.x);
    }

    /**
     * On a 1080×1920 view this gives end y ≈ 273.0 and start ≈ (779.8, 1657.7); end x is 540 minus
     * half the hand width.
     */
    public void computePathPoints() {
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        endPoint.x = width / 2;
        endPoint.y = 280f * height / 1969;
        if (handBitmap != null) {
            // The hand is drawn with startPoint as its top-left corner, so this offset centres the
            // bitmap horizontally when it arrives.
            endPoint.x = endPoint.x - handBitmap.getWidth() / 2;
        }
        startPoint.x = width * 800f / 1108;
        startPoint.y = height * 1700f / 1969;

    }

    /**
     * Clearing running makes SimpleMoveTask leave its loops; it skips the done callback only if
     * stopped before the hand arrives.
     */
    public void stopAnimation() {
        animating = false;
        holding = false;
        running = false;
        invalidate();
    }

    private RectF getHandRect(Bitmap handBitmap) {
        if (handBitmap == null) {
            return new RectF();
        }
        int w = handBitmap.getWidth();
        int h = handBitmap.getHeight();
        RectF rectF = new RectF(startPoint.x, startPoint.y, w + startPoint.x, h + startPoint.y);
        return rectF;
    }


    /**
     * Equal values return 1, so an axis already on target keeps stepping until the other axis is
     * within range.
     */
    int compareDirection(float startPoint, float endPoint) {
        if (startPoint > endPoint)
            return -1;
        else
            return 1;
    }


}
