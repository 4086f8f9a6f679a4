/*
 * Draws a night of sleep as a row of bars, one child View per segment, each as wide as its share
 * of the whole span and as tall as a weight of its stage. setSleepBeanArrayList stores the list
 * and its total span. Once the first frame has run, onLayout builds the bars, and the base class's
 * onDraw paints the background, the selected segment's label and an axis line that
 * animationProgress lengthens. A touch picks a bar through findBarAt and requests a layout, so
 * onLayout only restyles the newly and previously selected bars. Sizes are 1920x1080 design pixels
 * scaled through ScreenUtil.
 */
package smart.chart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import cn.pritenix.app.R;
import cn.pritenix.app.bean.SleepPeriod;
import cn.pritenix.app.bean.SleepSegment;

import java.util.ArrayList;
import java.util.List;

import smart.p0000.screen.ScreenResolution;
import smart.p0000.screen.ScreenUtil;
import smart.p0000.screen.SleepTimeUtil;

public class BarChartViewGroup extends BaseAnimationChartViewGroup {
    /**
     * Fallback chart size in 1920x1080 design pixels; onMeasure scales these when the parent does
     * not give an exact width and height.
     */
    private final int designWidth = 976;
    private final int designHeight = 550;
    private int chartWidth;
    private int chartHeight;
    private int titleColor = 0xFFd8d8d8;
    /**
     * Field initializers run after the super constructor, so getContext() is already set; each
     * scaleY or scaleWidthFor call here also leaves ScreenUtil's shared design resolution at
     * RES1920_1080.
     */
    private int axisOffset = scaleY(58);
    private int chartTop = scaleY(356);
    private int lineStrokeWidth = scaleY(2);
    private int labelTextSize;
    private int timeMarginTop = scaleY(14);
    /**
     * Used both as a design size through scaleY and, unconverted, as an offset in the time-text
     * baseline in drawTimeRange.
     */
    private int timeTextSizeDp = 28;
    private int legendTopOffset = 93;
    private int legendHeight = 64;
    private int legendLeftOffset = ScreenUtil.scaleHeightFor(getContext(), 95, ScreenResolution.RES1920_1080);
    private int titleResId;
    private int chartStartX = ScreenUtil.scaleWidthFor(getContext(), 52, ScreenResolution.RES1920_1080);

    /**
     * Segments are read as SleepPeriod and assumed to be in time order: the first one's start and
     * the last one's end bound the chart.
     */
    List<SleepSegment> sleepBeanList = new ArrayList<>();
    private float deepLabelWidth;
    private float lightLabelWidth;
    private float soberLabelWidth;
    private int soberUnselectedColor = 0xFFffc000;
    private int soberSelectedColor = 0xFFffffff;
    private int deepUnselectedColor = 0xFF49aef0;
    private int deepSelectedColor = 0xFFffffff;
    private int lightUnselectedColor = 0xFF0b5290;
    private int lightSelectedColor = 0xFFffffff;
    private int lineColor = 0xFF485065;
    private int backgroundColor = 0xff393765;
    /**
     * Indexes into sleepBeanList and into the child bars, which share positions; -1 means no bar.
     * previousSelectedIndex keeps the bar to restore to its unselected color on the next layout.
     */
    private int selectedIndex = -1;
    private int previousSelectedIndex = -1;
    private int timeColor = 0xffd8d8d8;
    /**
     * Set by refreshSelection when a bar is selected and cleared by clearSelection;
     * drawSelectedLabel reads selectedIndex only while this is true.
     */
    private boolean hasSelection = false;

    /**
     * Span from the first segment's start to the last segment's end in whole seconds; it stays 0
     * until a non-empty list is set, and every bar width divides by it.
     */
    private float totalSeconds;
    private Paint paint;
    /**
     * True until drawAnimating has run once; while it is set, onLayout builds no bars and
     * onTouchEvent ignores touches.
     */
    boolean firstDraw = true;
    /**
     * Current length of the axis line in pixels, written by ChartAnimationUpdater from the
     * animator's value.
     */
    float animationProgress;

