/*
 * Opens the sedentary screen directly by its intent and sets an interval through its wheel dialog.
 * The test then checks the stored target, the text shown on the screen, and the byte sent to the
 * watch in group 0x0A sub 0x01.
 */
package cn.pritenix.app.module.play.sit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.module.play.LinkedPlayTest;
import cn.pritenix.app.view.wheel.WheelView;

import com.smart.smartutils.ble.WatchStandIn;
import com.smart.smartutils.config.WatchSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sedentary screen (SitSettingActivity) by its intent: the interval picked, stored, shown and sent. */
@RunWith(RobolectricTestRunner.class)
public class SitSettingTest extends LinkedPlayTest {

    @Test
    public void theIntervalIsStoredShownAndSent() throws Exception {
        // Starting from 0 shows that the stored 60 comes from this pick.
        WatchSettings.getInstance().setUserSitTarget(0);
        openPlayTab(WatchStandIn.MODEL_P0002, true);
        Activity screen = host.launch(new Intent(app, SitSettingActivity.class));
        screen.findViewById(R.id.sit_setting_switch).performClick();
        ((WheelView) dialog().findViewById(R.id.wheelView)).setCurrentItem(12);
        // Wheel item 12 must give 60 once confirmed.
        dialog().findViewById(R.id.min_message_show_confrim_tv).performClick();
        host.run(1000);
        assertEquals(60, WatchSettings.getInstance().getUserSitTarget());
        // The screen shows the value followed by the unit string.
        assertTrue(Host.visibleTexts(screen).contains("60" + app.getString(R.string.sport_target_sit_company)));
        // The seventh space-separated field of the sent message is the interval: 0x3C is 60.
        assertEquals("3C", sent(0x0A, 0x01).split(" ")[6]);
    }
}
