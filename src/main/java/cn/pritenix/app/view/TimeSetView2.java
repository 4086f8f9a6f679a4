/*
 * Draws an analog clock face whose hands are set by touch or D-pad, and reports each change as
 * hour, minute and second. setTime or setTimeWithBackground builds a TimeState from a Date and
 * loads the dial. setPointerType loads the three hand images and chooses which hand input moves.
 * Touches and key presses write an angle into the TimeState, and updateTime turns the angles back
 * into clock values and calls the listener. postInvalidate then makes onDraw rotate each full-size
 * hand image about the view centre. Every image is scaled to getWidth() by getHeight(), so the
 * view must have a non-zero size before these setup calls.
 */
package cn.pritenix.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.pritenix.app.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

@SuppressLint("ClickableViewAccessibility")
public class TimeSetView2 extends View implements View.OnTouchListener {

	/**
	 * Each hand image covers the whole view and is turned about the centre rather than placed at a
	 * point. Hour and minute stay null until setPointerType loads them, and their draw methods
	 * skip a null image.
	 */
	private Bitmap bgBitmap, secBitmap, minBitmap, hourBitmap;
	/**
	 * Every handled touch sets this to 1. setPointerType uses the touch image on the second hand
	 * only while the value is -1.
	 */
	private int hintState ;
	/**
	 * When false, onTouch leaves the time alone but still returns true, so the gesture is
	 * consumed.
	 */
	private boolean canTouch=true;
	/**
	 * Null until setTime or setTimeWithBackground runs. onTouchAt and onKeyDown dereference it
	 * without a check, so one of those setters must come before input. onDraw is guarded by
	 * initialized, which the same calls set.
	 */
	public TimeState timeState;
	private boolean initialized = false;
	/**
	 * Hand moved by touches and drawn with its selected image; SEC until setPointerType changes
	 * it.
	 */
	private HandType pointerType = HandType.SEC;
	/**
	 * Nothing is scheduled on it here; it is only cancelled, on touch and on detach.
	 */
	private Timer timer;// 定时器
	/**
	 * onDraw tests only for MODE_ONE, so any other value, MODE_TWO included, hides the second
	 * hand.
	 */
	private int mode = MODE_ONE;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;

	private OnTimeChangedListener callback;

	public TimeSetView2(Context context, OnTimeChangedListener listener) {
		super(context);
		timer = new Timer();
		this.callback = listener;
		setOnTouchListener(this);
	}

	public TimeSetView2(Context context) {
		super(context);
		timer = new Timer();
		setOnTouchListener(this);
	}

