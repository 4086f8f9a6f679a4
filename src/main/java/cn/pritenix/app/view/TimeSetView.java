/*
 * Shows an analog clock for picking a time: a face bitmap and hour, minute and second-hand
 * bitmaps, each scaled to the view and rotated about its centre by an angle kept in TimeState.
 * setCurrentTime must run first: it creates the TimeState, loads the face, sets ready and starts a
 * Timer running TimeSetTask, while selectHand loads the hand images. Touches turn the finger
 * position into an angle for the selected hand through AngleCalculator, and the left and right
 * D-pad keys step the minute hand. TimeState.update turns the angles back into hour, minute and
 * second and reports them with mode to the TimeListener.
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

/**
 * 时间设置view
 */
@SuppressLint("ClickableViewAccessibility")
public class TimeSetView extends View implements View.OnTouchListener {
	public enum Hand {
		HOUR, MIN, SEC,
	}

	/**
	 * Holds the picked time both as values and as angles in degrees, with the hour on a 12-hour
	 * clock.
	 */
	public class TimeState {
		private Calendar calendar;
		public int hour = 0;
		public int minute = 0;
		public int second = 0;
		private int hourAngle = 0;// 时针角度
		private int minuteAngle = 0;
		private int secondAngle = 0;
		private int currentAngle = 0;// 当前选中表针的角度

		/**
		 * Calendar.HOUR is the 12-hour field, 0 to 11, so 15:20 gives hour 3.
		 */
		public void setTime(Date date) {
			calendar = Calendar.getInstance();
			calendar.setTime(date);
			hour = calendar.get(Calendar.HOUR);
			minute = calendar.get(Calendar.MINUTE);
			second = calendar.get(Calendar.SECOND);
			computeAngles();// 计算角度
		}

		/**
		 * Six degrees per second or minute and 30 per whole hour: 3:40:45 gives hour 90, minute
		 * 240 and second 270. currentAngle is reset to the second angle whichever hand is
		 * selected.
		 */
		public void computeAngles() {
			secondAngle = second * 6;// 表针秒钟角度
			minuteAngle = minute * 6;// 表针分钟角度
			currentAngle = secondAngle;
			hourAngle = 360 * (hour % 12) / 12;// 时针角度
		}

		/**
		 * Converts angles back by truncation: hour angle 100 gives 100/360*12 = 3.33, so hour 3.
		 * currentAngle then follows the selected hand, and with commint true computeAngles snaps
		 * the angles to whole values, so 100 becomes 90. The listener, if set, is called on every
		 * update, committed or not.
		 */
		public void update(boolean commint) {
			second = (int) (secondAngle / 360.0 * 60);// 秒
			minute = (int) (minuteAngle / 360.0 * 60);// 分
			hour = (int) (hourAngle / 360.0 * 12);// 时

			switch (hand) {
                case SEC:
                    currentAngle = secondAngle;
                    break;
                case MIN:
                    currentAngle = minuteAngle;
                    break;
                case HOUR:
                    currentAngle = hourAngle;
                    break;
            }
			if (commint)
				computeAngles();
			if (callback != null)
				callback.onTimeChanged(hour, minute, second, mode);
		}

		/**
		 * 顺时针 还是 逆时针
		 *
		 * @return
		 */
		public boolean isClockwise() {
			// Compares the second angle with currentAngle around the circle. Second 100 and
			// current 20 differ by 80, so the result is true; second 30 and current 350 differ by
			// 320 the other way, also true; second 200 and current 0 give false.
			if (this.secondAngle >= this.currentAngle) {
				return this.secondAngle - this.currentAngle < 180;
			} else {
				return this.currentAngle - this.secondAngle > 180;
			}
		}
	}

	/**
	 * 表盘的监听器
	 */
	public interface TimeListener {
		/**
		 *
		 * @param hour
		 * @param minute
		 * @param second
		 * @param timeMode  模式
		 */
		public void onTimeChanged(int hour, int minute, int second, int timeMode);
	}

