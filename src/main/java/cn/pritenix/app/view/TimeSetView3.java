/*
 * Shows an analog clock face on which the hour, minute or second hand is turned by touch or the
 * D-pad, and reports the resulting time to a listener. setTime builds a TimeState from a Date,
 * loads and scales the dial, and marks the view ready. It also starts a Timer that runs a
 * RefreshTimerTask every 60 ms after a 100 ms delay. setPointerType loads the three hand images
 * and chooses which hand input moves. Any touch cancels that Timer, and the new angle passes
 * through TimeState.updateTime to the listener before postInvalidate redraws the hands about the
 * view centre.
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
public class TimeSetView3 extends View implements View.OnTouchListener {

	/**
	 * Each handled touch sets this to 1. While it is -1, setPointerType gives the second hand the
	 * touch image.
	 */
	private int hintState;
	private Bitmap bgBitmap, secBitmap, minBitmap, hourBitmap;
	/**
	 * onTouchAt checks for null but onKeyDown does not, so setTime must come before key input.
	 */
	public TimeState timeState;
	private boolean initialized = false;
	private HandType pointerType = HandType.SEC;
	private Timer timer;// 定时器
	/**
	 * onDraw compares only with MODE_ONE, so modes two to six all hide the second hand.
	 */
	private int mode = MODE_ONE;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;
	public static final int MODE_FOUR = 4;
	public static final int MODE_FIVE = 5;
	public static final int MODE_SIX = 6;

	private OnTimeChangedListener callback;

	public TimeSetView3(Context context, OnTimeChangedListener listener) {
		super(context);
		timer = new Timer();
		this.callback = listener;
		setOnTouchListener(this);
	}

	public TimeSetView3(Context context) {
		super(context);
		timer = new Timer();
		setOnTouchListener(this);
	}

	public TimeSetView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		timer = new Timer();
		setOnTouchListener(this);
	}

	public synchronized float getHintState() {
		return hintState;
	}
	public void setMode(int mode){
		this.mode = mode;
	}
	public synchronized void setHintState(int hintState){
		this.hintState = hintState;
		this.postInvalidate();
	}
	/**
	 * 设置表盘显示的时间
	 * 
	 * @param date
	 */
	public void setTime(Date date) {
		// Discards any earlier TimeState and its touched angles. Scaling needs a non-zero view
		// size, so call this after layout.
		timeState = new TimeState();
		timeState.setTime(date);
		bgBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_timing_clock);
		bgBitmap = Bitmap.createScaledBitmap(bgBitmap, getWidth(), getHeight(),
				true);
		initialized = true;
		// Starting the refresh last means the task first runs after initialized is already true.
		startTimer();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!initialized) {
			return;
		}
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
	 * The chosen hand gets its selected image and the others their plain one, all scaled to the
	 * view size.
	 */
	public void setPointerType(HandType type) {
		pointerType = type;
		hourBitmap = pointerType == HandType.HOUR ? BitmapFactory
				.decodeResource(getResources(),
						R.drawable.img_timing_pointer_hour_sel) : BitmapFactory
				.decodeResource(getResources(),
						R.drawable.img_timing_pointer_hour_avr);
		hourBitmap = Bitmap.createScaledBitmap(hourBitmap, getWidth(),getHeight(), true);
		minBitmap = pointerType == HandType.MIN ? BitmapFactory
				.decodeResource(getResources(),
						R.drawable.img_timing_pointer_min_sel) : BitmapFactory
				.decodeResource(getResources(),
						R.drawable.img_timing_pointer_min_avr);
		minBitmap = Bitmap.createScaledBitmap(minBitmap, getWidth(), getHeight(), true);
		
		// The second-hand image is chosen from hintState, so call setHintState(-1) first to get the
		// touch image.
		if(hintState == -1){
			secBitmap = pointerType == HandType.SEC ? BitmapFactory
					.decodeResource(getResources(), R.drawable.img_touch)
					: BitmapFactory.decodeResource(getResources(),
							R.drawable.img_timing_pointer_sec_avr);
			secBitmap = Bitmap.createScaledBitmap(secBitmap, getWidth(),getHeight(), true);
		}else{
			secBitmap = pointerType == HandType.SEC ? BitmapFactory
					.decodeResource(getResources(),
							R.drawable.img_timing_pointer_sec_sel)
					: BitmapFactory.decodeResource(getResources(),
							R.drawable.img_timing_pointer_sec_avr);
			secBitmap = Bitmap.createScaledBitmap(secBitmap, getWidth(),
					getHeight(), true);
		}
		
		// refresh
		postInvalidate();
		// Requests garbage collection once the old hand bitmaps are no longer referenced.
		System.gc();
	}

	public class TimeState {
		/**
		 * hour is 0 to 11; type stays 2 unless set from outside and reaches the listener
		 * unchanged.
		 */
		public int hour = 0, minute = 0, second = 0, type = 2;
		/**
		 * Whole degrees clockwise from the zero mark. lastAngle tracks the angle of whichever hand
		 * was active at the last update.
		 */
		private int hourAngle = 0, minuteAngle = 0, secondAngle = 0,
				lastAngle = 0;
		
		private Calendar calendar;

		public void setTime(Date date) {
			calendar = Calendar.getInstance();
			calendar.setTime(date);
			hour = calendar.get(Calendar.HOUR);
			minute = calendar.get(Calendar.MINUTE);
			second = calendar.get(Calendar.SECOND);
			computeAngles();
		}

		/**
		 * At 6° per second or minute and 30° per hour, 9:05:30 maps to 270°, 30° and 180°. The
		 * hour hand ignores minutes. lastAngle is reset to the second angle.
		 */
		public void computeAngles() {
			secondAngle = second * 6;
			minuteAngle = minute * 6;
			lastAngle = secondAngle;
			hourAngle = (hour % 12) * 30;
		}

		/**
		 * A minute hand at 47° gives 47/360·60 = 7.83, truncated to 7. With autoRotate,
		 * computeAngles then moves it to 42°. The listener is called each time, even with
		 * unchanged values.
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
		 * The smaller arc decides the direction from lastAngle to secondAngle. 20° after 340°
		 * crosses zero clockwise, since 320 > 180. Equal angles count as clockwise; a gap of
		 * exactly 180 does not.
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

	public void drawBackground(Canvas canvas) {
		// A null dial is skipped. Otherwise source and destination rectangles stretch the bitmap
		// to the full canvas.
		if (bgBitmap == null) return;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(bgBitmap, new Rect(0, 0, bgBitmap.getWidth(),
				bgBitmap.getHeight()), new Rect(0, 0, canvas.getWidth(),
				canvas.getHeight()), paint);
	}

	private void drawHourHand(Canvas canvas) {
		if (hourBitmap == null) return;
		// The rotation is undone by restore so each hand starts from an unturned canvas.
		canvas.save();
		canvas.rotate(timeState.hourAngle, this.getWidth() / 2f,this.getHeight() / 2f);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(hourBitmap,
				new Rect(0, 0, hourBitmap.getWidth(), hourBitmap.getHeight()),
				new Rect(0, 0, getWidth(), getHeight()), paint);
		canvas.restore();
	}

	public void drawMinuteHand(Canvas canvas) {
		if (minBitmap == null) return;
		canvas.save();
		canvas.rotate(timeState.minuteAngle, this.getWidth() / 2f,
				this.getHeight() / 2f);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		canvas.drawBitmap(minBitmap,
				new Rect(0, 0, minBitmap.getWidth(), minBitmap.getHeight()),
				new RectF(0, 0, this.getWidth(), this.getHeight()), paint);
		canvas.restore();
	}

	private void drawSecondHand(Canvas canvas) {
		// The image is rebuilt from pointerType on every frame, independent of hintState and of
		// what setPointerType loaded.
		secBitmap = pointerType == HandType.SEC ? BitmapFactory
				.decodeResource(getResources(),
						R.drawable.img_timing_pointer_sec_sel) : BitmapFactory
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

	float angle = 0;
	boolean swingingBack = false;
	Handler handler = new ClockHandler(this);
	/**
	 * A cancelled Timer accepts no new tasks, so a new one replaces it. Repeated setTime calls
	 * therefore keep one schedule rather than stacking them. Tasks run on the Timer's own thread,
	 * not the UI thread.
	 */
	private void startTimer() {
		timer.cancel();
		timer = new Timer();
		timer.schedule(new RefreshTimerTask(this),100,60);
	}

	private void drawTouchedSecond(Canvas canvas) {
		if (secBitmap == null) return;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.rotate(angle, TimeSetView3.this.getWidth() / 2f,TimeSetView3.this.getHeight() / 2f);
		canvas.save();
		canvas.drawBitmap(secBitmap,
				new Rect(0, 0, secBitmap.getWidth(), secBitmap.getHeight()),
				new RectF(0, 0, this.getWidth(), this.getHeight()), paint);
		canvas.restore();
	}

	public void onTouchAt(int x, int y, boolean autoRotate) {
		// Touches before setTime are ignored here, though onTouch still swaps the second-hand
		// image and redraws.
		if (timeState == null) return;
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
		// There is no touch gate: every touch changes the time and stops the refresh Timer, and
		// only setTime restarts it.
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// Release snaps the dragged hand to a whole unit through autoRotate; press and
				// drag below keep the raw angle.
				this.onTouchAt((int) event.getX(), (int) event.getY(), true);
				hintState = 1;
				timer.cancel();

				secBitmap = pointerType == HandType.SEC ? BitmapFactory
						.decodeResource(getResources(),
								R.drawable.img_timing_pointer_sec_sel)
						: BitmapFactory.decodeResource(getResources(),
								R.drawable.img_timing_pointer_sec_avr);
				secBitmap = Bitmap.createScaledBitmap(secBitmap, getWidth(),
						getHeight(), true);

				TimeSetView3.this.postInvalidate();
				break;
			case MotionEvent.ACTION_DOWN:
				this.onTouchAt((int) event.getX(), (int) event.getY(), false);

				timer.cancel();// 取消
				secBitmap = pointerType == HandType.SEC ? BitmapFactory
						.decodeResource(getResources(),
								R.drawable.img_timing_pointer_sec_sel)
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
								R.drawable.img_timing_pointer_sec_sel)
						: BitmapFactory.decodeResource(getResources(),
								R.drawable.img_timing_pointer_sec_avr);
				secBitmap = Bitmap.createScaledBitmap(secBitmap, getWidth(),
						getHeight(), true);
				hintState = 1;
				this.postInvalidate();
				break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT: // 时间减少
				// One press is one minute, 6°. The angle wraps, so from 0 a left press gives 354°
				// and minute 59.
				timeState.minuteAngle = (timeState.minuteAngle - 6 + 360) % 360;
				timeState.updateTime(false);
				postInvalidate();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT: // 时间增加
				// 354° wraps to 0°, minute 0, and the hour stays as it was.
				timeState.minuteAngle = (timeState.minuteAngle + 6) % 360;
				timeState.updateTime(false);
				postInvalidate();
				break;

		}
		// The key is passed on to View's default handling as well.
		return super.onKeyDown(keyCode, event);
	}
	
	public int getMode() {
		return mode;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the refresh schedule so no task runs against a detached view.
		timer.cancel();
		super.onDetachedFromWindow();
	}
}
