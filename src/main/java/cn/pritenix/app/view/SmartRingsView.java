/*
 * Draws a circular progress gauge: an outer and a middle stroked ring around a filled inner disc,
 * a progress band with a round dot at each end on a track just inside the outer ring, and
 * optionally a percentage label. Sizes and colours are read once at construction. onSizeChanged
 * turns the shorter side into the centre, the radii and the dot angle. onDraw paints the rings and
 * then, if haveData and haveText allow, the progress and the label. setProgress stores a target
 * angle and starts a RingsAnimator thread; drawing follows currentAngle, which is package-visible
 * like progressAngle and animating.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.pritenix.app.R;
import cn.pritenix.app.AttrIds;

import java.math.BigDecimal;

public class SmartRingsView extends View {

	private static final int DEFAULT_OUTER_WIDTH = 45;

	private static final int DEFAULT_MIDDLE_WIDTH = 45;

	private static final int DEFAULT_INNER_WIDTH = 1;

	private static final int DEFAULT_INDICATOR_SIZE = 20;

	/**
	 * These four constants hold color resource IDs, not colour values; initView resolves them with
	 * getResources().getColor and uses the result only when the matching attribute is not set.
	 */
	private static final int DEFAULT_OUTER_COLOR = R.color.bg_white_10;

	private static final int DEFAULT_MIDDLE_COLOR = R.color.bg_white_30;

	private static final int DEFAULT_INNER_COLOR = R.color.bg_white_60;

	private static final int DEFAULT_PROGRESS_COLOR = R.color.white;

	/**
	 * ringPaint is shared by all three ring draws; each sets width, colour and style before
	 * drawing, so their order in onDraw does not depend on what the previous one left behind.
	 */
	private Paint ringPaint;

	private Paint indicatorPaint;

	private Paint textPaint;

	// 外环线宽
	private float outerWidth;
	// 中环线宽
	private float middleWidth;
	// 内环线宽
	private float innerWidth;
	// 指示环宽度
	private float indicatorSize;

	// 外环色
	private int outerColor;
	// 中环色
	private int middleColor;
	// 内环色
	private int innerColor;
	// 进度指示环色
	private int progressColor;

	// x轴中心点
	private int centerX;
	// y轴中心点
	private int centerY;
	// View长宽中较小值
	private int ringSize;

	// 目标进度角度，超过360按360计
	int progressAngle = 0;
	// 已显示角度
	float currentAngle = 0;
	// 是否正在执行进度条动画
	boolean animating = false;

	// 是否显示文字
	private boolean haveText = false;
	// 是否有数据
	private boolean haveData = false;

	// 起始点通常是一个小圆点
	private float indicatorAngle = 0;

	// 终点小圆点所占角度
	private float endIndicatorAngle = 0;

	// 外环半径
	private float outerRadius = 0;
	// 中环半径
	private float middleRadius = 0;
	// 内环半径
	private float innerRadius = 0;
	// 轨迹半径
	private float trackRadius = 0;
	// 文本半径
	private float textRadius = 0;

	/**
	 * Every constructor ends in initView; with null attrs each TypedArray getter falls back to its
	 * default.
	 */
	public SmartRingsView(Context context) {
		super(context);
		initView(context, null, 0);
	}

	public SmartRingsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	public SmartRingsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	@SuppressWarnings("ResourceType")
	private void initView(Context context, AttributeSet attrs, int defStyle) {
		// Each numeric index is a position in the AttrIds.SmartStyleable.SmartRingsView array, so it must follow
		// that array's order. getDimension returns a missing default as-is, so the width defaults
		// are raw pixels, not dp.
		final TypedArray a = context.obtainStyledAttributes(attrs,
				AttrIds.SmartStyleable.SmartRingsView);
		if (a != null) {
			outerWidth = a
					.getDimension(
							0,
							DEFAULT_OUTER_WIDTH);
			middleWidth = a
					.getDimension(
							1,
							DEFAULT_MIDDLE_WIDTH);
			innerWidth = a
					.getDimension(
							2,
							DEFAULT_INNER_WIDTH);
			indicatorSize = a
					.getDimension(
							3,
							DEFAULT_INDICATOR_SIZE);
			outerColor = a
					.getColor(
							4,
							getResources().getColor(DEFAULT_OUTER_COLOR));
			middleColor = a
					.getColor(
							5,
							getResources().getColor(DEFAULT_MIDDLE_COLOR));
			innerColor = a
					.getColor(
							6,
							getResources().getColor(DEFAULT_INNER_COLOR));
			progressColor = a
					.getColor(
							7,
							getResources().getColor(DEFAULT_PROGRESS_COLOR));
			// recycle hands the TypedArray back to the framework, so it must come after the last
			// read.
			a.recycle();
		}
		// The paints are created once here and reconfigured in each draw method instead of being
		// allocated per frame.
		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		indicatorPaint = new Paint();
		indicatorPaint.setAntiAlias(true);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// ringSize holds the shorter side, so each radius below halves a diameter. For a 300x400
		// view with outerWidth 45, middleWidth 45 and indicatorSize 20: outer 127.5, middle 82.5,
		// inner 60, track 95. Each stroke edge meets the next ring's edge, and the outer ring
		// touches the view's edge.
		centerX = w / 2;
		centerY = h / 2;
		ringSize = (w <= h ? w : h);
		outerRadius = (ringSize - outerWidth) / 2;
		middleRadius = (ringSize - outerWidth * 2 - middleWidth) / 2;
		innerRadius = (ringSize - outerWidth * 2 - middleWidth * 2) / 2;
		trackRadius = (ringSize - outerWidth * 2 - indicatorSize) / 2;
		// textRadius equals outerRadius; drawProgressText uses it as is for y and widens or
		// narrows it for x.
		textRadius = (ringSize - outerWidth) / 2;
		// This is the angle subtended by half a dot on the track, atan(10 / 95) ≈ 6.0°.
		// endIndicatorAngle equals it, so each end dot takes about 6° of the sweep.
		indicatorAngle = (float) (Math.atan((indicatorSize / 2)
				/ ((double) trackRadius)) * 180 / Math.PI);
		endIndicatorAngle = indicatorAngle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Rings are painted first so the progress and text land on top; without haveData neither
		// dots nor arc appear, whatever currentAngle is.
		drawOuterRing(canvas);
		drawMiddleRing(canvas);
		drawInnerRing(canvas);
		if (haveData) {
			drawProgress(canvas);
		}
		if (haveText) {
			drawProgressText(canvas);
		}
	}

	private void drawOuterRing(Canvas canvas) {
		ringPaint.setStrokeWidth(outerWidth);
		ringPaint.setColor(outerColor);
		ringPaint.setStyle(Paint.Style.STROKE);
		RectF rectF = new RectF(centerX - outerRadius, centerY - outerRadius,
				centerX + outerRadius, centerY + outerRadius);
		canvas.drawOval(rectF, ringPaint);
	}

	private void drawMiddleRing(Canvas canvas) {
		ringPaint.setStrokeWidth(middleWidth);
		ringPaint.setColor(middleColor);
		ringPaint.setStyle(Paint.Style.STROKE);
		RectF rectF = new RectF(centerX - middleRadius, centerY - middleRadius,
				centerX + middleRadius, centerY + middleRadius);
		canvas.drawOval(rectF, ringPaint);
	}

	/**
	 * FILL makes this a solid disc of innerRadius covering the space inside the middle ring.
	 */
	private void drawInnerRing(Canvas canvas) {
		ringPaint.setStrokeWidth(innerWidth);
		ringPaint.setColor(innerColor);
		ringPaint.setStyle(Paint.Style.FILL);
		RectF rectF = new RectF(centerX - innerRadius, centerY - innerRadius,
				centerX + innerRadius, centerY + innerRadius);
		canvas.drawOval(rectF, ringPaint);
	}

	private void drawProgress(Canvas canvas) {
		// A progressAngle of 0 hides the progress even while currentAngle is non-zero.
		if (progressAngle == 0)
			return;
		// Angles count clockwise from the bottom of the track. With indicatorAngle about 6°,
		// currentAngle up to 6 shows only the start dot, up to 12 both dots, and beyond that the
		// arc joins them: at 96 the arc runs from 6° to 90° past the bottom and the end dot is
		// centred at 90°.
		if (currentAngle <= indicatorAngle) {
			drawStartIndicator(canvas);
		} else if (currentAngle <= indicatorAngle + endIndicatorAngle) {
			drawStartIndicator(canvas);
			drawEndIndicator(canvas);
		} else {
			drawStartIndicator(canvas);
			drawEndIndicator(canvas);
			drawProgressArc(canvas);
		}

	}

	private void drawStartIndicator(Canvas canvas) {
		// startAngle is in maths orientation, counter-clockwise with y up, which is why y is
		// subtracted from centerY; with indicatorAngle 6 it is 264°, putting the dot centre 6°
		// clockwise of the bottom on screen, where the sweep starts.
		float startAngle = 360 - (90 + indicatorAngle);
		indicatorPaint.setColor(progressColor);
		indicatorPaint.setStyle(Paint.Style.FILL);
		indicatorPaint.setStrokeWidth(1);
		float startX = (float) (trackRadius * Math.cos(startAngle / 180.0
				* Math.PI));
		float startY = (float) (trackRadius * Math.sin(startAngle / 180.0
				* Math.PI));
		canvas.drawCircle(startX + centerX, centerY - startY, indicatorSize / 2,
				indicatorPaint);
	}

	private void drawEndIndicator(Canvas canvas) {
		// The dot centre lags currentAngle by endIndicatorAngle, so its leading edge lies at
		// currentAngle.
		float endAngle = 360 - (90 + currentAngle - endIndicatorAngle);
		indicatorPaint.setColor(progressColor);
		indicatorPaint.setStyle(Paint.Style.FILL);
		indicatorPaint.setStrokeWidth(3);
		float endX = (float) (trackRadius * Math.cos(endAngle / 180.0 * Math.PI));
		float endY = (float) (trackRadius * Math.sin(endAngle / 180.0 * Math.PI));
		canvas.drawCircle(endX + centerX, centerY - endY, indicatorSize / 2,
				indicatorPaint);
	}

	private void drawProgressArc(Canvas canvas) {
		indicatorPaint.setColor(progressColor);
		indicatorPaint.setStrokeWidth(indicatorSize);
		indicatorPaint.setStyle(Paint.Style.STROKE);
		RectF rectF = new RectF(centerX - trackRadius, centerY - trackRadius,
				centerX + trackRadius, centerY + trackRadius);
		// drawArc measures clockwise from three o'clock, so indicatorAngle + 90 starts at the
		// start dot's centre and the sweep stops at the end dot's centre; the dots, as wide as the
		// stroke, give the band round ends.
		canvas.drawArc(rectF, indicatorAngle + 90, currentAngle - indicatorAngle
				- endIndicatorAngle, false, indicatorPaint);
	}

	private void drawProgressText(Canvas canvas) {
		// The label follows the leading edge at currentAngle on the outer ring. For maths angles
		// strictly between 90 and 270 (the left half) x uses the ring's outer edge less 10 px,
		// elsewhere its inner edge plus 10 px; y always uses textRadius.
		float angleForCal = 360 - (90 + currentAngle);
		float textX = 0;
		if (angleForCal > 90 && angleForCal < 270) {
			textX = (float) ((textRadius + outerWidth / 2 - 10) * Math
					.cos(angleForCal / 180.0 * Math.PI));
		} else {
			textX = (float) ((textRadius - outerWidth / 2 + 10) * Math
					.cos(angleForCal / 180.0 * Math.PI));
		}
		float textY = (float) (textRadius * Math.sin(angleForCal / 180.0
				* Math.PI));
		float x = centerX + textX;
		float y = centerY - textY;
		textPaint.setColor(progressColor);
		textPaint.setTextSize(20);
		// percent is currentAngle as a share of a full turn: 180° gives 50, drawn as "50.0%"
		// because percent stays a double.
		double percent = (currentAngle / 360.0 * 100);
		// A NaN percent draws no label at all.
		if (!Double.isNaN(percent)) {
			if (Double.MAX_VALUE == percent) {
				percent = 100;
			} else {
				BigDecimal bd = new BigDecimal(percent);
				bd.setScale(1, BigDecimal.ROUND_HALF_UP);
				percent = bd.intValue();
			}
			canvas.drawText(percent + "%", x, y, textPaint);
		}
	}

	/**
	 * The ratio maps to whole degrees: 3000 of 10000 gives (int) 108.0 = 108. Results 1 to 4 are
	 * raised to 5 so a small non-zero share stays visible, results above 360 are capped, and zero
	 * or negative results pass through unchanged. A goal of 0 with a positive current gives
	 * Infinity, which the int cast turns into Integer.MAX_VALUE and the cap into 360.
	 */
	public void setProgress(double current, double goal) {
		progressAngle = (int) (current / goal * 360);
		if (progressAngle < 5 && progressAngle > 0) {
			progressAngle = 5;
		} else {
			progressAngle = (progressAngle <= 360 ? progressAngle : 360);
		}
		// While animating is true a new target only updates progressAngle and no second thread
		// starts.
		if (!animating) {
			startAnimation();
		}
	}

	/**
	 * Each run restarts the sweep from 0 and hands this view to a RingsAnimator on a new thread;
	 * animating is set before start, so a setProgress arriving meanwhile starts no other thread.
	 */
	private void startAnimation() {
		currentAngle = 0;
		animating = true;
		Thread t = new Thread(new RingsAnimator(this));
		t.start();
	}

	public boolean isHaveText() {
		return haveText;
	}

	/**
	 * Neither flag setter invalidates, so a change appears only on the next redraw.
	 */
	public void setHaveText(boolean haveText) {
		this.haveText = haveText;
	}

	public boolean isHaveData() {
		return haveData;
	}

	public void setHaveData(boolean haveData) {
		this.haveData = haveData;
	}

}
