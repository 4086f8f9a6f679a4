/*
 * Draws a 24-hour sleep chart: a three-colour legend in the left margin, an hour axis labelled 0
 * to 24 in steps of 2, and one full-height bar per record of data type 1. Each bar starts at its
 * record's minute of the day, spans five minutes and is coloured by its sleep value. setRecords
 * keeps the caller's list by reference and every draw iterates it, so the list must not change
 * while a draw runs.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.pritenix.app.R;
import com.smart.smartutils.model.WatchRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SleepView extends View {

    private Paint paint;
    private Calendar calendar;
    private Context context;
    private List<WatchRecord> records = new ArrayList<>();
    /**
     * The legend fills these 80px; the axis labels and the bars start at this x.
     */
    private final int leftMargin = 80;
    private final int bottomMargin = 60;


    private int defaultColor;
    private int badColor;
    private int niceColor;

    public SleepView(Context context) {
        super(context);
        initView(context);
    }

    public SleepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SleepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        calendar = Calendar.getInstance();

        defaultColor = context.getResources().getColor(R.color.sport_sleep_default);
        badColor = context.getResources().getColor(R.color.sport_sleep_bad);
        niceColor = context.getResources().getColor(R.color.sport_sleep_nice);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLegend(canvas);
        drawHourAxis(canvas);
        drawSleepBars(canvas);
    }

    private void drawLegend(Canvas canvas) {
        // Places the swatches at 1/4, 2/4 and 3/4 of the height above the bottom margin. Example:
        // height 460 gives margin 100, so the swatch tops are at 100, 200 and 300.
        float margin = (canvas.getHeight() - bottomMargin) / 4f;
        int start_y = (int) margin;

        int stop_y = start_y + 20;
        paint.setTextSize(20);
        //无睡眠
        paint.setColor(defaultColor);
        canvas.drawRect(new Rect(10, start_y, 60, stop_y), paint);
        // CENTER alignment stays on the shared paint into drawHourAxis, so the tick labels there
        // are centred on their ticks.
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(context.getString(R.string.sport_no_sleep), (float) (10 + 30.0), stop_y + 20, paint);
        //不佳睡眠
        start_y = ((int) margin) * 2;
        stop_y = start_y + 20;
        paint.setColor(badColor);
        canvas.drawRect(new Rect(10, start_y, 60, stop_y), paint);
        // Only the first space-separated word of the label is drawn.
        canvas.drawText(context.getString(R.string.sport_bad_sleep).split(" ")[0], (float) (10 + 30.0), stop_y + 20, paint);

        //良好睡眠
        start_y = ((int) margin) * 3;
        stop_y = start_y + 20;
        paint.setColor(niceColor);
        canvas.drawRect(new Rect(10, start_y, 60, stop_y), paint);
        canvas.drawText(context.getString(R.string.sport_nice_sleep).split(" ")[0], (float) (10 + 30.0), stop_y + 20, paint);
    }

    private void drawHourAxis(Canvas canvas) {
        float y = canvas.getHeight() - 30;
        float startX = leftMargin;
        // Splits the width right of the margin into 12 two-hour intervals; label i sits at
        // leftMargin + i*splitStep.
        float splitStep = (canvas.getWidth() - leftMargin) / 12f;
        paint.setColor(Color.WHITE);
        canvas.drawText(context.getString(R.string.sport_sleep_time), 40, y, paint);
        for (int i = 0; i <= 12; i++) {
            // Right-aligns the last label so "24" ends at the right edge; the next drawLegend sets
            // CENTER again.
            if (i == 12) {
                paint.setTextAlign(Paint.Align.RIGHT);
            }
            canvas.drawText(String.valueOf(i * 2), i * splitStep + startX, y, paint);
        }
    }

    private void drawSleepBars(Canvas canvas) {
        int width = canvas.getWidth() - leftMargin;
        int height = canvas.getHeight() - bottomMargin;
        // one step per minute of the day
        float widthStep = width / 1440f;
        // beforeSleepCount counts consecutive records of 800 or below. afterSleepCount counts down
        // by one per non-default bar from 12 and stops at -1, so it turns negative only after 13
        // such bars.
        int beforeSleepCount = 0;
        int afterSleepCount = 12;

        for (WatchRecord record : records) {
            if (record.getDataType() == 1) {
                calendar.setTime(record.getDate());
                int time = (calendar.get(Calendar.HOUR_OF_DAY)) * 60 + calendar.get(Calendar.MINUTE);
                if (record.getDataType() == 1) {
                    // A value of 3500 or more draws the no-sleep colour and skips the countdown. A
                    // value of 800 or below can be nice, and values in between are bad.
                    if (record.getSleepData() >= 3500) {
                        paint.setColor(defaultColor);
                        // time += 5 inside the right edge makes the bar five minutes wide.
                        // Example: 23:00 is 1380 minutes, so the bar spans steps 1380 to 1385.
                        canvas.drawRect(new Rect((int) (time * widthStep) + leftMargin, 0, (int) ((time += 5) * widthStep) + leftMargin, height), paint);
                        beforeSleepCount = 0;
                        continue;
                    } else if (record.getSleepData() <= 800) {
                        // beforeSleepCount is never negative here, so afterSleepCount decides. The
                        // 14th and later non-default bars with a value of 800 or below get
                        // niceColor, and earlier ones get badColor.
                        if (beforeSleepCount >= -1 && afterSleepCount < 0) {
                            paint.setColor(niceColor);
                        } else {
                            paint.setColor(badColor);
                        }
                        beforeSleepCount += 1;
                    } else {
                        paint.setColor(badColor);
                        beforeSleepCount = 0;
                    }
                    canvas.drawRect(new Rect((int) (time * widthStep) + leftMargin, 0, (int) ((time += 5) * widthStep) + leftMargin, height), paint);

                    if (afterSleepCount > -1) {
                        afterSleepCount -= 1;
                    }
                }
            }
        }
    }

    public void setRecords(List<WatchRecord> records) {
        this.records = records;
        postInvalidate();
    }
}
