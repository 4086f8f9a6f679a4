/*
 * Guide clock face that draws up to three hand bitmaps and a pilot-light icon over the ImageView
 * content. setClockType chooses which hand variants are highlighted and rebuilds their rectangles.
 * onSizeChanged places every rectangle around the view centre, and the degree setters only store
 * angles, so a redraw must follow them. The running flag stops the start methods from launching a
 * second background thread while one is marked active, and setStart lets callers clear it.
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
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.pritenix.app.R;

/**
 * Draws the hour, minute and second hand bitmaps rotated about the view centre, plus a pilot-light icon
 * while hasIcon is set.
 */
public class SmartClockGuideView extends ImageView {

    /**
     * setClockType values. MODE_ONE loads the sel2 second hand, MODE_TWO the sel2 minute hand and
     * MODE_THREE the sel2 hour hand. Any other value, MODE_FOUR included, falls to the default
     * branch.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;
    private Bitmap hourBitmap;
    private Bitmap minuteBitmap;
    /**
     * Starts null and is set only by MODE_ONE to MODE_THREE, so no second hand is drawn before one
     * of those modes.
     */
    private Bitmap secondBitmap;
    private Bitmap pilotBitmap;

    /**
     * Filled in onSizeChanged. Any rectangle built before the first size change is centred on
     * (0,0).
     */
    private PointF center = new PointF();
    private RectF hourRect = new RectF();
    private RectF minuteRect = new RectF();
    private RectF secondRect = new RectF();
    /**
     * Each rectangle stays empty until onSizeChanged or setClockType replaces it.
     */
    private RectF pilotRect = new RectF();
    boolean hasIcon = false;
    boolean showHour = true;
    boolean showMinute = true;
    boolean showSecond = true;
    /**
     * Set by startAnimation and setHasIconByAnimation before their thread starts, so repeated
     * calls launch no extra thread.
     */
    boolean running = false;
    /**
     * init does not call setClockType, so the starting bitmaps come from init and not from this
     * default.
     */
    int clockType =MODE_FOUR;
    private float hourDegree = 0;
    private float minDegree = 0;
    private float secDegree = 0;


