/*
 * Checks the sleep arithmetic in SleepTimeUtil and the bar chart that BarChartViewGroup builds
 * from a night. The first test sums the stage lengths of a hand-built night, then feeds those sums
 * to the hours-and-minutes split and to the quality score. The second test gives the chart a night
 * made by night(), lays it out at a fixed 1080×600 through layout(), and compares the bars' sizes.
 * It then gives the same chart a second night and checks that the bars are rebuilt rather than
 * added to.
 */
package smart.chart.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.pritenix.app.bean.SleepPeriod;
import cn.pritenix.app.bean.SleepSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import smart.p0000.screen.SleepTimeUtil;

/**
 * The sleep rules the Day tab shows: stage totals, the quality score, and the bar chart drawn from a night.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepChartTest {
    /**
     * One hour in milliseconds, the unit the periods and segments are built in.
     */
    static final long HOUR = 3600_000L;

    @Test
    public void stageTotalsAndQualityScore() {
        ArrayList<SleepPeriod> night = new ArrayList<>(Arrays.asList(
                new SleepPeriod(0, 4 * HOUR, SleepPeriod.SleepStage.DEEP_SLEEP),
                new SleepPeriod(4 * HOUR, 7 * HOUR, SleepPeriod.SleepStage.LIGHT_SLEEP),
                new SleepPeriod(7 * HOUR, 7 * HOUR + 600_000, SleepPeriod.SleepStage.SOBER)));
        long[] sum = SleepTimeUtil.sumStageTimes(night);
        // The 4 h, 3 h and 10 min periods come back in seconds, in the first three slots.
        assertArrayEquals(new long[]{4 * 3600, 3 * 3600, 600, 1}, sum);
        // 25,259 s is 7 h 10 min 59 s; the 59 s are dropped, not rounded up to 11 min.
        assertArrayEquals(new int[]{7, 10}, SleepTimeUtil.toHoursMinutes(7 * 3600 + 600 + 59));
        assertEquals(5, SleepTimeUtil.rateSleepQuality(sum));
        // Four hours of deep sleep alone scores 2, and a night with nothing in any slot scores 0.
        assertEquals(2, SleepTimeUtil.rateSleepQuality(new long[]{4 * 3600, 0, 0, 0}));
        assertEquals(0, SleepTimeUtil.rateSleepQuality(new long[4]));
    }

    @Test
    public void barsFollowTheNightAndAreRebuiltForTheNextOne() {
        Application app = RuntimeEnvironment.getApplication();
        BarChartViewGroup chart = new BarChartViewGroup(app);
        // Deep lasts 3 h from 0, then light lasts 1 h, a 3:1 length ratio; the test asks only for
        // more than twice the width.
        chart.setSleepBeanArrayList(night(new int[]{SleepSegment.STAGE_DEEP, SleepSegment.STAGE_LIGHT}, 3, 1));
        layout(chart);
        assertEquals(2, chart.getChildCount());
        View deep = chart.getChildAt(0);
        View light = chart.getChildAt(1);
        assertTrue(deep.getWidth() > 2 * light.getWidth());
        assertTrue(deep.getHeight() > light.getHeight());

        // The same chart gets the reverse order, sober 1 h then deep 3 h. A count still of 2 shows
        // the first night's bars were removed, and the larger bar is now the second child.
        chart.setSleepBeanArrayList(night(new int[]{SleepSegment.STAGE_SOBER, SleepSegment.STAGE_DEEP}, 1, 3));
        layout(chart);
        assertEquals(2, chart.getChildCount());
        assertTrue(chart.getChildAt(1).getWidth() > 2 * chart.getChildAt(0).getWidth());
        assertTrue(chart.getChildAt(1).getHeight() > chart.getChildAt(0).getHeight());
    }

    private static List<SleepSegment> night(int[] stages, int... hours) {
        List<SleepSegment> list = new ArrayList<>();
        long start = 0;
        for (int i = 0; i < stages.length; i++) {
            SleepSegment segment = new SleepSegment();
            segment.setStartDate(new Date(start));
            // Segments run back to back from 0, each start being the last end, and the Date and
            // millisecond fields hold the same instants.
            segment.setEndDate(new Date(start + hours[i] * HOUR));
            segment.setStartTime(start);
            segment.setEndTime(start + hours[i] * HOUR);
            segment.setStage(stages[i]);
            list.add(segment);
            start += hours[i] * HOUR;
        }
        return list;
    }

    /** Lays the chart out as its screen does: measured, laid out, drawn once (which starts the bars), laid out. */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 600);
        view.draw(new Canvas(Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888)));
        // The assertions read the sizes from this second pass, made after the draw.
        view.requestLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 600);
    }
}
