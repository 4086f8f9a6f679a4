/*
 * Checks the shared utilities under Robolectric, each test on its own: a month grid of SleepRecord
 * cells, the dates of a numbered week, steps folded into 24 hourly slots, a descending sort of
 * devices by signal, a SAX parse of the bundled time-zone asset, and coloured spans over keywords
 * in a TextView. The expected values are worked out from the default Calendar, so the month test
 * follows the day it runs on.
 */
package cn.pritenix.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.pritenix.app.bean.KeyValueBean;
import cn.pritenix.app.bean.SleepRecord;
import cn.pritenix.app.bean.SportRecord;
import cn.pritenix.app.bean.TimezoneBean;

import com.smart.smartutils.log.DateUtils2;
import com.smart.smartutils.model.WatchRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * The rules the screens rest on in the shared utilities: the month grid, hourly steps, devices by signal,
 * the time-zone list and highlighted keywords.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {

    @Test
    public void monthGridPadsWholeWeeksAndMarksToday() {
        // The test compares the result with Calendar.getInstance(), so its checks hold only if
        // argument 0 selects the current month.
        List<SleepRecord> grid = CalendarDays.buildMonthGrid(0);
        Calendar today = Calendar.getInstance();
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Blank cells before day 1 count from Sunday, since DAY_OF_WEEK gives Sunday as 1. A month
        // starting on a Wednesday (4) gets three leading blanks.
        int leading = first.get(Calendar.DAY_OF_WEEK) - 1;
        int days = today.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Trailing cells fill out the last row, so the length is a multiple of seven.
        assertEquals(0, grid.size() % 7);
        // The first cell is blank unless the month starts on a Sunday and has no leading blanks.
        assertTrue(grid.get(0).isBlank() || leading == 0);
        // Today's cell is at leading + day - 1. With three blanks and the 10th, that is index 12.
        SleepRecord todayCell = grid.get(leading + today.get(Calendar.DAY_OF_MONTH) - 1);
        assertTrue(todayCell.isSelected());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), todayCell.getValueOne());
        assertTrue(grid.get(leading + days - 1).getValueOne() == days);
        // The month is zero-based, as in Calendar, so 1 is February, and 2024 is a leap year.
        assertEquals(29, CalendarDays.getDaysInMonth(2024, 1));
    }

    @Test
    public void weekOneAndWeek53KeepTheirYear() {
        // 2026 begins on a Thursday: week 1 is 1 to 3 January, week 53 runs from 27 December into 2027.
        Date[] first = CalendarDays.getWeekDates(2026, 1);
        // Week 1 is clipped at the start of the year, while week 53 below keeps all seven days and
        // runs past the end of the year.
        assertEquals(3, first.length);
        assertEquals("2026-01-01", DateUtils2.formatDate(first[0]));
        assertEquals("2026-01-03", DateUtils2.formatDate(first[2]));
        Date[] last = CalendarDays.getWeekDates(2026, 53);
        assertEquals("2026-12-27", DateUtils2.formatDate(last[0]));
        // Week 53 runs from Sunday 27 December, so indexes 0 to 4 are 27 to 31 December, and 5 and
        // 6 fall in 2027.
        assertEquals("2027-01-01", DateUtils2.formatDate(last[5]));
        assertEquals("2027-01-02", DateUtils2.formatDate(last[6]));
    }

    @Test
    public void hourlyStepsFoldIntoTheHourOfEachRecord() {
        // The first three records are type 2 and carry steps as the second argument. The last is
        // type 3 and also has a non-zero second value.
        List<WatchRecord> records = Arrays.asList(
                new WatchRecord(at(8, 5), 200, 0, 0, 480, 8000, 2),
                new WatchRecord(at(8, 40), 100, 0, 0, 480, 8000, 2),
                new WatchRecord(at(13, 0), 151, 0, 0, 480, 8000, 2),
                new WatchRecord(at(2, 0), 5, 5, 0, 480, 8000, 3));
        SportRecord day = HourlyStatsBuilder.buildHourlyStats(records, true);
        // 200 at 08:05 and 100 at 08:40 share hour 8, giving 300.
        assertEquals(300, day.getSamples()[8]);
        assertEquals(151, day.getSamples()[13]);
        // The type 3 record at 02:00 adds nothing to slot 2, even though its second value is 5.
        assertEquals(0, day.getSamples()[2]);
    }

    @Test
    public void devicesSortStrongestSignalFirst() {
        // The third argument is the signal value. A less negative number, such as -40 against -90,
        // is the stronger device.
        List<KeyValueBean> devices = new ArrayList<>(Arrays.asList(
                new KeyValueBean("far", "AA", -90), new KeyValueBean("near", "BB", -40), new KeyValueBean("mid", "CC", -60)));
        Collections.sort(devices, new DescendingValueComparator());
        assertEquals("near", devices.get(0).getName());
        assertEquals("mid", devices.get(1).getName());
        assertEquals("far", devices.get(2).getName());
    }

    @Test
    public void timeZoneAssetParsesIntoZones() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TimezoneXmlHandler handler = new TimezoneXmlHandler();
        // The handler collects zones from the SAX callbacks during the parse, and
        // try-with-resources closes the asset stream afterwards.
        try (InputStream in = app.getAssets().open("time_zones.xml")) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        }
        List<TimezoneBean> zones = handler.getTimezones();
        assertTrue(zones.size() > 300);
        TimezoneBean shanghai = null;
        // The loop keeps the last match. If none matches, shanghai stays null and the city check
        // fails with a NullPointerException instead of an assertion.
        for (TimezoneBean zone : zones) {
            if ("Asia/Shanghai".equals(zone.getTimezone())) {
                shanghai = zone;
            }
        }
        assertEquals("Shanghai", shanghai.getCity());
    }

    @Test
    public void keywordsAreColouredWhereTheyStand() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(activity);
        // The colour is ARGB 0xFFFF0000, an opaque red. Both keywords occur once in the text.
        TextHighlighter.highlightKeywords("Turn the crown to 12 o'clock", "12 o'clock", "crown", view, 0xFFFF0000);
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        // "Turn the crown to " is 18 characters, so "12 o'clock" starts at 18. "crown" spans 9 to
        // 14. The test expects the spans in the order the keywords were passed.
        assertEquals(18, text.getSpanStart(spans[0]));
        assertEquals(9, text.getSpanStart(spans[1]));
        assertEquals(14, text.getSpanEnd(spans[1]));
    }

    private static Date at(int hour, int minute) {
        // GregorianCalendar months are zero-based, so every record falls on 2 March 2026 and only
        // the hour and minute vary.
        return new GregorianCalendar(2026, 2, 2, hour, minute).getTime();
    }
}