    public SmartClockGuideView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SmartClockGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SmartClockGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Loads the sel1 hour and minute hands and the pilot icon. The second hand stays null.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        hourBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_hour_hand_sel1);
        minuteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_minute_hand_sel1);
        pilotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pilot_light);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawClock(canvas);
    }

    /**
     * Draws the hour, minute and second hands in that order, so later hands cover earlier ones,
     * then the pilot icon on top. Each hand rotates inside its own save and restore, so the
     * rotations never add up.
     */
    private void drawClock(Canvas canvas) {
        if ((getWidth() >= 0) && (getHeight() >= 0)) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            if (hourBitmap != null && showHour) {
                canvas.save();
                Rect srcRect = new Rect(0, 0, hourBitmap.getWidth(), hourBitmap.getHeight());
                // The pivot uses integer division; a 301-pixel-wide view pivots at x = 150.
                canvas.rotate(hourDegree, getWidth() / 2, getHeight() / 2);
                canvas.drawBitmap(hourBitmap, srcRect, hourRect, paint);
                canvas.restore();
            }

            if (minuteBitmap != null && showMinute ) {
                canvas.save();
                Rect srcRect = new Rect(0, 0, minuteBitmap.getWidth(), minuteBitmap.getHeight());
                canvas.rotate(minDegree, getWidth() / 2, getHeight() / 2);
                canvas.drawBitmap(minuteBitmap, srcRect, minuteRect, paint);
                canvas.restore();
            }

            if (secondBitmap != null && showSecond) {
                canvas.save();
                Rect srcRect = new Rect(0, 0, secondBitmap.getWidth(), secondBitmap.getHeight());
                canvas.rotate(secDegree, getWidth() / 2, getHeight() / 2);
                canvas.drawBitmap(secondBitmap, srcRect, secondRect, paint);
                canvas.restore();
            }


            // The pilot icon is not rotated and is drawn only while hasIcon is set.
            if (pilotBitmap != null && hasIcon) {
                canvas.save();
                // Clips to the icon's own rectangle, which the scaled bitmap already fills.
                canvas.clipRect(pilotRect, Region.Op.INTERSECT);
                Rect srcRect = new Rect(0, 0, pilotBitmap.getWidth(), pilotBitmap.getHeight());
                canvas.drawBitmap(pilotBitmap, srcRect, pilotRect, paint);
                canvas.restore();
            }


        }
    }

    /**
     * Example: a 400×440 view gives centre (200,220) and a pilot centre y of 440·126/440 = 126.
     * The centre must be set before the rectangles, because each rectangle is built from it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center.x = w / 2;
        center.y = h / 2;
        hourRect = handRectOf(hourBitmap);
        minuteRect = handRectOf(minuteBitmap);
        secondRect = handRectOf(secondBitmap);
        pilotRect = pilotRectOf(pilotBitmap);
    }

    /**
     * The icon is drawn at half its natural size. Its rectangle is centred on the view's centre x
     * and at 126/440 of the height. Halving uses integer division: a 51-pixel-wide bitmap gives 25
     * on each side, so the rectangle is 50 wide.
     */
    private RectF pilotRectOf(Bitmap bitmap) {
        RectF result;
        if (bitmap == null) {
            result = new RectF();
        } else {
            int bitmapWidth = bitmap.getWidth() / 2;
            int bitmapHeight = bitmap.getHeight() / 2;

            float center_X = center.x;
            float center_Y = getHeight() * 126f / 440f;

            result = new RectF(center_X - bitmapWidth, center_Y - bitmapHeight,
                center_X + bitmapWidth, center_Y + bitmapHeight);
        }
        return result;
    }

    /**
     * Centres the bitmap at its natural size on the view centre. Example: a 20×200 hand at centre
     * (200,220) gives (190,120,210,320). A null bitmap gives an empty rectangle, so nothing
     * visible is drawn.
     */
    private RectF handRectOf(Bitmap bitmap) {
        RectF result;
        if (bitmap == null) {
            result = new RectF();
        } else {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            result = new RectF(center.x - bitmapWidth / 2, center.y - bitmapHeight / 2,
                center.x + bitmapWidth / 2, center.y + bitmapHeight / 2);
        }
        return result;
    }

    public boolean getHasIcon() {
        return hasIcon;
    }

    /**
     * Shows or hides the icon at once, with no blinking thread.
     */
    public void setHasIcon(boolean hasIcon) {
        this.hasIcon = hasIcon;
        invalidate();
    }

    /**
     * Turning the icon on starts a ClockColonBlinker thread only when running is clear. Turning it
     * off only clears hasIcon and redraws.
     */
    public void setHasIconByAnimation(boolean hasIcon) {
        this.hasIcon = hasIcon;
        invalidate();
        if (this.hasIcon && !running){
            running = true;
            new Thread(new ClockColonBlinker(this)).start();
        }
    }

    /**
     * No-op while running is set. Clear it with setStart(false) before starting again.
     */
    public void startAnimation() {
        if (!running) {
            running = true;
            invalidate();
            new Thread(new ClockBlinkTask(this)).start();
        }
    }

    /**
     * Only writes the flag; it neither starts nor stops any thread.
     */
    public void setStart(boolean start){
        this.running = start;
    }

    /**
     * Reloads all three hands for modes one to three, then rebuilds the hand rectangles from the
     * current centre and redraws. The pilot rectangle is not touched.
     */
    public void setClockType(int type) {
        clockType = type;
        switch (clockType){
            case MODE_ONE:
                hourBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_hour_hand_sel1);
                minuteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_minute_hand_sel1);
                secondBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_second_hand_sel2);
                break;
            case MODE_TWO:
                hourBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_hour_hand_sel1);
                minuteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_minute_hand_sel2);
                secondBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_second_hand_sel1);

                break;
            case MODE_THREE:
                hourBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_hour_hand_sel2);
                minuteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_minute_hand_sel1);
                secondBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_second_hand_sel1);
                break;
            // Leaves secondBitmap as it was, so a second hand loaded by an earlier mode is still
            // drawn.
            default:
                hourBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_hour_hand_sel1);
                minuteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_minute_hand_sel1);
                break;
        }
        // The new bitmaps may differ in size, so the rectangles must be rebuilt or the bitmaps
        // would be scaled into the old bounds.
        hourRect = handRectOf(hourBitmap);
        minuteRect = handRectOf(minuteBitmap);
        secondRect = handRectOf(secondBitmap);
        invalidate();
    }

    /**
     * Neither hourRect nor the view is updated. The bitmap is scaled into the current hourRect
     * until setClockType or a size change rebuilds it.
     */
    public void setmHourBitmap(Bitmap bitmap) {
        this.hourBitmap = bitmap;
    }

    /**
     * These setters only store the angle in degrees; call invalidate to see the change.
     */
    public void setmHourDegree(float degree) {
        this.hourDegree = degree;
    }

    public void setmMinDegree(float degree) {
        this.minDegree = degree;
    }

    public void setmSecDegree(float degree) {
        this.secDegree = degree;
    }

    /**
     * Presets the angles to hour -60, minute -30 and second -60 degrees, without redrawing.
     */
    public void resetDegrees() {
        setmHourDegree(-60);
        setmMinDegree(-30);
        setmSecDegree(-60);
    }
}
