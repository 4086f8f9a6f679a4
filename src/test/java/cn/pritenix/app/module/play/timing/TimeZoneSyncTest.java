/*
 * Drives the time-zone screen of a linked watch through two flows in one test. Tapping the
 * phone-time row sends a hand-time packet whose hour byte matches the phone's current hour, and
 * shows a confirmation dialog. The zone chooser is then started for a result and its Tokyo row is
 * tapped. Its result is handed back to the screen, which sends a new packet at Tokyo's hour and
 * shows GMT+09:00. Packets are read as hex strings through the shared sent helper.
 */
package cn.pritenix.app.module.play.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.module.play.LinkedPlayTest;

import com.smart.smartutils.ble.WatchStandIn;
import com.smart.smartutils.config.WatchSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The time-zone screen by its intent (TimeAysncActivity): the phone's time pushed to the watch, and a zone
 * picked from the list of assets/time_zones.xml (ChooseTimeZone) applied and sent.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneSyncTest extends LinkedPlayTest {

    /** The hour byte of the last hand-time packet the watch received. */
    int sentHour() {
        String last = sent(0x05, 0x03);
        // Splitting on spaces puts the hour at index 5, after the five header bytes; for "24 06 02
        // 05 03 03 1E 2D" that is "03", which parses in base 16 to 3.
        return Integer.parseInt(last.split(" ")[5], 16);
    }

    @Test
    public void thePhoneTimeIsPushedAndAPickedZoneIsAppliedAndSent() throws Exception {
        WatchSettings.getInstance().setAsync(false);
        openPlayTab(WatchStandIn.MODEL_P0002, true);
        Activity screen = host.launch(new Intent(app, TimeAysncActivity.class));

        screen.findViewById(R.id.item_async_phone).performClick();
        assertTrue(host.waitUntil(() -> sent(0x05, 0x03) != null, 5000));
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), sentHour());
        assertEquals(app.getString(R.string.time_async),
                ((TextView) dialog().findViewById(R.id.dialog_title)).getText().toString());
        dialog().findViewById(R.id.set_know_tv).performClick();

        // The count taken here lets the later wait tell the zone's packet apart from the one the
        // phone-time row already sent.
        int before = watch.receivedOf(0x05, 0x03).size();
        screen.findViewById(R.id.item_choose_timezone).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity chooser = host.launch(asked);
        ListView zones = (ListView) chooser.findViewById(R.id.listView);
        int tokyo = -1;
        for (int i = 0; i < zones.getAdapter().getCount(); i++) {
            if ("Tokyo".equals(((ChooseTimeZone) chooser).zones.get(i).getCity())) {
                tokyo = i;
            }
        }
        zones.setSelection(tokyo);
        shadowOf(zones).populateItems();
        assertTrue(Host.visibleTexts(chooser).contains("Tokyo"));
        assertTrue(Host.visibleTexts(chooser).contains("GMT+09:00"));
        shadowOf(zones).performItemClick(tokyo);
        assertTrue(chooser.isFinishing());
        // The chooser was started for a result, so its result code and intent are delivered to the
        // screen by hand.
        shadowOf(screen).receiveResult(asked, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        assertTrue(host.waitUntil(() -> watch.receivedOf(0x05, 0x03).size() > before, 5000));
        assertEquals(Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo")).get(Calendar.HOUR_OF_DAY), sentHour());
        assertTrue(((TextView) screen.findViewById(R.id.tv_time_zone)).getText().toString().startsWith("GMT+09:00"));
    }
}
