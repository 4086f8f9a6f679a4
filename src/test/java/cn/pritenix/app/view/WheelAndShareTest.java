/*
 * Two Robolectric UI tests. The first feeds a WheelView four labels and records each change its
 * listener reports, while setCurrentItem and scrollToItem move it and out-of-range indexes are
 * rejected. The second builds the share board, clicks one platform button by its label and checks
 * the platform ShareAction recorded and the success toast.
 */
package cn.pritenix.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.view.wheel.WheelView;
import cn.pritenix.app.view.wheel.adapter.ArrayWheelAdapter;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel picker's value and index, and the share board handing the chosen platform on.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelAndShareTest {

    @Test
    public void wheelReportsEachChangeAndIgnoresIndexesOutsideItsItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        String[] hours = {"6", "7", "8", "9"};
        wheel.setViewAdapter(new ArrayWheelAdapter<>(activity, hours));
        List<int[]> changes = new ArrayList<>();
        // Each notification is stored as an (old, new) pair so the test can count and inspect
        // them.
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(new int[]{oldValue, newValue}));

        wheel.setCurrentItem(2);
        assertEquals("8", hours[wheel.getCurrentItem()]);
        // -1 and 4 lie outside indexes 0 to 3, so the wheel stays at 2 and reports nothing.
        wheel.setCurrentItem(-1);
        wheel.setCurrentItem(4);
        assertEquals(2, wheel.getCurrentItem());
        wheel.scrollToItem(3, false);
        // Only 0→2 and 2→3 are reported. The rejected indexes add no entries.
        assertEquals(2, changes.size());
        assertEquals(0, changes.get(0)[0]);
        assertEquals(2, changes.get(0)[1]);
        assertEquals(3, changes.get(1)[1]);
    }

    @Test
    public void shareBoardSharesToTheChosenPlatform() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareBoardPopup board = new ShareBoardPopup(activity, "title", "content", "http://app.example/");
        // The fifth name in share_platform_names is the label used to find the button.
        View sina = Host.findText(board.getContentView(),
                activity.getResources().getStringArray(R.array.share_platform_names)[4]);
        sina.performClick();
        // Drains the main looper so that work posted by the click, including the toast, runs
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SHARE_MEDIA.SINA, ShareAction.lastPlatform);
        assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }
}
