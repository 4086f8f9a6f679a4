package cn.pritenix.app.module.play.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.pritenix.app.R;
import cn.pritenix.app.module.play.LinkedPlayTest;

import com.smart.smartutils.ble.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The other hand-setting screen by its intent (TimeTwoSetActivity, FirstTimeSetActivity): save sends the hand
 * time and leaves the stopwatch mode.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeSetTwoTest extends LinkedPlayTest {

    /** Saves and confirms; returns the hand time shown, as the watch packet's h m s bytes. */
    String save(TimeTwoSetActivity screen) throws InterruptedException {
        TimeSetView2Hands hands = new TimeSetView2Hands(screen);
        screen.findViewById(R.id.iv_time_save).performClick();
        dialog().findViewById(R.id.dialog_notifly_confrim1).performClick();
        host.waitUntil(() -> sent(0x05, 0x03) != null, 5000);
        assertTrue(screen.isFinishing());
        return hands.hex;
    }

    /** The last packet the watch received, once the ones sent on save have gone out. */
    String lastPacket() throws InterruptedException {
        host.waitUntil(() -> sent(0x05, 0x02) != null, 5000);
        List<byte[]> all = watch.received;
        return WatchStandIn.hex(all.get(all.size() - 1));
    }

    @Test
    public void saveSendsTheHandTimeAndLeavesTheStopwatchMode() throws Exception {
        openPlayTab(WatchStandIn.MODEL_P0002, true);
        TimeTwoSetActivity screen = (TimeTwoSetActivity) host.launch(new Intent(app, TimeTwoSetActivity.class));
        String hms = save(screen);
        assertEquals("24 06 02 05 03 " + hms, sent(0x05, 0x03).substring(0, 23));
        assertEquals("24 03 02 05 02 07", lastPacket());
    }

    @Test
    public void theFirstRunVariantSavesTheSameWay() throws Exception {
        openPlayTab(WatchStandIn.MODEL_P0002, true);
        shadowOf(app).clearNextStartedActivities();
        TimeTwoSetActivity screen = (TimeTwoSetActivity) host.launch(new Intent(app, FirstTimeSetActivity.class));
        String hms = save(screen);
        assertEquals("24 06 02 05 03 " + hms, sent(0x05, 0x03).substring(0, 23));
    }

    /** The hand time the screen shows, read before saving. */
    static class TimeSetView2Hands {
        final String hex;

        TimeSetView2Hands(TimeTwoSetActivity screen) {
            hex = String.format("%02X %02X %02X", screen.timeSetView.timeState.hour,
                    screen.timeSetView.timeState.minute, screen.timeSetView.timeState.second);
        }
    }
}
