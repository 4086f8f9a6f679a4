/*
 * Draws an analog clock from bitmaps: a background stretched over the view, and hour, minute and
 * second hand images that each cover the whole view and are turned about its center by angles kept
 * in the inner ClockHands. setDate and setBgBitmapResId have to be called before the view is
 * sized, because ClockHands is built and the initialized flag set only from onSizeChanged through
 * initClock, and onDraw draws nothing until then. setTimeSetType chooses which hand the user edits
 * and swaps the hand images. Touches then turn the touch point into an angle for that hand, and
 * ClockHands converts the angles back to hour, minute and second and reports them through
 * TimeSetCallback. The left and right D-pad keys step the minute hand by one minute the same way.
 */
package cn.pritenix.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.pritenix.app.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 该控件用来显示模拟钟表
 *
 */
@SuppressLint("ClickableViewAccessibility")
public class SmartClockView extends View implements View.OnTouchListener {

    private Bitmap backgroundBitmap; // 钟表背景
    private Bitmap hourBitmap; // 时针
    private Bitmap minuteBitmap; // 分针
    private Bitmap secondBitmap; // 秒针
    /**
     * Time last passed to setDate; initClock only runs from onSizeChanged when this is non-null.
     */
    private Date date;

    // --------改变指针位置需要用到的部分图片的变量----------
    private Bitmap handBitmap; // 手指图片
    private Bitmap arrowBitmap; // 圆角三角形
    private RectF arrowRect = new RectF(); // 圆角三角形的区域
    private RectF handRect = new RectF(); // 手指的区域
    private PointF handCenter = new PointF(); // 手指的中心点
    /**
     * Null until initClock runs; holds the edited time and the per-hand angles that drawing, touch
     * handling and key handling read.
     */
    public ClockHands hands;
    /**
     * Hint angle in degrees, where 0 points to 3 o'clock and values grow clockwise on screen
     * because updateHandCenter adds the sine to y; setTimeSetType subtracts 90 so that a zero time
     * value points to 12 o'clock.
     */
    private float handAngle = 0;
    /**
     * Gates drawHandAndArrow; set by the HOUR, MIN and SEC selections and cleared by NULL, All and
     * a handled touch down.
     */
    private boolean showHand = false;
    /**
     * With THREE the second hand is drawn and its bitmap is loaded in onSizeChanged; TWO leaves
     * the second hand out.
     */
    private ClockFace clockFace = ClockFace.THREE;

    /**
     * Set to half the view width in onSizeChanged; the hint is placed half of this away from the
     * center.
     */
    private float radius; // 表盘的半径
    /**
     * Only setTimeSetType assigns it, and only to true; until then onTouch ignores every event.
     */
    private boolean typeSelected = false; // 标识有没有选择指针类型

    public enum ClockFace {TWO, THREE}

    private HandType timeSetType = HandType.NONE; // 选择要设置的指针类型HOUR:hour、MIN:minute、SEC:second
    private TimeSetCallback timeSetCallback;

    /**
     * Cancelled on each handled touch and on detach; a cancelled java.util.Timer rejects any later
     * schedule call with IllegalStateException.
     */
    private Timer timer = new Timer();

    private int backgroundResId = 0; // 保存设置背景资源图片用来重置界面背景

    private int reservedA = 0;
    private int reservedB = 0;
    private int reservedC = 0;

    /**
     * NONE loads the default hand images, NULL hides all hands and the hint, and All loads the
     * selected-state images; only HOUR, MIN and SEC make touches change an angle.
     */
    public enum HandType {HOUR, MIN, SEC, NONE, NULL, All}

    ;

    /**
     * onDraw draws nothing while this is false; only initClock sets it.
     */
    private boolean initialized = false;
    /**
     * Synchronized with setProgress because the timer thread writes the value while the UI reads
     * it.
     */
    public synchronized float getProgress() {
        return progress;
    }

    /**
     * postInvalidate may be called from a non-UI thread, so the timer task can use this directly.
     */
    public synchronized void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * Counter that the timer task starts at 50 and wraps below 255; each handled touch resets it
     * to 1.
     */
    private int progress;

    /**
     * Degrees applied by drawRotatedSecondHand, derived from progress by animHandler.
     */
    float secondRotation = 0;
    boolean animating = false;