	/**
	 * Read by onDraw: -1 draws the touch image rotated by angle, 1 draws the second hand and stops
	 * the timer, and any other value, including the first 0, draws neither.
	 */
	private int hintState;// -1 shows the touch hint, 1 means touched

	public TimeState timeState;
	public int mode = 2;// 模式

	/**
	 * Set only by setCurrentTime; until then onDraw draws nothing and attaching does not restart
	 * the timer.
	 */
	private boolean ready = false;
	private Bitmap faceBitmap;// 表面
	private Bitmap hourBitmap;// 小时
	private Bitmap minuteBitmap;// 分钟
	private Bitmap secondBitmap;// 秒
	private Hand hand = Hand.SEC;// 手
	private TimeListener callback;
	/**
	 * A java.util.Timer cannot be scheduled again once cancelled, so startTimer replaces it with a
	 * new instance.
	 */
	private Timer timer = new Timer();
	/**
	 * Rotation in degrees that drawTouch applies to the touch hint image.
	 */
	float angle = 0;
	boolean swingingBack = false;

	public TimeSetView(Context context) {
		super(context);
		setOnTouchListener(this);
	}

	public TimeSetView(Context context, AttributeSet attr) {
		super(context, attr);
		setOnTouchListener(this);
	}

	public TimeSetView(Context context, TimeListener listener) {
		super(context);
		this.callback = listener;
		setOnTouchListener(this);
	}

	public synchronized float getHintState() {
		return hintState;
	}

	public synchronized void setHintState(int hintState) {
		synchronized (this) {
			this.hintState = hintState;
		}
		postInvalidate();
	}