    public BarChartViewGroup(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public BarChartViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChartViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        this.paint = new Paint();
        labelTextSize = dpToPx(11);

        // The list is still the empty one from its field initializer here, so this returns and
        // totalSeconds is computed later by setSleepBeanArrayList.
        if (sleepBeanList == null || sleepBeanList.size() == 0) {
            return;
        }
        computeTotalSeconds();
    }

    private int dpToPx(float dp) {
        // Rounds half up: 11 dp at density 2.75 gives 30.25 + 0.5, truncated to 30 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void computeTotalSeconds() {
        if (sleepBeanList == null || sleepBeanList.size() == 0) {
            return;
        }
        SleepPeriod startTime = sleepBeanList.get(0);
        SleepPeriod stopTime = sleepBeanList.get(sleepBeanList.size()-1);
        // Times are in milliseconds; the long division drops fractional seconds, e.g. a span of
        // 28,800,500 ms gives 28800.
        totalSeconds =(stopTime.getEndTime()- startTime.getStartTime())/1000l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only an exact width and height from the parent become the chart size; otherwise the
        // design size is scaled, e.g. on a 1080x1920 screen chartWidth is 976 and chartHeight is
        // 550 + 30 = 580.
        if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
            chartWidth = MeasureSpec.getSize(widthMeasureSpec);
            chartHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            chartWidth = ScreenUtil.scaleWidthFor(getContext(), designWidth, ScreenResolution.RES1920_1080);
            int height = ScreenUtil.scaleHeightFor(getContext(), designHeight, ScreenResolution.RES1920_1080);
            // scaleHeight takes no resolution and uses whatever ScreenUtil last stored, which the
            // scaleHeightFor call just above set to RES1920_1080.
            chartHeight = height + ScreenUtil.scaleHeight(getContext(), 30);
        }
        // The measured width is always the screen's short side, whatever the spec, so it can
        // differ from chartWidth; bars start at chartStartX.
        setMeasuredDimension(ScreenUtil.getScreenShortSide(getContext()), chartHeight);
    }

    private int getSegmentColor(SleepPeriod.SleepStage stage, boolean isClick) {
        int color;
        // stage order: deep, light, sober
        switch (stage) {
            case DEEP_SLEEP:
                color = isClick ? deepSelectedColor : deepUnselectedColor;
                break;
            case LIGHT_SLEEP:
                color = isClick ? lightSelectedColor : lightUnselectedColor;
                break;
            case SOBER:
                color = isClick ? soberSelectedColor : soberUnselectedColor;
                break;
            default:
                // Any stage other than the three listed gets the unselected sober color, clicked
                // or not.
                color = soberUnselectedColor;
                break;
        }
        return color;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        setBackgroundColor(Color.TRANSPARENT);
        // No bars exist before the first frame. After it, a child count equal to the list size
        // means the bars are current and only their colors change; any other count, such as after
        // a new list, rebuilds them all.
        if (!firstDraw) {
            if (getChildCount() == sleepBeanList.size()) {
                // if you call the onTouch Event change the selected bar color
                refreshSelection();
            } else {
                layoutBars();
            }
        }
    }

    private void refreshSelection() {
        // With nothing selected, only the previous bar is restored, and only if its index still
        // fits the current list.
        if (selectedIndex == -1) {
            if (previousSelectedIndex == -1) {
                return;
            }
            if (previousSelectedIndex > sleepBeanList.size() - 1) {
                return;
            }
            Log.e("BO", "mSleepBeanArrayList.size()===" + sleepBeanList.size() + "ladtSelected ==" + previousSelectedIndex);
            styleBar(getChildAt(previousSelectedIndex), sleepBeanList.get(previousSelectedIndex), false);
        } else {
            // Highlights the new bar before restoring the old one; onTouchEvent never stores the
            // same index in both, so the two calls touch different bars.
            hasSelection = true;
            styleBar(getChildAt(selectedIndex), sleepBeanList.get(selectedIndex), true);
            if (previousSelectedIndex != -1) {
                styleBar(getChildAt(previousSelectedIndex), sleepBeanList.get(previousSelectedIndex), false);
            }
        }
    }

    private void styleBar(View view, SleepPeriod sleepBean, boolean isClick) {
        GradientDrawable drawable = new GradientDrawable();
        // Width is the segment's share of chartWidth, e.g. 3600 s of a 28800 s night on a 900 px
        // chart gives 112.5 px.
        float width = (chartWidth * sleepBean.getDurationSeconds()) / totalSeconds;
        int radius = ScreenUtil.scaleHeightFor(getContext(), 10, ScreenResolution.RES1920_1080);
        // Bars under 10 px get half their width as radius so the corners meet in a round end: a 6
        // px bar gets radius 3.
        if (width < 10) {
            radius = (int) (width / 2);
        }
        drawable.setColor(getSegmentColor(sleepBean.getStage(), isClick));
        drawable.setCornerRadius(radius);
        view.setBackground(drawable);
    }

    @Override
    protected void drawFinished(Canvas canvas) {
        // draw background
        canvas.drawColor(backgroundColor);
        // draw title
        drawSelectedLabel(canvas, paint);
        drawCursorLine(canvas, paint);
    }


    @Override
    protected void drawAnimating(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        // draw title
        drawSelectedLabel(canvas, paint);
        // draw line
        drawCursorLine(canvas, paint);

        // On the first frame the axis animator starts and animationFinished is set, so the base
        // onDraw calls drawFinished on later frames while it stays set; clearing firstDraw lets
        // onLayout build the bars.
        if (firstDraw) {
            startAnimation();
            firstDraw = false;
            animationFinished = true;
        }
        // The start and end times are drawn only on a frame after the first that still finds
        // animationFinished false.
        if (!animationFinished) {
            drawTimeRange(canvas, paint);
        }
    }

    private void drawSelectedLabel(Canvas canvas, Paint paint) {
        this.paint.setTextSize(labelTextSize);
        this.paint.setFakeBoldText(true);
        this.paint.setColor(titleColor);
        if (hasSelection) {
            SleepPeriod sleepBean = sleepBeanList.get(selectedIndex);
            this.paint.setColor(0xFFffffff);
            // Times are formatted against the first segment's start day, so a segment past
            // midnight gets the next-day prefix; the label reads stage, then start -- end.
            String[] stateTime = SleepTimeUtil.formatSleepTimeRange(getContext(), sleepBean.getStartTime(), sleepBean.getEndTime(), sleepBeanList.get(0).getStartTime());
            String longText = getStateLabel(sleepBean.getStage()) + "  " + stateTime[0] + " -- " + stateTime[1];
            float[] widths = new float[longText.length()];
            this.paint.getTextWidths(longText, 0, longText.length(), widths);
            float extend = 0;
            for (float width : widths) {
                extend += width;
            }

            float avgEmusize = ScreenUtil.getScreenShortSide(getContext()) - extend - chartStartX - widths[0] - widths[1];
            int lineTopY = labelTextSize;
            // Left-aligned at chartStartX with its baseline two label heights down from the top.
            canvas.drawText(longText, chartStartX, labelTextSize * 2, this.paint);
        }
        this.paint.setFakeBoldText(false);
    }

    /**
     * draw the small bars
     */
    private void layoutBars() {
        // Bars are placed left to right from chartStartX with a 1 px gap after each, and all share
        // one bottom edge just above the axis line drawn by drawCursorLine.
        int start = chartStartX;
        // Existing children are dropped so child index i always matches list index i, which
        // selection and the view tags rely on.
        removeAllViews();
        for (int i = 0; i < sleepBeanList.size(); i++) {
            SleepPeriod bean = sleepBeanList.get(i);
            View view = new View(getContext());
            styleBar(view, bean, false);
            float width = (chartWidth * bean.getDurationSeconds()) / totalSeconds;
            // Height is the stage weight times half the measured height, e.g. a weight of 0.5 on a
            // 580 px view gives 145 px.
            float heightPercent = bean.weightOf(bean.getStage());
            view.setLayoutParams(new ViewGroup.LayoutParams((int) width, (int) (heightPercent * (getMeasuredHeight() / 2f))));
            addView(view);
            // The last bar is stretched to end at chartStartX + chartWidth, absorbing rounding and
            // the 1 px gaps, unless its width truncated to 1 px.
            if (i == sleepBeanList.size() - 1 && (int) width != 1) {
                view.layout(start, chartTop + axisOffset + labelTextSize - 1 - (int) (heightPercent * (getMeasuredHeight() / 2f)), chartWidth + chartStartX, chartTop + axisOffset + labelTextSize - 1);
            } else {
                view.layout(start, chartTop + axisOffset + labelTextSize - 1 - (int) (heightPercent * (getMeasuredHeight() / 2f)), (int) width + start, chartTop + axisOffset + labelTextSize - 1);
                // The float width plus 1 is added to the int start and truncated; the extra 1
                // leaves the gap before the next bar.
                start += width + 1;
            }
            // The tag carries the list index back to onTouchEvent.
            view.setTag(i);
        }
    }

    /**
     * draw the description color difference and state
     *
     * @param canvas
     * @param paint
     */
    private void drawLegend(Canvas canvas, Paint paint) {
        String deepLabel = getContext().getResources().getString(R.string.sleep_deep);
        String lightLabel = getContext().getResources().getString(R.string.sleep_light);
        String soberLabel = getContext().getResources().getString(R.string.sleep_sober);
        // Label widths are measured once and cached; a deep-label width of 0 means not yet
        // measured.
        if (deepLabelWidth == 0) {
            deepLabelWidth = paint.measureText(deepLabel, 0, deepLabel.length());
            lightLabelWidth = paint.measureText(lightLabel, 0, lightLabel.length());
            soberLabelWidth = paint.measureText(soberLabel, 0, soberLabel.length());
        }
        // The group is centered on the screen's short side using the three label widths plus 514
        // design pixels of swatches and gaps.
        int offset = centerOffset(deepLabelWidth, lightLabelWidth, soberLabelWidth, scaleX(514));
        int rectTop = scaleY(522);
        int rectBottom = scaleY(550);
        paint.setColor(timeColor);
        // Each label sits 116 design pixels right of its swatch's left edge, and each swatch is
        // 199 design pixels plus the preceding label's width after the one before it.
        for (int i = 0; i < 3; i++) {
            String text;
            int xStart;
            switch (i) {
                case 0:
                    text = deepLabel;
                    xStart = offset + scaleX(116);
                    break;
                case 1:
                    text = lightLabel;
                    xStart = (int) (offset + scaleX(315) + deepLabelWidth);
                    break;
                case 2:
                    text = soberLabel;
                    xStart = (int) (offset + scaleX(514) + deepLabelWidth + lightLabelWidth);
                    break;
                default:
                    text = null;
                    xStart = 0;
            }
            canvas.drawText(text, xStart, rectTop + scaleY(timeTextSizeDp - 2), paint);
        }

        // Swatches are 78 design pixels wide, span rectTop to rectBottom, and use the unselected
        // stage colors.
        paint.setColor(deepUnselectedColor);
        canvas.drawRect(offset, rectTop, offset + scaleX(78), rectBottom, paint);
        paint.setColor(lightUnselectedColor);
        canvas.drawRect(offset + (scaleX(199) + deepLabelWidth), rectTop, offset + (scaleX(277) + deepLabelWidth), rectBottom, paint);
        paint.setColor(soberUnselectedColor);
        canvas.drawRect(offset + (scaleX(398) + lightLabelWidth + deepLabelWidth), rectTop, offset + (scaleX(476) + lightLabelWidth + deepLabelWidth), rectBottom, paint);
    }

    private void drawTimeRange(Canvas canvas, Paint paint) {
        String[] time;
        if (sleepBeanList.size() == 0) {
            // With no segments the range falls back to a full day.
            time = new String[]{"00:00", "23:59"};
        } else {
            SleepPeriod start = sleepBeanList.get(0);
            SleepPeriod stop = sleepBeanList.get(sleepBeanList.size() - 1);
            Log.e("BO", "StopTime====" + stop.getEndTime());
            // Only the end can get the next-day prefix, and only when it falls on a different day
            // than the start.
            time = SleepTimeUtil.formatSleepTimes(getContext(), start.getStartTime(), stop.getEndTime());

        }
        this.paint.setTextSize(scaleY(timeTextSizeDp));
        this.paint.setColor(timeColor);
        canvas.drawText(time[0], chartStartX, chartTop + timeTextSizeDp + axisOffset + labelTextSize + timeMarginTop, this.paint);
        // The end time is right-aligned so it finishes at chartStartX + chartWidth, the right edge
        // of the last bar.
        int length = (int) paint.measureText(time[1], 0, time[1].length());
        canvas.drawText(time[1], chartWidth - length + chartStartX, chartTop + timeTextSizeDp + axisOffset + labelTextSize + timeMarginTop, this.paint);

    }


    private void drawCursorLine(Canvas canvas, Paint paint) {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineStrokeWidth);
        paint.setAntiAlias(true);
        // The line runs from chartStartX to chartStartX + animationProgress, centered half a
        // stroke below the bars' base line; until the animator runs its length is 0.
        canvas.drawLine(chartStartX, chartTop + axisOffset + labelTextSize + lineStrokeWidth / 2, chartStartX + animationProgress, chartTop + axisOffset + labelTextSize + lineStrokeWidth / 2, paint);
    }

    @Override
    public void setLayoutAnimation(LayoutAnimationController controller) {
        super.setLayoutAnimation(controller);
    }


    public List<SleepSegment> getSleepBeanArrayList() {
        return this.sleepBeanList;
    }

    public void setSleepBeanArrayList(List<SleepSegment> list) {
        // A null list is ignored and the current one kept.
        if (list != null) {
            this.sleepBeanList = list;
            // Drops the old bars so the next layout builds them from the new list.
            removeAllViews();
            computeTotalSeconds();
            invalidate();
            requestLayout();
        }
    }

    private int computeSpan(long start, long stop) {
        return 0;
    }

    private int computeBarWidth(SleepPeriod bean) {
        return 0;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed without changing the selection until the first frame has run, while
        // animationFinished is set, or when there are no segments or bars.
        if (firstDraw || animationFinished || sleepBeanList.size() == 0 || getChildCount() == 0) {
            return true;
        }
        // The touch band runs from labelTextSize + axisOffset down to the bars' base, and from
        // chartStartX to the same margin before the screen's right edge; outside it the selection
        // is cleared.
        if (event.getY() >= chartTop + axisOffset + labelTextSize - 1 || event.getY() <= labelTextSize + axisOffset || event.getX() <= chartStartX || event.getX() >= ScreenUtil.getScreenShortSide(getContext()) - chartStartX) {
            clearSelection();
            return true;
        }
        // Lifting the finger clears any selection, so a highlight lasts only until the finger
        // lifts.
        if (event.getAction() == MotionEvent.ACTION_UP && selectedIndex != -1) {
            clearSelection();
            return true;
        } else {
            View view = findBarAt(new float[]{event.getX(), event.getY()});
            // A miss returns false so the touch is not consumed.
            if (view == null || view.getTag() == null) {
                return false;
            }
            // Touching the selected bar again changes nothing, which keeps previousSelectedIndex
            // distinct from selectedIndex.
            if (selectedIndex == ((int) view.getTag())) {
                return true;
            }
            previousSelectedIndex = selectedIndex;
            selectedIndex = (int) view.getTag();
            // requestLayout drives onLayout, which restyles the two bars; invalidate redraws the
            // label.
            invalidate();
            requestLayout();
            return true;
        }
    }

    private void clearSelection() {
        previousSelectedIndex = selectedIndex;
        selectedIndex = -1;
        hasSelection = false;
        invalidate();
        requestLayout();

    }

    public float[] getChartShapeLocation() {
        // Needs at least one child: returns this view's x and the bottom edge of the last bar.
        View view = getChildAt(getChildCount() - 1);
        return new float[]{this.getX(), view.getY() + view.getHeight()};
    }

    /**
     * Searches the bars around the middle child for the one that spans the given x coordinate.
     */
    public View findBarAt(float[] coordinate) {
        // Callers must have at least one child. The search narrows around position with low as its
        // lower bound and count as its upper bound. Tracing 5 bars with x in bar 4: bar 2 is left
        // of x, so low becomes 2 and position 3; bar 3 is still left, so position moves to 4 and
        // bar 4 is returned.
        int count = getChildCount();
        int position = count >> 1;
        int low = 0;
        View temp;
        int next;
        while (true) {
            temp = getChildAt(position);
            float left = temp.getX();
            float right = temp.getX() + temp.getWidth();
            if (left <= coordinate[0] && right >= coordinate[0]) {
                return temp;
            }
            // x is left of this bar: step halfway back toward low, or jump to child 0 once the
            // range from 0 has shrunk to nothing.
            if (temp.getX() > coordinate[0]) {
                int nextTag = (position - low) / 2;
                if (nextTag == 0) {
                    if (low == 0) {
                        count = position;
                        position = 0;
                        continue;
                    }
                    nextTag = 1;
                }
                next = nextTag + low;
            } else {
                // x is right of this bar: step halfway toward count, by at least one child, and
                // raise low to this bar.
                int nextTag = count - position >> 1;
                if (nextTag == 0) {
                    nextTag = 1;
                }
                next = nextTag + position;
                low = position;
                position = count;
            }
            // When the next step would not move, no bar contained x and the neighbor at next is
            // returned; for x in the 1 px gap between bars 2 and 3 of 5, this returns bar 3.
            if (next == low || next == position) {
                break;
            }
            count = position;
            position = next;
        }
        temp = getChildAt(next);
        return temp;
    }


    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        invalidate();
    }

    public void setTimeColor(int timeColor) {
        this.timeColor = timeColor;
        invalidate();
    }

    public void setTimeSize(int sizeDp) {
        // A size of 0 is ignored; the new size shows only at the next redraw.
        if (sizeDp != 0) {
            this.timeTextSizeDp = sizeDp;
        }
    }


    private void startAnimation() {
        // Animates from 0 to chartWidth over 800 ms after a 500 ms delay; AnticipateInterpolator
        // first pulls the value slightly below 0, so the line briefly has a negative length.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, chartWidth);
        valueAnimator.setDuration(800);
        valueAnimator.setInterpolator(new AnticipateInterpolator());
        valueAnimator.setStartDelay(500);
        valueAnimator.start();
        // ChartAnimationUpdater feeds each value into animationProgress and redraws.
        valueAnimator.addUpdateListener(new ChartAnimationUpdater(this));
        valueAnimator.addListener(new BarChartAnimationListener(this));

    }


    public void setTitle(int titleResId) {
        if (titleResId != 0) {
            this.titleResId = titleResId;
            invalidate();
        }
    }

    public String getTitle() {
        // Falls back to the sleep_form_title string when no title has been set.
        return titleResId != 0 ? getResources().getString(titleResId) : getResources().getString(R.string.sleep_form_title);
    }

    /**
     * Both helpers convert 1920x1080 design pixels and, as a side effect, set ScreenUtil's shared
     * design resolution; a 0 argument throws ScreenException.
     */
    private int scaleY(int designY) {
        return ScreenUtil.scaleHeightFor(getContext(), designY, ScreenResolution.RES1920_1080);
    }

    private int scaleX(int designX) {
        return ScreenUtil.scaleWidthFor(getContext(), designX, ScreenResolution.RES1920_1080);
    }


    final void startBarAnimation() {
        // Scales each bar from nothing to full size around its bottom center, so bars grow up from
        // the axis.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        // Needs a non-empty list, since integer division by 0 throws; 8 segments give 250 ms per
        // bar.
        scaleAnimation.setDuration(2000 / sleepBeanList.size());
        LayoutAnimationController controller = new LayoutAnimationController(scaleAnimation);
        // Reverse order starts with the last bar, and each following bar starts 0.4 of the
        // duration after the one before.
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        controller.setDelay(0.4f);
        setLayoutAnimation(controller);
    }

    /**
     * return the offset of center
     *
     * @param widths
     * @return
     */
    private int centerOffset(float... widths) {
        int length = 0;
        for (int i = 0, j = widths.length; i < j; i++) {
            // Each float width is truncated as it is added, e.g. 60.7 then 60.7 sums to 120; with
            // a 1080 px short side and a total of 694 the offset is 193.
            length += widths[i];
        }
        return (ScreenUtil.getScreenShortSide(getContext()) - length) / 2;
    }

    private String getStateLabel(SleepPeriod.SleepStage state) {
        // Deep sleep is the label for any stage other than light and sober.
        String label = getResources().getString(R.string.sleep_deep);
        switch (state) {
            case LIGHT_SLEEP:
                label = getResources().getString(R.string.sleep_light);
                break;
            case SOBER:
                label = getResources().getString(R.string.sleep_sober);
                break;
            default:
                break;
        }
        return label;
    }
}