	public TimeSetView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		timer = new Timer();
		setOnTouchListener(this);
	}

	/**
	 * Returns the int widened to float. It shares the lock with setHintState, whose postInvalidate
	 * queues a redraw without needing the UI thread.
	 */
	public synchronized float getHintState() {
		return hintState;
	}
	public void setMode(int mode){
		this.mode = mode;
	}
	public synchronized void setHintState(int hintState){
		this.hintState = hintState;
		postInvalidate();
	}

	/**
	 * 设置表盘显示的时间
	 * 
	 * @param date
	 */
	public void setTime(Date date) {
		// A fresh TimeState replaces the old one, so angles set by earlier touches are discarded.
		timeState = new TimeState();
		timeState.setTime(date);
		bgBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_timing_clock);
		bgBitmap = Bitmap.createScaledBitmap(bgBitmap, getWidth(), getHeight(),
				true);
		// onDraw draws nothing until this is true; onReady returns at once.
		initialized = true;
		onReady();
	}

	/**
	 * 带自定义背景的时间控件
	 * 
	 * @param date
	 */
	public void setTimeWithBackground(Date date, int resId) {
		// Same steps as setTime, but the dial comes from resId instead of the default clock image.
		timeState = new TimeState();
		timeState.setTime(date);
		bgBitmap = BitmapFactory.decodeResource(getResources(), resId);
		bgBitmap = Bitmap.createScaledBitmap(bgBitmap, getWidth(), getHeight(),
				true);
		initialized = true;
		onReady();
	}

	public void setBgBitmap(int resId){
		// Not scaled here and does not touch timeState or initialized; drawBackground stretches it
		// to the canvas.
		bgBitmap = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!initialized)
			return;
		drawBackground(canvas);
		drawHourHand(canvas);
    	drawMinuteHand(canvas);
    	if(MODE_ONE == mode){
    		drawSecondHand(canvas);
    	}
	}


	public void setTimeSetViewCallBack(OnTimeChangedListener callback) {
		this.callback = callback;
	}

	public static enum HandType {
		HOUR, MIN, SEC
	}

	/**
	 * The chosen hand gets its selected image and the other two their plain image, each scaled to
	 * the view size.
	 */
	public void setPointerType(HandType type) {
		pointerType = type;
		hourBitmap = pointerType == HandType.HOUR ? BitmapFactory
				.decodeResource(getResources(),
						R.drawable.img_first_pointer_hour_sel) : BitmapFactory
				.decodeResource(getResources(),
						R.drawable.img_timing_pointer_hour_avr);
		hourBitmap = Bitmap.createScaledBitmap(hourBitmap, getWidth(),
				getHeight(), true);
		minBitmap = pointerType == HandType.MIN ? BitmapFactory
				.decodeResource(getResources(),
						R.drawable.img_first_pointer_min_sel) : BitmapFactory
				.decodeResource(getResources(),
						R.drawable.img_timing_pointer_min_avr);
		minBitmap = Bitmap.createScaledBitmap(minBitmap, getWidth(),
				getHeight(), true);
		// The second-hand image depends on hintState, so setHintState(-1) must come before this call
		// to get the touch image.
		if(hintState == -1){
			secBitmap = pointerType == HandType.SEC ? BitmapFactory
					.decodeResource(getResources(), R.drawable.img_touch)
					: BitmapFactory.decodeResource(getResources(),
							R.drawable.img_timing_pointer_sec_avr);
			secBitmap = Bitmap.createScaledBitmap(secBitmap, getWidth(),
					getHeight(), true);
		}else{
			secBitmap = pointerType == HandType.SEC ? BitmapFactory
					.decodeResource(getResources(),
							R.drawable.img_first_pointer_sec_sel)
					: BitmapFactory.decodeResource(getResources(),
							R.drawable.img_timing_pointer_sec_avr);
			secBitmap = Bitmap.createScaledBitmap(secBitmap, getWidth(),
					getHeight(), true);
		}
		
		// refresh
		postInvalidate();
		// Asks for a garbage collection after the previous three bitmaps were dropped.
		System.gc();
	}

	public class TimeState {
		/**
		 * hour is 0 to 11 from Calendar.HOUR. type starts at 2 and is passed unchanged as the
		 * listener's last argument.
		 */
		public int hour = 0, minute = 0, second = 0, type = 2;
		/**
		 * Angles are whole degrees with 0 at second or minute zero, turned clockwise by
		 * Canvas.rotate. lastAngle is the angle of the active hand at the last update.
		 */
		private int hourAngle = 0, minuteAngle = 0, secondAngle = 0,
				lastAngle = 0;
		private Calendar calendar;

		public void setTime(Date date) {
			calendar = Calendar.getInstance();
			calendar.setTime(date);
			// HOUR is the 12-hour field, so 15:00 gives 3.
			hour = calendar.get(Calendar.HOUR);
			minute = calendar.get(Calendar.MINUTE);
			second = calendar.get(Calendar.SECOND);
			computeAngles();
		}

		/**
		 * Uses 6° per second or minute and 30° per hour, so 3:20:45 gives hour 90°, minute 120°
		 * and second 270°. The hour hand ignores minutes and jumps 30° per hour. lastAngle always
		 * becomes the second angle here, whatever hand is active.
		 */
		public void computeAngles() {
			secondAngle = second * 6;
			minuteAngle = minute * 6;
			lastAngle = secondAngle;
			hourAngle = (hour % 12) * 30;
		}

		/**
		 * Inverts computeAngles with truncation. A second hand at 93° gives 93/360·60 = 15.5, so
		 * second 15, and an hour hand at 100° gives 3.33, so hour 3. With autoRotate,
		 * computeAngles rebuilds the angles from these values, snapping both hands to 90°. Without
		 * it the raw touch angle stays. The listener fires on every call, even if nothing changed.
		 */
		public void updateTime(boolean autoRotate) {
			second = (int) ((double) secondAngle / (double) 360 * 60);
			minute = (int) ((double) minuteAngle / (double) 360 * 60);
			hour = (int) (((double) hourAngle / (double) 360 * 12));
			switch (pointerType) {
			case HOUR:
				lastAngle = hourAngle;
				break;
			case MIN:
				lastAngle = minuteAngle;
				break;
			case SEC:
				lastAngle = secondAngle;
				break;
			}
			if (autoRotate)
				computeAngles();
			if (callback != null) {
				callback.onTimeChanged(hour, minute, second, type);
			}
		}

		/**
		 * Takes the shorter way round from lastAngle to secondAngle as the direction. 10° after
		 * 350° differs by 340 > 180, so it counts as clockwise across zero; 350° after 10° counts
		 * as anticlockwise. Equal angles give true, and a gap of exactly 180 gives false.
		 */
		public boolean isClockwise() {
			boolean clockwise = false;
			if (secondAngle >= lastAngle) {
				if ((secondAngle - lastAngle) < 180) {
					clockwise = true;
				} else {
					clockwise = false;
				}
			} else {
				if ((lastAngle - secondAngle) > 180) {
					clockwise = true;
				} else {
					clockwise = false;
				}
			}
			return clockwise;
		}
	}

	public interface OnTimeChangedListener {
		void onTimeChanged(int hour, int minute, int second, int type);
	}

	private void onReady() {
		return;
	}

	/**
	 * The source and destination rectangles stretch the whole bitmap to the canvas, so an unscaled
	 * image from setBgBitmap still fills the view.
	 */
	public void drawBackground(Canvas canvas) {
		if (bgBitmap != null) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			canvas.drawBitmap(bgBitmap, new Rect(0, 0, bgBitmap.getWidth(),
					bgBitmap.getHeight()), new Rect(0, 0, canvas.getWidth(),
					canvas.getHeight()), paint);
		}
	}

	private void drawHourHand(Canvas canvas) {
		if (hourBitmap != null) {
			// save/restore confines this rotation to the hour hand, so the next hand starts from
			// an unturned canvas.
			canvas.save();
			// Pivot is the view centre; positive degrees turn clockwise on screen.
			canvas.rotate(timeState.hourAngle, this.getWidth() / 2f,
					this.getHeight() / 2f);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			canvas.drawBitmap(hourBitmap,
					new Rect(0, 0, hourBitmap.getWidth(), hourBitmap
							.getHeight()), new Rect(0, 0, getWidth(),
							getHeight()), paint);
			canvas.restore();
		}
	}

	public void drawMinuteHand(Canvas canvas) {
		if (minBitmap != null) {
			canvas.save();
			// Same pivot and save/restore pairing as the hour hand, with the minute angle.
			canvas.rotate(timeState.minuteAngle, this.getWidth() / 2f,
					this.getHeight() / 2f);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			canvas.drawBitmap(minBitmap,
					new Rect(0, 0, minBitmap.getWidth(), minBitmap.getHeight()),
					new RectF(0, 0, this.getWidth(), this.getHeight()), paint);
			canvas.restore();
		}
	}

	private void drawSecondHand(Canvas canvas) {
		// The image is decoded and scaled again on every frame from pointerType alone, so
		// hintState has no effect on what is drawn here.
		secBitmap = pointerType == HandType.SEC ? BitmapFactory
				.decodeResource(getResources(),
						R.drawable.img_first_pointer_sec_sel) : BitmapFactory
				.decodeResource(getResources(),
						R.drawable.img_timing_pointer_sec_avr);
		
		secBitmap = Bitmap.createScaledBitmap(secBitmap, getWidth(),
				getHeight(), true);
		if (secBitmap != null) {
			canvas.save();
			canvas.rotate(timeState.secondAngle, this.getWidth() / 2f,
					this.getHeight() / 2f);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			canvas.drawBitmap(secBitmap,
					new Rect(0, 0, secBitmap.getWidth(), secBitmap.getHeight()),
					new RectF(0, 0, this.getWidth(), this.getHeight()), paint);
			canvas.restore();
		}
	}

	/**
	 * Rotation that drawTouchedSecond applies to the second-hand image.
	 */
	float angle = 0;
	boolean swingingBack = false;

	private Handler handler = new ClockRedrawHandler(this);

	private void drawTouchedSecond(Canvas canvas) {
		if (secBitmap != null) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			canvas.rotate(angle, TimeSetView2.this.getWidth() / 2f,
					TimeSetView2.this.getHeight() / 2f);
			canvas.save();
			canvas.drawBitmap(secBitmap,
					new Rect(0, 0, secBitmap.getWidth(), secBitmap.getHeight()),
					new RectF(0, 0, this.getWidth(), this.getHeight()), paint);
			canvas.restore();
		}
	}

	/**
	 * Moves the origin to the view centre and negates y so up is positive. In a 400×400 view a
	 * touch at (300, 200) becomes (100, 0). The degrees from AngleCalculator go straight into the
	 * chosen hand's angle.
	 */
	public void onTouchAt(int x, int y, boolean autoRotate) {
		int degrees = AngleCalculator
				.getAngle(new Point(x - getWidth() / 2, -(y - getHeight() / 2)));
		switch (pointerType) {
		case SEC:
			timeState.secondAngle = degrees;
			break;
		case MIN:
			timeState.minuteAngle = degrees;
			break;
		case HOUR:
			timeState.hourAngle = degrees;
			break;
		}
		timeState.updateTime(autoRotate);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Actions not listed below are also consumed by the true return, without changing
		// anything.
		if (canTouch){
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// Release uses autoRotate, so the hand snaps to a whole unit, e.g. 93° to 90°.
				this.onTouchAt((int) event.getX(), (int) event.getY(), true);
				hintState = 1;
				// Cancelling a Timer that is already cancelled has no effect, so repeated touches
				// are harmless.
				timer.cancel();

				// Resets the second hand to its selected or plain image, dropping any touch image
				// chosen in setPointerType.
				secBitmap = pointerType == HandType.SEC ? BitmapFactory
						.decodeResource(getResources(),
								R.drawable.img_first_pointer_sec_sel)
						: BitmapFactory.decodeResource(getResources(),
								R.drawable.img_timing_pointer_sec_avr);
				secBitmap = Bitmap.createScaledBitmap(secBitmap, getWidth(),
						getHeight(), true);

				TimeSetView2.this.postInvalidate();
				break;
			case MotionEvent.ACTION_DOWN:
				// Press and drag keep the raw angle, so the hand follows the finger smoothly until
				// release snaps it.
				this.onTouchAt((int) event.getX(), (int) event.getY(), false);

				timer.cancel();// 取消
				secBitmap = pointerType == HandType.SEC ? BitmapFactory
						.decodeResource(getResources(),
								R.drawable.img_first_pointer_sec_sel)
						: BitmapFactory.decodeResource(getResources(),
								R.drawable.img_timing_pointer_sec_avr);
				secBitmap = Bitmap.createScaledBitmap(secBitmap, getWidth(),
						getHeight(), true);
				hintState = 1;
				this.postInvalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				this.onTouchAt((int) event.getX(), (int) event.getY(), false);
				
				timer.cancel();// 取消
				secBitmap = pointerType == HandType.SEC ? BitmapFactory
						.decodeResource(getResources(),
								R.drawable.img_first_pointer_sec_sel)
						: BitmapFactory.decodeResource(getResources(),
								R.drawable.img_timing_pointer_sec_avr);
				secBitmap = Bitmap.createScaledBitmap(secBitmap, getWidth(),
						getHeight(), true);
				hintState = 1;
				this.postInvalidate();
				break;
			}
		}
		
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT: // 时间减少
			// Each press moves one minute. The angle wraps, so from 0 a left press gives
			// 354° and minute 59.
			timeState.minuteAngle = (timeState.minuteAngle + 354) % 360;
			timeState.updateTime(false);
			postInvalidate();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT: // 时间增加
			// Wraps 354° to 0°, minute 0. The hour is not carried, so only the minute hand moves.
			timeState.minuteAngle = (timeState.minuteAngle + 6) % 360;
			timeState.updateTime(false);
			postInvalidate();
			break;

		}
		// The key still goes to View's default handling after the time changes.
		return super.onKeyDown(keyCode, event);
	}
	
	public int getMode() {
		return mode;
	}

	public boolean isCanTouch() {
		return canTouch;
	}

	public void setCanTouch(boolean canTouch) {
		this.canTouch = canTouch;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling lets the Timer's thread end once the view leaves the window.
		timer.cancel();
		super.onDetachedFromWindow();
	}
	

}