	/**
	 * 设置 当前时间
	 *
	 * @param date
	 *            要设置当前的 时间
	 */
	public void setCurrentTime(Date date) {
		// Needs a laid-out view: the face is scaled to getWidth() by getHeight(), and
		// Bitmap.createScaledBitmap rejects a zero width or height. Each call replaces the
		// TimeState, so earlier hand moves are dropped.
		timeState = new TimeState();
		timeState.setTime(date);
		faceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_first_timing_clock);
		faceBitmap = Bitmap.createScaledBitmap(faceBitmap, getWidth(), getHeight(), true);
		ready = true;
		// startTimer replaces the timer, so this also works after touches or onDraw cancelled it.
		startTimer();//触发
	}

	/**
	 * 绘制表盘、时针、分针和秒针
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!ready)
			return;
		drawFace(canvas);
		drawHour(canvas);
		drawMinute(canvas);
		if (hintState == -1) {// 绘制旋转的触摸提示
			drawTouch(canvas);
		} else if (hintState == 1) {// 绘制秒针并停止定时器
			drawSecond(canvas);
			// Runs on every draw while hintState is 1, so the hint animation stays stopped after a
			// touch.
			timer.cancel();
		}
	}

	public void setTimeSetViewCallBack2(TimeListener callBack) {
		this.callback = callBack;
	}

	/**
	 * 选择表针
	 *
	 * @param hand
	 *            选择了 某种类型
	 */
	public void selectHand(Hand hand) {

		// Both hand images, selected or plain, are decoded and rescaled to the view size on each
		// call, so this also needs the view laid out.
		this.hand = hand;
		if (this.hand == Hand.HOUR) {
			hourBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_first_pointer_hour_sel);
		} else {
			hourBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_first_pointer_hour_avr);
		}
		hourBitmap = Bitmap.createScaledBitmap(hourBitmap, getWidth(), getHeight(), true);

		if (this.hand == Hand.MIN) {
			minuteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_first_pointer_min_sel);
		} else {
			minuteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_first_pointer_min_avr);
		}
		minuteBitmap = Bitmap.createScaledBitmap(minuteBitmap, getWidth(), getHeight(), true);

		// The second hand image depends on hintState at the moment this is called. Set hintState to
		// -1 first to get the touch image.
		if (hintState == -1) {
			if (this.hand == Hand.SEC) {
				secondBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_touch);
			} else {
				secondBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_timing_pointer_sec_avr);
			}
			secondBitmap = Bitmap.createScaledBitmap(secondBitmap, getWidth(), getHeight(), true);
		} else {
			if (this.hand == Hand.SEC) {
				secondBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_timing_pointer_sec_sel);
			} else {
				secondBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_timing_pointer_sec_avr);
			}
			secondBitmap = Bitmap.createScaledBitmap(secondBitmap, getWidth(), getHeight(), true);
		}

		postInvalidate();// 触发ui更新
		System.gc();
	}

	/**
	 * 绘制 表盘
	 *
	 * @param canvas 画布 可视区域
	 */
	public void drawFace(Canvas canvas) {
		if (faceBitmap == null)
			return;
		/* 平滑图片 位图画笔 */
		Paint p = new Paint();
		p.setAntiAlias(true);
		canvas.drawBitmap(faceBitmap, new Rect(0, 0, faceBitmap.getWidth(), faceBitmap.getHeight()),
				new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), p);
	}

	/**
	 * 绘制 小时画布
	 *
	 * @param canvas
	 */
	private void drawHour(Canvas canvas) {
		if (hourBitmap == null)
			return;
		canvas.save();// 保存当前画布
		// The hand bitmaps are as large as the view, so rotating the canvas about the centre
		// swings the hand around the dial; save and restore keep the rotation off later layers.
		canvas.rotate(timeState.hourAngle, getWidth() / 2f, getHeight() / 2f);// 按照这个指定的点，指定的角度来旋转画布
		/* 平滑图片 位图画笔 */
		Paint p = new Paint();
		p.setAntiAlias(true);
		/* 在指定的画布 上绘制 指定尺寸的图片 按照这个矩形去切割图片 然后显示 */
		canvas.drawBitmap(hourBitmap, new Rect(0, 0, hourBitmap.getWidth(), hourBitmap.getHeight()),
				new Rect(0, 0, getWidth(), getHeight()), p);
		canvas.restore();// 恢复画布
	}

	/**
	 * 绘制 表盘中的分针
	 *
	 * @param canvas
	 */
	public void drawMinute(Canvas canvas) {
		if (minuteBitmap == null)
			return;
		canvas.save();
		canvas.rotate(timeState.minuteAngle, getWidth() / 2f, getHeight() / 2f);
		Paint p = new Paint();
		p.setAntiAlias(true);/* 抗锯齿 */

		canvas.drawBitmap(minuteBitmap, new Rect(0, 0, minuteBitmap.getWidth(), minuteBitmap.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), p);
		canvas.restore();
	}

	/**
	 * 绘制秒 表针，每次绘制前重新加载秒针图片
	 *
	 * @param canvas
	 */
	private void drawSecond(Canvas canvas) {
		if (hand == Hand.SEC) {
			secondBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_timing_pointer_sec_sel);

		} else {
			secondBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_timing_pointer_sec_avr);
		}
		secondBitmap = Bitmap.createScaledBitmap(secondBitmap, getWidth(), getHeight(), true);

		if (secondBitmap == null)
			return;
		canvas.save();
		canvas.rotate(timeState.secondAngle, getWidth() / 2f, getHeight() / 2f);
		Paint p = new Paint();
		p.setAntiAlias(true);// 抗锯齿
		canvas.drawBitmap(secondBitmap, new Rect(0, 0, secondBitmap.getWidth(), secondBitmap.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), p);
		canvas.restore();
	}

	/**
	 * 启动定时器
	 */
	private void startTimer() {
		// Runs TimeSetTask after 100 ms and then every 60 ms until cancelled.
		timer.cancel();
		timer = new Timer();
		timer.schedule(new TimeSetTask(this), 100, 60);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only when a time has been set and no touch has yet switched to the fixed second
		// hand.
		if (ready && hintState != 1)
			startTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		timer.cancel();
		super.onDetachedFromWindow();
	}

	/**
	 * 绘制触摸画布
	 *
	 * @param canvas
	 */
	private void drawTouch(Canvas canvas) {
		if(secondBitmap != null) {
			Paint p = new Paint();
			p.setAntiAlias(true);
			canvas.save();
			canvas.rotate(angle, getWidth()/2f, getHeight()/2f);
			canvas.drawBitmap(secondBitmap, new Rect(0, 0, secondBitmap.getWidth(), secondBitmap.getHeight()), new RectF(0, 0, getWidth(), getHeight()), p);
			canvas.restore();
		}
	}

	Handler handler = new TimeSetHandler(this);//handler

	/**
	 * 重新 设置时间
	 *
	 * @param x
	 * @param y
	 */
	public void moveHand(int x, int y, boolean commint) {
		// Moves the origin to the view centre and flips y so up is positive: in a 400 by 400 view
		// a touch at (300, 100) becomes (100, 100). timeState must exist, so setCurrentTime has to
		// run first.
		x -= getWidth() / 2;
		y -= getHeight() / 2;
		y = -y;
		Point point = new Point(x, y);
		int angle = AngleCalculator.getAngle(point);
		switch (hand) {
            case SEC:
                timeState.secondAngle = angle;
                break;
            case MIN:
                timeState.minuteAngle = angle;
                break;
            case HOUR:
                timeState.hourAngle = angle;
                break;
        }
		timeState.update(commint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down, move and up each set the selected hand from the finger, cancel the timer, reload
		// the fixed second-hand image and set hintState to 1. Only up passes commint true, which
		// snaps the angles to whole units. Returning true keeps the rest of the gesture coming
		// here.
		int mAction = event.getAction();
		switch (mAction) {
			case MotionEvent.ACTION_MOVE:// 触摸移动
				moveHand((int) event.getX(), (int) event.getY(), false);
				// Any touch stops the timer and switches to the static second hand with hintState
				// 1.
				timer.cancel();
				if (hand == Hand.SEC) {
					secondBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.img_timing_pointer_sec_sel);
				} else {
					secondBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.img_timing_pointer_sec_avr);
				}
				secondBitmap = Bitmap.createScaledBitmap(secondBitmap, getWidth(), getHeight(), true);
				hintState = 1;
				postInvalidate();
				break;
			case MotionEvent.ACTION_DOWN:// 触摸开始
				moveHand((int) event.getX(), (int) event.getY(), false);
				timer.cancel();
				if (hand == Hand.SEC) {
					secondBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.img_timing_pointer_sec_sel);
				} else {
					secondBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.img_timing_pointer_sec_avr);
				}
				secondBitmap = Bitmap.createScaledBitmap(secondBitmap, getWidth(), getHeight(), true);
				hintState = 1;
				postInvalidate();
				break;
			case MotionEvent.ACTION_UP:// 触摸离开
				moveHand((int)event.getX(), (int)event.getY(), true);
				timer.cancel();
				if (hand == Hand.SEC) {
					secondBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.img_timing_pointer_sec_sel);
				} else {
					secondBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.img_timing_pointer_sec_avr);
				}
				secondBitmap = Bitmap.createScaledBitmap(secondBitmap, getWidth(), getHeight(), true);
				hintState = 1;
				postInvalidate();
				break;
		}
		return true;
	}

	// 方向键调整分针
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:// 往左边
				// One minute is 6 degrees. The angle is wrapped to stay within 0..359.
				timeState.minuteAngle = ((timeState.minuteAngle - 6) % 360 + 360) % 360;
				// From 0, left gives (-6 % 360 + 360) % 360 = 354, which update reads as minute
				// 59; update(false) leaves the angle unsnapped.
				timeState.update(false);
				postInvalidate();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:// 往右边
				timeState.minuteAngle = ((timeState.minuteAngle + 6) % 360 + 360) % 360;
				timeState.update(false);
				postInvalidate();
				break;
			default:
				break;
		}
		// Every key, handled here or not, is still passed to super, and its result is returned.
		return super.onKeyDown(keyCode, event);
	}
}
