/*
 * Launches the guide and checks four things: a swipe leaves it on page 0, next moves it to pages 1
 * and 2 and hides itself on the last page, finish appears within 10 s, and a tap on finish closes
 * the activity.
 */
package cn.pritenix.app.module.play.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The NFC how-to guide: three pages that only the next button advances, the finish button on the last.
 */
@RunWith(RobolectricTestRunner.class)
public class NFCguideTest {

    @Test
    public void nextWalksThroughTheThreePagesAndTheLastOffersFinish() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host host = new Host(app).grantAll();
        NFCguideActivity guide = (NFCguideActivity) host.launch(new Intent(app, NFCguideActivity.class));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        View next = guide.findViewById(R.id.next);
        View finish = guide.findViewById(R.id.finish);

        long t = SystemClock.uptimeMillis();
        // The pager has to take the down event, or the move and up would not reach it.
        assertTrue(pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0)));
        // A 280 px move to the left within 60 ms, enough for a swipable pager to turn a page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 20, 300, 0));
        host.run(500);
        // Still page 0, so swiping does not move the guide.
        assertEquals(0, pager.getCurrentItem());

        next.performClick();
        host.run(500);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        host.run(500);
        assertEquals(2, pager.getCurrentItem());
        // INVISIBLE rather than GONE, so the next button keeps its place in the layout.
        assertEquals(View.INVISIBLE, next.getVisibility());
        // Finish appears some time after the last page is reached; the test waits up to 10 s.
        assertTrue(host.waitUntil(() -> finish.getVisibility() == View.VISIBLE, 10000));

        assertFalse(guide.isFinishing());
        finish.performClick();
        // A tap on finish has to close the guide.
        assertTrue(guide.isFinishing());
    }
}
