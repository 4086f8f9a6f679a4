/*
 * Sets the watch hands by simulated drags on the clock view. Each drag moves the selected hand to
 * an angle and the readout shows its value; a confirm tap then moves on to the next hand, until a
 * summary appears whose confirm sends the hand-time packet. Three hands are set on P0002, while
 * the P0006 model reaches the summary after the minute hand, so only the bytes through the minute
 * are checked. The Play-tab screen finishes after sending, and the first-run screen starts the
 * next screen.
 */
package cn.pritenix.app.module.play.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.module.navigaiton.SecondActivity;
import cn.pritenix.app.module.play.LinkedPlayTest;

import com.smart.smartutils.ble.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Setting the watch hands (TimeActivity from the Play tab, FirstTimeActivity after the first pairing): the hour,
 * minute and second hands dragged in turn, the summary, and the hand time sent to the watch on confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchHandsTest extends LinkedPlayTest {

    /** Drags the selected hand of the clock to the point at this angle, counted clockwise from 12. */
    static void drag(View clock, double degrees) {
        // The point lies a third of the width from the centre. With a 300 by 300 clock, 90 degrees
        // gives x = 150 + 100 = 250 and y = 150 - 0 = 150, the 3 o'clock mark. Both offsets use
        // the width, and the integer divisions drop fractions before the sine and cosine are
        // applied.
        float x = (float) (clock.getWidth() / 2 + clock.getWidth() / 3 * Math.sin(Math.toRadians(degrees)));
        float y = (float) (clock.getHeight() / 2 - clock.getWidth() / 3 * Math.cos(Math.toRadians(degrees)));
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down, move and up share one time stamp and one point, so the view sees a drag that
            // ends where it began.
            clock.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
    }

    String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Sets 3:30:45 on the clock, hand by hand, and confirms the summary. */
    void setThreeThirtyFortyFive(Activity screen) throws InterruptedException {
        host.run(3000);
        View clock = screen.findViewById(R.id.time_clock);
        // 90, 180 and 270 degrees read as 3 on the hour dial, 30 on the minute dial and 45 on the
        // second dial.
        drag(clock, 90);
        assertEquals("3", text(screen, R.id.time_show_tv));
        screen.findViewById(R.id.time_clock_sure_tv).performClick();
        drag(clock, 180);
        assertEquals("30", text(screen, R.id.time_show_tv));
        screen.findViewById(R.id.time_clock_sure_tv).performClick();
        drag(clock, 270);
        assertEquals("45", text(screen, R.id.time_show_tv));
        screen.findViewById(R.id.time_clock_sure_tv).performClick();
        assertTrue(Host.visibleTexts(screen).contains(app.getString(R.string.play_sure_clock)));
        assertEquals("3", text(screen, R.id.time_hour_tv));
        assertEquals("30", text(screen, R.id.time_min_tv));
        // This fourth confirm is on the summary, and it is the one that sends the packet.
        screen.findViewById(R.id.time_clock_sure_tv).performClick();
        assertTrue(host.waitUntil(() -> sent(0x05, 0x03) != null, 5000));
    }

    @Test
    public void theHandsSetInTurnAreSentToTheWatch() throws Exception {
        openPlayTab(WatchStandIn.MODEL_P0002, true);
        Activity screen = openRow(R.string.play_time_change);
        setThreeThirtyFortyFive(screen);
        assertTrue(host.waitUntil(screen::isFinishing, 3000));
        // After the header, 03 1E 2D are 3, 30 and 45 in hex; substring(0, 23) keeps those eight
        // bytes and drops the rest.
        assertEquals("24 06 02 05 03 03 1E 2D", sent(0x05, 0x03).substring(0, 23));
    }

    @Test
    public void theFirstRunScreenGoesOnToTheGuideAfterSending() throws Exception {
        openPlayTab(WatchStandIn.MODEL_P0002, true);
        // Cleared so that the next started activity checked below is one the first-run screen
        // started.
        shadowOf(app).clearNextStartedActivities();
        Activity screen = host.launch(new Intent(app, FirstTimeActivity.class));
        setThreeThirtyFortyFive(screen);
        assertEquals("24 06 02 05 03 03 1E 2D", sent(0x05, 0x03).substring(0, 23));
        assertEquals(SecondActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTwoHandWatchGoesFromTheMinuteHandToTheSummary() throws Exception {
        openPlayTab(WatchStandIn.MODEL_P0006, true);
        Activity screen = openRow(R.string.play_time_change);
        host.run(3000);
        View clock = screen.findViewById(R.id.time_clock);
        drag(clock, 90);
        screen.findViewById(R.id.time_clock_sure_tv).performClick();
        drag(clock, 180);
        screen.findViewById(R.id.time_clock_sure_tv).performClick();
        assertTrue(Host.visibleTexts(screen).contains(app.getString(R.string.play_sure_clock)));
        screen.findViewById(R.id.time_clock_sure_tv).performClick();
        assertTrue(host.waitUntil(() -> sent(0x05, 0x03) != null, 5000));
        // Twenty characters cover seven bytes, ending at the minute byte 1E, since no second hand
        // was set.
        assertEquals("24 06 02 05 03 03 1E", sent(0x05, 0x03).substring(0, 20));
    }
}
