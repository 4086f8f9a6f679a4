/*
 * Drives ConnectGuideActivity and TimeGuideActivity, each launched with a boolean "FIRST" extra.
 * The connect guide's step is read through SmartNavigationView.getmPosition, and the time guide's
 * progress through its phase field. swipe sends a down, move and up sequence to the detail area,
 * so the steps can be changed both by the next arrow and by gesture. Animated endings are awaited
 * with host.waitUntil for up to 20000 ms, because the clock views run on their own threads.
 */
package cn.pritenix.app.module.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.module.guide.guideView.SmartNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The connect guide's three steps by the next arrow, a swipe, repeat and skip; the time guide's steps with
 * the hand demo. The clock views animate on their own threads, so the waits let real time pass too.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    Application app;
    Host host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
    }

    /**
     * A true "FIRST" takes the first-run path; false is the path opened from search, which shows
     * the second title.
     */
    Activity open(Class<? extends Activity> guide, boolean first) throws Exception {
        return host.launch(new Intent(app, guide).putExtra("FIRST", first));
    }

    /**
     * The connect guide starts at 1, not 0.
     */
    static int step(Activity guide) {
        return ((SmartNavigationView) guide.findViewById(R.id.activity_connect_navigation_view)).getmPosition();
    }

    /** A finger moving up the detail area by dy pixels. */
    void swipe(Activity guide, float dy) {
        // The gesture runs from y = 600 to 600 - dy at a fixed x of 100. A positive dy moves the
        // finger up, and a negative one moves it down.
        View detail = guide.findViewById(R.id.play_guide_detail_show_layout);
        // The move and up events carry later times, t + 100 and t + 150, so the gesture has a real
        // duration.
        long t = SystemClock.uptimeMillis();
        detail.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        detail.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600 - dy, 0));
        detail.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600 - dy, 0));
        // Half a second lets the step change take effect before the caller reads step().
        host.run(500);
    }

    @Test
    public void theConnectGuideStepsByNextAndSwipeAndItsRepeatCloses() throws Exception {
        Activity guide = open(ConnectGuideActivity.class, true);
        List<String> texts = Host.visibleTexts(guide);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.play_function_guide)));
        assertTrue(texts.contains(app.getString(R.string.connect_guide_skip)));
        assertEquals(1, step(guide));
        // The next arrow advances from step 1 to step 2.
        guide.findViewById(R.id.connect_guide_nest_img).performClick();
        host.run(500);
        assertEquals(2, step(guide));
        swipe(guide, 600);
        assertEquals(3, step(guide));
        // The repeat control becomes visible only on the third step.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.play_guide_repeat_tv).getVisibility());
        // Swiping down moves back one step, from 3 to 2.
        swipe(guide, -600);
        assertEquals(2, step(guide));
        swipe(guide, 600);
        // The ending text appears only after the animation, so a long wait is needed here.
        assertTrue(host.waitUntil(() -> Host.visibleTexts(guide).contains(app.getString(R.string.play_guide_over)), 20000));
        guide.findViewById(R.id.play_guide_repeat_tv).performClick();
        // Finishing is checked right after the click, with no run, so the repeat control must
        // close the guide at once.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theConnectGuideOpenedFromSearchHasTheOtherTitleAndSkipCloses() throws Exception {
        Activity guide = open(ConnectGuideActivity.class, false);
        assertTrue(Host.visibleTexts(guide).contains(app.getString(R.string.play_function_guide2)));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.connect_guide_skip_img).getVisibility());
        // The jump text closes the guide at once, just as repeat does at the end.
        guide.findViewById(R.id.connect_guide_jump_tv).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theTimeGuideRunsTheHourAndMinutePhasesThenTheSamePositionStep() throws Exception {
        // The cast is needed to read the phase field directly.
        TimeGuideActivity guide = (TimeGuideActivity) open(TimeGuideActivity.class, true);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.play_guide_first_time_guide_layout).getVisibility());
        guide.findViewById(R.id.connect_guide_nest_img).performClick();
        host.run(500);
        // Half a second after next, the phase reads 0x11.
        assertEquals(0x11, guide.phase);
        // The phase then moves to 0x12 on its own, with no further input.
        assertTrue(host.waitUntil(() -> guide.phase == 0x12, 20000));
        assertTrue(host.waitUntil(() -> Host.visibleTexts(guide).contains(app.getString(R.string.play_guide_clock_over)), 20000));
        // A second tap on next starts the same-position step once the clock-over text is shown.
        guide.findViewById(R.id.connect_guide_nest_img).performClick();
        host.run(500);
        assertTrue(Host.visibleTexts(guide).contains(app.getString(R.string.play_guide_clock_same_position)));
        assertTrue(host.waitUntil(() -> Host.visibleTexts(guide).contains(app.getString(R.string.play_guide_time_over)), 20000));
        // Reaching the final text does not close the time guide.
        assertFalse(guide.isFinishing());
    }
}
