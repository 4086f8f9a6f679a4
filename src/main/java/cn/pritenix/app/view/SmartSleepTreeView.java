/*
 * Draws a one-day sleep chart: a time axis labelled every four hours and one bar per sleep
 * segment, its height set by the segment's value out of maxValue and its colour by its stage.
 * layoutBars computes each bar's rectangle and stores it on the segment itself, and both drawing
 * and touch hit-testing read it back, so it runs on size changes and on every new data list.
 * Pressing a bar toggles its selection, which draws a stage legend with the time range at the top
 * and repaints the bar in a highlight colour; lifting or cancelling clears every selection.
 * setDataByAnimation starts a SleepTreeAnimator thread, and while isAnimation is set and
 * animtionRatio is below 1 unselected bars grow up from the axis.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.pritenix.app.R;
import cn.pritenix.app.bean.SleepSegment;
import cn.pritenix.app.util.DensityUtil;
import com.smart.smartutils.log.DateUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SmartSleepTreeView extends View {

	private static final String TAG = "SmartSleepTreeView";
	// 底部坐标刻度文字空间
	private int bottomMargin = 50;
	// 左侧起始位置偏移
	private int leftMargin = 36;
	// 数据源
	private List<SleepSegment> dataList = new ArrayList<SleepSegment>();
	// 坐标刻度文字
	private String[] timeLabels = { "00:00", "04:00", "08:00", "12:00", "16:00",
			"20:00", "24:00" };
	// 数据最大值
	private int maxValue = 90;
	// 睡眠段popup宽度
	private int popWindowWidth = 240;
	// 右侧结束位置偏移量
	private int rightMargin = 36;

	private int offsetX;

	private Paint textPaint;

	private Paint rectPaint;

	private Paint mDashPint;

	private int tickSpacing;

	/**
	 * Decoded once in initPaints; drawArrowIcon uses its width and height to centre and clamp the
	 * icon.
	 */
	private Bitmap arrowIcon;

	/**
	 * One entry per segment, allocated by setDataByAnimation; advanceAnimation raises the entries
	 * and getAnimationFloats sums them, so both need setDataByAnimation to have run first.
	 */
	private float[] animationFloats;

	/**
	 * Share of each bar's height drawn during the grow-in; it is package-visible, and bars are
	 * drawn in full once it reaches 1.
	 */
	float animtionRatio = 0;

	private boolean isAnimation = false;

	/**
	 * startAnimation starts no thread while this is true; it is package-visible and only read in
	 * this class.
	 */
	boolean animationRunning = false;

	/**
	 * Smallest bar top found by layoutBars; drawTimeLine and drawArrowIcon anchor 8 px above it so
	 * they clear the tallest bar.
	 */
	private float minTop = Float.MAX_VALUE;

	private Date mSleeDate = new Date();

	private boolean isDrawDate = false;

	/**
	 * Field initializers run after the super constructor, so getContext() is usable here. The
	 * index order matches mColors and the stage mapping in drawSleepBars: STAGE_DEEP 0,
	 * STAGE_LIGHT 1, STAGE_SOBER 2.
	 */
	private String[] mLabels = { getContext().getString(R.string.day_deep_sleep),
			getContext().getString(R.string.day_sleep),
			getContext().getString(R.string.day_alive) };

	/**
	 * Colour resource IDs resolved with getColor at draw time, in the same stage order that
	 * setPainColor uses.
	 */
	private int[] mColors = new int[] { R.color.play_leep_3, R.color.play_leep_2,
			R.color.play_leep_1 };

	/**
	 * Written by drawStageLegend and read by drawStageLabel, so the legend text must be placed
	 * before the time range.
	 */
	private int titleBaseline = 0;

	float space = 0;

	/**
	 * Each constructor ends in initPaints; attrs and defStyle are not read there.
	 */
	public SmartSleepTreeView(Context context) {
		super(context);
		initPaints(context, null, 0);
	}

	public SmartSleepTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context, attrs, 0);

	}

	public SmartSleepTreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context, attrs, defStyle);
	}

	@SuppressWarnings("ResourceType")
	private void initPaints(Context context, AttributeSet attrs, int defStyle) {
		// Axis labels use a fixed 24 px text size, not a density-scaled one.
		textPaint = new Paint();
		textPaint.setTextSize(24);
		textPaint.setAntiAlias(true);

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);

		mDashPint = new Paint();
		mDashPint.setAntiAlias(true);
		mDashPint.setStyle(Paint.Style.STROKE);
		mDashPint.setColor(getResources().getColor(
				R.color.day_click_sleep_long_click_change));

		// Dashes and gaps are each 5 px, with the pattern shifted by a phase of 5.
		DashPathEffect effect = new DashPathEffect(new float[] { 5, 5, 5, 5}, 5);
		//设置虚线的间隔和点的长度
		mDashPint.setPathEffect(effect);
		arrowIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.arrow1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The axis is drawn even without data; bars are skipped for an empty list.
		drawTimeAxis(canvas);
		if (dataList.size() > 0) {
			drawSleepBars(canvas);
		}
	}

	private void drawTimeAxis(Canvas canvas) {
		textPaint.setColor(0xffC8CBDD);
		for (int i = 0; i < timeLabels.length; i++) {
			float textLen = textPaint.measureText(timeLabels[i]);
			// There are seven labels over six intervals, so tickSpacing is one 4-hour step: a 720
			// px width gives (720 - 72) / 6 = 108. Each label is centred on its tick.
			canvas.drawText(timeLabels[i], leftMargin + tickSpacing * i
					- (textLen / 2), getHeight() - (bottomMargin / 2) + 10,
					textPaint);
		}
		// The axis line lies at getHeight() - bottomMargin, the same y that layoutBars gives every
		// bar's bottom, and it reuses the label paint and colour.
		canvas.drawLine(leftMargin, getHeight() - bottomMargin, getWidth()
				- rightMargin, getHeight() - bottomMargin, textPaint);
	}

	/**
	 * Draws the top-left legend for a selected segment: a 20 dp square in the stage colour, the
	 * stage name 10 px to its right, then the time range 10 px past the name. i must be 0 to 2 to
	 * index mColors and mLabels.
	 */
	private void drawStageLegend(Canvas canvas, int i, SleepSegment ss) {
		Paint titlePaint = new Paint();
		titlePaint.setAntiAlias(true);
		titlePaint.setStyle(Paint.Style.FILL);
		Paint textpaint = new Paint();
		textpaint.setAntiAlias(true);
		textpaint.setTextSize(DensityUtil.spToPx(getContext(), 12));
		textpaint.setColor(getResources().getColor(R.color.play_sleep_tree_color));

		// 设置矩形大小
		RectF rect = new RectF(leftMargin, 0, leftMargin
				+ DensityUtil.dipToPx(getContext(), 20),
				DensityUtil.dipToPx(getContext(), 20));
		// 设置颜色
		titlePaint.setColor(getResources().getColor(mColors[i]));
		// 画矩形
		canvas.drawRect(rect, titlePaint);

		// centerY is half the square's height (20 dp minus 10 dp), and the baseline sits half of
		// 12 dip, in pixels, below it.
		int textHeight = DensityUtil.systemDipToPx(12);
		int centerY = DensityUtil.dipToPx(getContext(), 20)
				- DensityUtil.dipToPx(getContext(), 20) / 2;
		titleBaseline = textHeight / 2 + centerY;
		canvas.drawText(mLabels[i], leftMargin
				+ DensityUtil.dipToPx(getContext(), 20) + 10, titleBaseline, textpaint);

		// 获取文字长度
		float textLen = textpaint.measureText(mLabels[i]);

		drawStageLabel(canvas,
				leftMargin + DensityUtil.dipToPx(getContext(), 20) + 10 + textLen + 10,
				ss);
	}

	private void drawStageLabel(Canvas canvas, float startSpace, SleepSegment ss) {
		Paint textpaint = new Paint();
		textpaint.setAntiAlias(true);
		textpaint.setTextSize(DensityUtil.spToPx(getContext(), 12));
		textpaint.setColor(getResources().getColor(R.color.play_sleep_tree_color));
		// The text is two formatHourMinute results joined by '-', the same string formatTimeRange
		// builds.
		String startTime = DateUtils2.formatHourMinute(ss.getStartDate()) + '-'
				+ DateUtils2.formatHourMinute(ss.getEndDate());
		canvas.drawText(startTime, startSpace, titleBaseline, textpaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Integer division can leave up to 5 px unused at the right. Bar rectangles depend on the
		// size, so they are rebuilt here.
		tickSpacing = (w - leftMargin - rightMargin) / 6;
		layoutBars();
	}

	private void drawSleepBars(Canvas canvas) {
		// index ends as the position of the last selected segment, or -1. Selected segments are
		// skipped in this pass and drawn afterwards so their highlight lands on top.
		int index = -1;
		double effectiveSleep = 0;
		for (int i = 0; i < dataList.size(); i++) {
			SleepSegment ss = dataList.get(i);
			setPainColor(ss);
			if (!ss.isSelected()) {
				// During the grow-in every unselected bar is drawn from the axis up to
				// animtionRatio of its height.
				if (isAnimation && animtionRatio < 1) {
					drawDataBar(canvas, ss, rectPaint, i);
				} else {
					// STAGE_SOBER segments longer than an hour keep only the lower half of their
					// rectangle: a bar from y 200 to 400 is drawn from 300 to 400.
					if (SleepSegment.STAGE_SOBER == ss.getStageType() && ss.getDurationSeconds() / 3600f > 1) {
						canvas.drawRect(
								new RectF(ss.getRect().left, ss.getRect().top
										+ ss.getRect().height() / 2, ss.getRect().right,
										ss.getRect().bottom), rectPaint);
					} else {
						canvas.drawRect(ss.getRect(), rectPaint);
					}

				}
			} else {
				index = i;
			}
			if (-1 == index) {
				effectiveSleep += ss.getDurationSeconds() / 3600f;
			}
		}

		// 如果有选中项，绘制图例并高亮选中段
		if (-1 < index && index < dataList.size()) {
			// The legend is drawn first, and the highlight last so it covers the bar's normal
			// colour.
			SleepSegment ss = dataList.get(index);
			int i = 0;
			// Maps the stage to the legend index; any other stage type falls back to 0.
			if (ss.getStageType() == SleepSegment.STAGE_SOBER) {
				i = 2;
			} else if (ss.getStageType() == SleepSegment.STAGE_LIGHT) {
				i = 1;
			} else if (ss.getStageType() == SleepSegment.STAGE_DEEP) {
				i = 0;
			}
			drawStageLegend(canvas, i, ss);
			// 改变绘制的睡眠点颜色
			RectF rectF = new RectF(ss.getRect().left, ss.getRect().top, ss.getRect().right,
					ss.getRect().bottom);
			// The highlight gets the same half-height cut as the normal drawing, so it covers
			// exactly the bar shown.
			if (SleepSegment.STAGE_SOBER == ss.getStageType() && ss.getDurationSeconds() / 3600f > 1) {

				rectF = new RectF(ss.getRect().left, ss.getRect().top + ss.getRect().height() / 2,
						ss.getRect().right, ss.getRect().bottom);
			}

			if (SleepSegment.STAGE_SOBER == ss.getStageType()) {
				rectPaint.setColor(getResources().getColor(
						R.color.play_sleep_click_sleep));
			} else {
				rectPaint.setColor(getResources().getColor(
						R.color.day_click_sleep_to_change));
			}
			canvas.drawRect(rectF, rectPaint);
		}
	}

	/**
	 * Draws a dashed vertical line through the bar's horizontal centre, from 8 px above minTop
	 * down to the bar's bottom.
	 */
	private void drawTimeLine(Canvas canvas, SleepSegment ss) {

		float x1 = ss.getRect().left + ss.getRect().width() / 2;
		float y1 = minTop - 8;

		float x2 = ss.getRect().left + ss.getRect().width() / 2;
		float y2 = ss.getRect().bottom;

		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		canvas.drawPath(path, mDashPint);
	}

	/**
	 * Draws the rectangle cut to its lower animtionRatio share: at 0.25 a bar 200 px tall rises 50
	 * px above its bottom.
	 */
	private void drawDataBar(Canvas canvas, SleepSegment ss, Paint paint, int index) {
		for (int i = 0; i < dataList.size(); i++) {
			canvas.drawRect(
					new RectF(ss.getRect().left, ss.getRect().bottom - ss.getRect().height()
							* animtionRatio, ss.getRect().right, ss
							.getRect().bottom), paint);
		}

	}

	/**
	 * Centres the icon over the bar with its lower edge 8 px above minTop, then shifts it sideways
	 * to stay between the first bar's left and the last bar's right, so dataList must not be
	 * empty.
	 */
	private float drawArrowIcon(Canvas canvas, SleepSegment ss) {
		float left = (ss.getRect().width() / 2) + ss.getRect().left
				- (arrowIcon.getWidth() / 2);
		float top = minTop - 8 - arrowIcon.getHeight();
		float right = left + arrowIcon.getWidth();
		float bottom = top + arrowIcon.getHeight();

		Rect src = new Rect(0, 0, arrowIcon.getWidth(), arrowIcon
				.getHeight());
		if (left < dataList.get(0).getRect().left) {
			float offset = dataList.get(0).getRect().left
					- left;
			left += offset;
			right += offset;
		}
		if (right > dataList.get(dataList.size() - 1).getRect().right) {
			left -= right
					- dataList.get(dataList.size() - 1).getRect().right;
			right -= right
					- dataList.get(dataList.size() - 1).getRect().right;
		}
		RectF dest = new RectF(left, top, right, bottom);
		canvas.drawBitmap(arrowIcon, src, dest, new Paint());
		// Returns one pixel below the icon's top edge.
		return top + 1;
	}

	/**
	 * top is the popup's bottom edge; the rounded box rises padding + 30 px above it, stopping at
	 * 0, and is popWindowWidth wide, centred on the bar and shifted into the span of the bars as
	 * the arrow icon is. After a shift at the right limit the box gains 10 px on the right.
	 */
	private void drawPopup(Canvas canvas, SleepSegment ss, float top,
			double hour, int index) {
		String timeText = formatTimeRange(ss);
		Paint paint = new Paint();
		paint.setColor(getContext().getResources().getColor(R.color.white));
		paint.setTextSize(26);
		paint.setAntiAlias(true);
		float textLen = paint.measureText(timeText);
		float padding = DensityUtil.systemDipToPx(13);

		float left = ss.getRect().left + ss.getRect().width() / 2
				- popWindowWidth / 2;
		float right = left + popWindowWidth;
		if (left < dataList.get(0).getRect().left) {
			float offset = dataList.get(0).getRect().left
					- left;
			left += offset;
			right += offset;
		}
		if (right > dataList.get(dataList.size() - 1).getRect().right) {
			left -= right
					- dataList.get(dataList.size() - 1).getRect().right;
			right -= right
					- dataList.get(dataList.size() - 1).getRect().right;
			right += 10;
		}
		float popTop = top - padding - 30;
		if (popTop < 0) {
			popTop = 0;
		}
		RectF rect = new RectF(left, popTop, right, top);
		rectPaint.setColor(getResources().getColor(
				R.color.day_click_sleep_long_click_change));
		canvas.drawRoundRect(rect, 6, 6, rectPaint);
		// The text is centred horizontally, with its baseline padding / 2 below the box's vertical
		// middle.
		canvas.drawText(timeText,
				rect.left
						+
						(rect.width() - textLen) / 2,
				rect.bottom - rect.height() / 2 + padding / 2,
				paint);
	}

	/**
	 * Returns the stage name followed by two spaces, or an empty string for any other stage type.
	 */
	private String getStageLabel(SleepSegment ss) {
		String timeText = "";
		if (SleepSegment.STAGE_SOBER == ss.getStageType()) {
			timeText = getResources().getString(R.string.day_alive) + "  ";
		} else if (SleepSegment.STAGE_LIGHT == ss.getStageType()) {
			timeText = getResources().getString(R.string.day_sleep) + "  ";
		} else if (SleepSegment.STAGE_DEEP == ss.getStageType()) {
			timeText = getResources().getString(R.string.day_deep_sleep) + "  ";
		}
		return timeText;
	}

	private String formatTimeRange(SleepSegment ss) {
		return new StringBuilder(DateUtils2.formatHourMinute(ss
				.getStartDate()))
				.append('-')
				.append(DateUtils2.formatHourMinute(ss
						.getEndDate())).toString();
	}

	/**
	 * Any other stage type leaves rectPaint with whatever colour it had before.
	 */
	private void setPainColor(SleepSegment ss) {
		if (SleepSegment.STAGE_SOBER == ss.getStageType()) {
			rectPaint.setColor(getResources().getColor(R.color.play_leep_1));
		} else if (SleepSegment.STAGE_LIGHT == ss.getStageType()) {
			rectPaint.setColor(getResources().getColor(R.color.play_leep_2));
		} else if (SleepSegment.STAGE_DEEP == ss.getStageType()) {
			rectPaint.setColor(getResources().getColor(R.color.play_leep_3));
		}
	}

	/**
	 * Stores the caller's list itself, not a copy, and layoutBars writes rectangles into its
	 * segments; the list must not be null. Clearing isAnimation makes every bar draw at full
	 * height at once.
	 */
	public void setData(List<SleepSegment> dataList) {
		this.dataList = dataList;
		isAnimation = false;
		layoutBars();
		this.invalidate();
	}

	/**
	 * Unlike setData this does not call invalidate itself. animtionRatio restarts at 0 and
	 * animationFloats is sized to the new list before the animator thread starts.
	 */
	public void setDataByAnimation(List<SleepSegment> dataList) {
		this.dataList = dataList;
		animtionRatio = 0;
		isAnimation = true;
		animationFloats = new float[this.dataList.size()];
		layoutBars();
		startAnimation();
	}

	/**
	 * Places bars end to end on a 24-hour scale: the first starts at its time of day, and each bar
	 * is as wide as its duration. With a 720 px view (648 px of plot), a first segment starting at
	 * 22:30 begins at 36 + 648 × 22.5 / 24 = 643.5, and 1.5 hours adds 648 × 1.5 / 24 = 40.5 px.
	 * Height is value / maxValue of the plot: value 45 in a 450 px view (400 px of plot) gives top
	 * 200.
	 */
	private void layoutBars() {
		// Does nothing until the view has a width, so rectangles stay unset before the first size
		// change.
		if (dataList.size() > 0 && getWidth() > 0) {
			float total = 0;
			for (int i = 0; i < dataList.size(); i++) {
				SleepSegment ss = dataList.get(i);
				total += ss.getDurationSeconds() / 3600f;
			}

			int toltalWidth = getWidth() - leftMargin - rightMargin;
			int toltalHeight = getHeight() - bottomMargin;

			float tempLeft = leftMargin;

			for (int i = 0; i < dataList.size(); i++) {
				SleepSegment ss = dataList.get(i);
				float left = tempLeft;
				// 第一段按其起始时间定位
				if (i == 0) {
					left = tempLeft + toltalWidth
							* getTimeOfDay(ss) / 24;
					tempLeft = left;
				}
				float top = toltalHeight - (float) toltalHeight
						* (float) ss.getValue() / maxValue;
				tempLeft += toltalWidth * (ss.getDurationSeconds() / 3600f / 24.0f);
				float right = tempLeft;
				float bottom = toltalHeight;
				minTop = (top < minTop ? top : minTop);
				ss.setRect(new RectF(left, top, right, bottom));
			}
		}
	}

	/**
	 * Reads hours and minutes through Date's deprecated getters, which use the default time zone:
	 * 22:30 gives 22.5. A null start date gives 0, placing the first bar at the left margin.
	 */
	private float getTimeOfDay(SleepSegment ss) {
		Date start = ss.getStartDate();
		if (start == null) {
			return 0;
		}
		float hour = start.getHours();
		float min = start.getMinutes();
		return hour + min / 60;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// A press toggles the first bar whose rectangle contains the point and clears every other
		// selection, so at most one segment stays selected.
		case MotionEvent.ACTION_DOWN:
			float x = ev.getX();
			float y = ev.getY();
			for (int i = 0; i < dataList.size(); i++) {
				SleepSegment ss = dataList.get(i);
				if (ss.getRect().contains(x, y)) {
					ss.setSelected(!ss.isSelected());
					clearSelectionExcept(i);
					this.invalidate();
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting or cancelling clears all selections, so the legend and highlight show only
			// while the finger is down.
			for (int i = 0; i < dataList.size(); i++) {
				SleepSegment ss = dataList.get(i);
				ss.setSelected(false);
				this.invalidate();
			}
			break;
		}
		// Returning true for every action keeps this view receiving the rest of each gesture.
		return true;
	}

	private void clearSelectionExcept(int i) {
		for (int m = 0; m < dataList.size(); m++) {
			if (m != i)
				dataList.get(m).setSelected(false);
		}
	}

	/**
	 * No thread starts while animationRunning is true; otherwise each call starts a new
	 * SleepTreeAnimator for this view.
	 */
	public void startAnimation() {
		if (!animationRunning) {
			Thread t = new Thread(new SleepTreeAnimator(this));
			t.start();
		}
	}

	/**
	 * Each call adds 0.1 to one entry: the lowest even index still below 1, or, once every even
	 * entry has reached 1, the lowest remaining entry below 1, which is then odd. With no entry
	 * below 1 nothing changes.
	 */
	private void advanceAnimation() {
		for (int i = 0; i < animationFloats.length; i++) {
			if (i % 2 == 0) {
				if (!(1 <= animationFloats[i])) {
					animationFloats[i] = animationFloats[i] + 0.1f;
					return;
				}
			}
		}
		for (int i = 0; i < animationFloats.length; i++) {
			if (!(1 <= animationFloats[i])) {
				animationFloats[i] = animationFloats[i] + 0.1f;
				return;
			}
		}
	}

	/**
	 * Sum of all entries, reaching about animationFloats.length once every entry has reached 1.
	 */
	private float getAnimationFloats() {
		float sum = 0;
		for (int i = 0; i < animationFloats.length; i++) {
			sum += animationFloats[i];
		}
		return sum;
	}

	public Date getmSleeDate() {
		return mSleeDate;
	}

	/**
	 * Setting the date redraws at once; setDrawDate below does not.
	 */
	public void setmSleeDate(Date mSleeDate) {
		this.mSleeDate = mSleeDate;
		this.invalidate();
	}

	public boolean isDrawDate() {
		return isDrawDate;
	}

	public void setDrawDate(boolean isDrawDate) {
		this.isDrawDate = isDrawDate;
	}

	public int getmOffx() {
		return offsetX;
	}

	public void setmOffx(int mOffx) {
		this.offsetX = mOffx;
	}

}