    /**
     * Each message sets the rotation to two degrees per progress step, so progress 50 gives 100
     * degrees, and then requests a redraw.
     */
    Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            secondRotation = 2 * getProgress();
            postInvalidate();
        }
    };

    public SmartClockView(Context context) {
        super(context);
        loadHandBitmaps();
        setOnTouchListener(this);
    }

    public SmartClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadHandBitmaps();
        setOnTouchListener(this);
    }

    /**
     * Like the one-argument constructor, but also registers the callback that receives the time
     * after each touch or key step.
     */
    public SmartClockView(Context context, TimeSetCallback callback) {
        super(context);
        loadHandBitmaps();
        this.timeSetCallback = callback;
        setOnTouchListener(this);
    }

    /**
     * Decoded at their native size; drawHandAndArrow places them around handCenter with loadRect
     * and centerRect instead of scaling them to the view.
     */
    private void loadHandBitmaps() {
        handBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.img_hand);
        arrowBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.img_arrow_two);
    }

    public ClockFace getClock() {
        return clockFace;
    }

    /**
     * 设置当前时间
     *
     * @param date
     */
    public void setDate(Date date) {
        this.date = date;
        // Before initClock has run, hands is null and only the date is stored; afterwards the
        // angles are rebuilt from the new time at once.
        if (hands != null && date != null) {
            hands.setTime(date);
        }
        invalidate();
    }

    /**
     * 设置背景资源图片
     *
     * @param resId
     */
    public void setBgBitmapResId(int resId) {
        this.backgroundResId = resId;
        // Decoded unscaled here; initClock decodes the same id again and scales it to the view
        // size, and drawBackground stretches whichever bitmap is current over the canvas.
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The call order sets the stacking: background first, hands over it, and the hint on top.
        if (initialized) {
            drawBackground(canvas);

            drawHourHand(canvas);
            drawMinuteHand(canvas);
            if (ClockFace.THREE == clockFace) {
                drawSecondHand(canvas);
            }
            if (showHand) {
                drawHandAndArrow(canvas);
            }
        }
    }

    /**
     * The finger image is placed with its top edge on handCenter. The arrow is centered on
     * handCenter and turned by handAngle - 90 about its own center, so at handAngle 0 (3 o'clock)
     * it is turned by -90 degrees.
     */
    private void drawHandAndArrow(Canvas canvas) {
        Log.w("ARZE40", "run------------->" + handAngle);


        if (handBitmap != null) {
            // updateHandCenter must run first, so handCenter follows the current handAngle before
            // either rect is derived from it.
            updateHandCenter(handAngle);
            handRect = loadRect(handCenter, handBitmap);
            Rect src = new Rect(0, 0, handBitmap.getWidth(),
                    handBitmap.getHeight());

            canvas.drawBitmap(handBitmap, src, handRect, new Paint());
        }
        if (arrowBitmap != null) {
            arrowRect = centerRect(handCenter, arrowBitmap);
            Rect src = new Rect(0, 0, arrowBitmap.getWidth(),
                    arrowBitmap.getHeight());

            // save and restore keep the arrow's rotation from carrying over to later drawing on
            // the same canvas.
            canvas.save();
            canvas.rotate(handAngle - 90, arrowRect.centerX(),
                    arrowRect.centerY());
            canvas.drawBitmap(arrowBitmap, src, arrowRect, new Paint());
            canvas.restore();
        }
    }

    /**
     * 设置TimeSetViewCallBack接口
     *
     * @param timeSetCallback
     */
    public void setTimeSetViewCallBack(TimeSetCallback timeSetCallback) {
        this.timeSetCallback = timeSetCallback;
    }

    /**
     * period receives ClockHands.mode, which stays 2 unless something changes the public field.
     */
    public interface TimeSetCallback {
        void onTimeChanged(int hour, int min, int sec, int period);
    }

    /**
     * 设置要设置时间的指针的类型
     *
     * @param type
     */
    public void setTimeSetType(HandType type) {
        // The HOUR, MIN and SEC cases read hands, so initClock must have run before they are used.
        this.timeSetType = type;
        typeSelected = true;

        switch (type) {
            case HOUR:
                hourBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.img_pointer_hour);
                minuteBitmap = null;
                secondBitmap = null;
                // 30 degrees per hour, minus 90 to move 0 from 3 o'clock to 12 o'clock; hour 4
                // gives 30, a third of the way from 3 to 6.
                handAngle = hands.hour * 30 - 90;
                showHand = true;
                break;
            case MIN:
                secondBitmap = null;
                hourBitmap = null;
                minuteBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.img_pointer_min);
                // 6 degrees per minute; minute 15 gives 0, which is 3 o'clock.
                handAngle = hands.minute * 6 - 90;
                showHand = true;
                break;
            case SEC:
                hourBitmap = null;
                minuteBitmap = null;
                secondBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.img_pointer_sec);

                handAngle = hands.second * 6 - 90;
                showHand = true;
                break;
            // showHand is left as it was.
            case NONE:
                hourBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.img_timing_pointer_hour_avr);
                minuteBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.img_timing_pointer_min_avr);
                secondBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.img_timing_pointer_sec_avr);
                break;
            case NULL:
                hourBitmap = null;
                minuteBitmap = null;
                secondBitmap = null;
                showHand = false;
                break;
            case All:
                hourBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.img_first_pointer_hour_sel);
                minuteBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.img_first_pointer_min_sel);
                secondBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.img_first_pointer_sec_sel);
                showHand = false;
                break;
            default:
                break;
        }
        Log.w("ARZE40", "run------------->11111111111" + handAngle);


        // Scales only after layout, because createScaledBitmap rejects a zero width or height.
        if (hourBitmap != null && getWidth() > 0 && getHeight() > 0) {
            hourBitmap = Bitmap.createScaledBitmap(hourBitmap, getWidth(),
                    getHeight(), true);
        }
        if (minuteBitmap != null && getWidth() > 0 && getHeight() > 0) {
            minuteBitmap = Bitmap.createScaledBitmap(minuteBitmap, getWidth(),
                    getHeight(), true);
        }

        postInvalidate();
    }

    public void drawBackground(Canvas canvas) {

        if (backgroundBitmap != null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Rect src = new Rect(0, 0, backgroundBitmap.getWidth(),
                    backgroundBitmap.getHeight());
            Rect dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(backgroundBitmap, src, dst, paint);
        }
    }

    /**
     * The hand image covers the whole view and is turned clockwise by hourAngle about the view
     * center; hands is read here, and onDraw's initialized check ensures it exists.
     */
    private void drawHourHand(Canvas canvas) {
        if (hourBitmap != null) {
            canvas.save();
            canvas.rotate(hands.hourAngle, getWidth() / 2.0f, getHeight() / 2.0f);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Rect src = new Rect(0, 0, hourBitmap.getWidth(),
                    hourBitmap.getHeight());
            Rect dst = new Rect(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(hourBitmap, src, dst, paint);
            canvas.restore();
        }
    }

    /**
     * Same as drawHourHand, but uses minuteAngle.
     */
    public void drawMinuteHand(Canvas canvas) {
        if (minuteBitmap != null) {
            canvas.save();
            canvas.rotate(hands.minuteAngle, getWidth() / 2.0f, getHeight() / 2.0f);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Rect src = new Rect(0, 0, minuteBitmap.getWidth(),
                    minuteBitmap.getHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(minuteBitmap, src, dst, paint);
            canvas.restore();
        }
    }

    /**
     * Same as drawHourHand, but uses secondAngle; onDraw calls it only for ClockFace.THREE.
     */
    private void drawSecondHand(Canvas canvas) {
        if (secondBitmap != null) {
            canvas.save();
            canvas.rotate(hands.secondAngle, getWidth() / 2.0f, getHeight() / 2.0f);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Rect src = new Rect(0, 0, secondBitmap.getWidth(),
                    secondBitmap.getHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());

            canvas.drawBitmap(secondBitmap, src, dst, paint);
            canvas.restore();
        }
    }

    /**
     * The first run, after 100 ms, sets progress to 50; each later run, every 60 ms, adds one and
     * wraps at 255, so 254 becomes 0.
     */
    private void startTimer() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!animating) {
                    animating = true;
                    setProgress(50);
                } else {
                    int prog = (int) getProgress();
                    setProgress(++prog % 255);
                }
            }
        }, 100, 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer thread so it does not outlive the view.
        timer.cancel();
    }

    /**
     * Turns the canvas by secondRotation about the view center and draws the second hand over the
     * whole view.
     */
    private void drawRotatedSecondHand(Canvas canvas) {
        if (secondBitmap != null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.rotate(secondRotation, getWidth() / 2.0f, getHeight() / 2.0f);
            canvas.save();
            canvas.drawBitmap(secondBitmap, new Rect(0, 0, secondBitmap.getWidth(), secondBitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), paint);
            canvas.restore();
        }
    }

    /**
     * 根据触摸点计算当前所选指针的角度，并更新时间。
     *
     * @param xTouch 触摸点的X坐标
     * @param yTouch 触摸点的Y坐标
     * @param doSave 是否按新时间重新计算各指针角度
     */
    public void updateFromTouch(int xTouch, int yTouch, boolean doSave) {
        // Moves the origin to the view center and flips y so it grows upward; in a 200x200 view, a
        // touch at (150, 60) becomes (50, 40).
        int x = xTouch - getWidth() / 2;
        int y = -(yTouch - getHeight() / 2);
        int angle = AngleCalculator.getAngle(new Point(x,y));
        // Only the selected hand's angle changes; for NONE, NULL and All the angles stay, but
        // applyTime still recomputes and reports the time.
        switch (timeSetType) {
            case HOUR:
                hands.hourAngle = angle;
                break;
            case MIN:
                hands.minuteAngle = angle;
                break;
            case SEC:
                hands.secondAngle = angle;
                break;
            default:
                break;
        }

        hands.applyTime(doSave);
    }

    /**
     * Places handCenter radius/2 from the view center in the direction of angle, with y growing
     * downward, so 90 is 6 o'clock; width 400 gives radius 200 and an offset of (0, 100) at 90
     * degrees.
     */
    private void updateHandCenter(float angle) {
        float ro = radius / 2;
        float offsetY = (float) (ro * (Math.sin(angle / 180 * Math.PI)));
        float offsetX = (float) (ro * (Math.cos(angle / 180 * Math.PI)));
        // 手指中心的位置
        handCenter.x = offsetX + getWidth() / 2;
        handCenter.y = offsetY + getHeight() / 2;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each handled phase applies the touch point, but only ACTION_UP passes doSave. Angles
        // therefore follow the finger while it moves and snap to whole time steps on release;
        // ACTION_DOWN also hides the hint.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (typeSelected) {
                    updateFromTouch((int) event.getX(), (int) event.getY(), false);
                    timer.cancel();

                    progress = 1;
                    showHand = false;
                    postInvalidate();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (typeSelected) {
                    updateFromTouch((int) event.getX(), (int) event.getY(), false);
                    timer.cancel();
                    progress = 1;
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (typeSelected) {
                    updateFromTouch((int) event.getX(), (int) event.getY(), true);
                    timer.cancel();
                    progress = 1;
                    postInvalidate();
                }
                break;

        }
        // Returning true for every event keeps the MOVE and UP events of a gesture coming to this
        // listener.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Adding 354 instead of subtracting 6 keeps the result non-negative, so 0 becomes
                // 354.
                hands.minuteAngle = (hands.minuteAngle + 354) % 360;
                hands.applyTime(false);
                postInvalidate();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                hands.minuteAngle = (hands.minuteAngle + 6) % 360;
                hands.applyTime(false);
                postInvalidate();
                break;
            default:
                break;
        }
        // The key still goes to the superclass after the minute step.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取要设置的指针的类型
     *
     * @return 返回类型
     */
    public HandType getTimeSetType() {
        return timeSetType;
    }
    /**
     * The next draw follows the new face, but the second-hand bitmap is loaded only in
     * onSizeChanged and only if THREE is set at that time.
     */
    public void setClock(ClockFace clockFace) {
        this.clockFace = clockFace;
        invalidate();
    }
    /**
     * Runs on every resize and reloads the default hand images, replacing any images chosen by
     * setTimeSetType.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 指针图片初始化
        hourBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.img_timing_pointer_hour_avr);
        minuteBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.img_timing_pointer_min_avr);
        if (ClockFace.THREE == clockFace) {
            secondBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.img_timing_pointer_sec_avr);
        }
        radius = w / 2;
        // Default hint position is half a radius right of center at mid-height, so width 400 gives
        // radius 200 and x 300.
        handCenter.x = radius / 2 + radius;
        handCenter.y = h / 2;
        if (handBitmap != null) {
            handRect = loadRect(handCenter, handBitmap);
        }
        // initClock is reached only from here, so the date must already be set when the view is
        // first sized.
        if (date != null) {
            initClock();
        }

    }

    /**
     * Needs a positive background id; each run builds a new ClockHands from date, dropping any
     * angles edited by touch.
     */
    private void initClock() {
        if (backgroundResId > 0) {
            hands = new ClockHands();
            hands.setTime(date);

            backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundResId);
            backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, getWidth(), getHeight(), true);

            initialized = true;
        }
    }


    /**
     * Centered horizontally on point, with its top edge at point and extending down by the
     * bitmap's height; widths are halved with integer division.
     */
    private RectF loadRect(@NonNull PointF point, @NonNull Bitmap bitmap) {
        return new RectF(point.x - bitmap.getWidth() / 2,
                point.y, point.x + bitmap.getWidth() / 2, point.y
                + bitmap.getHeight());
    }


    /**
     * Centered on point in both directions.
     */
    private RectF centerRect(@NonNull PointF point, @NonNull Bitmap bitmap) {
        return new RectF(point.x - bitmap.getWidth() / 2, point.y
                - bitmap.getHeight() / 2, point.x + bitmap.getWidth() / 2,
                point.y + bitmap.getHeight() / 2);
    }

    /**
     * Inner class, so applyTime reads the view's timeSetType and timeSetCallback directly.
     */
    public class ClockHands {
        public int hour = 0; // the hour
        public int minute = 0; // the minute
        public int second = 0; // the second
        public int mode = 2; // mode passed to the callback
        private int hourAngle = 0;
        private int minuteAngle = 0;
        private int secondAngle = 0;
        /**
         * Angle of the hand currently being set; isShortArc compares it with secondAngle.
         */
        private int currentAngle = 0;
        private Calendar calendar;

        /**
         * Calendar.HOUR is the 12-hour field, 0 to 11, so 15:20:45 gives hour 3, minute 20 and
         * second 45.
         */
        public void setTime(Date date) {
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            hour = calendar.get(Calendar.HOUR);
            minute = calendar.get(Calendar.MINUTE);
            second = calendar.get(Calendar.SECOND);

            updateAngles();
        }

        /**
         * Six degrees per second or minute and thirty per hour, with no share of the minutes added
         * to the hour angle; 3:20:45 gives 90, 120 and 270.
         */
        public void updateAngles() {
            secondAngle = 6 * second;
            minuteAngle = 6 * minute;
            currentAngle = secondAngle;
            hourAngle = (hour % 12) * 30;
        }

        /**
         * Converts each angle back to a time value by truncation, so a minute angle of 125 gives
         * 20 and an hour angle of 100 gives 3. With doSave the angles are then rebuilt from those
         * values, which snaps 125 to 120.
         */
        public void applyTime(boolean doSave) {
            second = (int) ((double) secondAngle / 360.0 * 60.0);
            minute = (int) ((double) minuteAngle / 360.0 * 60.0);
            hour = (int) ((double) hourAngle / 360.0 * 12.0);

            switch (timeSetType) {
                case HOUR:
                    currentAngle = hourAngle;
                    break;
                case MIN:
                    currentAngle = minuteAngle;
                    break;
                case SEC:
                    currentAngle = secondAngle;
                    break;
                default:
                    break;
            }

            if(doSave) {
                updateAngles();
            }

            // The callback fires on every call, including each move of a drag.
            if (timeSetCallback != null) {
                timeSetCallback.onTimeChanged(hour, minute, second, mode);
            }
        }

        /**
         * With secondAngle 200 and currentAngle 10 the difference is 190, giving false; with the
         * values swapped, currentAngle - secondAngle is 190, giving true.
         */
        public boolean isShortArc() {
            boolean shortArc = true;

            if (secondAngle >= currentAngle) {
                shortArc = (secondAngle - currentAngle < 180);
            } else {
                shortArc = (currentAngle - secondAngle > 180);
            }

            return shortArc;
        }

    }


}
