/*
 * Robolectric tests for person screens that each test starts directly by intent. The first two
 * call link(), which starts the services and waits until the paired P0002 watch is syncing and has
 * reported its firmware version. The product screen is checked against the serial and address the
 * watch reports. The about screen is checked against the app and firmware versions, and then
 * against the release-note request it sends when a row is clicked. The settings screen needs only
 * the services, and its wheel picks are read back after a reopen.
 */
package cn.pritenix.app.module.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.ServerStandIn;
import cn.pritenix.app.view.wheel.WheelView;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.WatchStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The person screens no menu opens, started by their intent with the watch linked: product information and
 * the old about screen, the hour format and units.
 */
@RunWith(RobolectricTestRunner.class)
public class ByIntentScreensTest {
    static final String ADDRESS = "C0:FF:EE:00:00:01";
    Application app;
    Host host;
    WatchStandIn watch;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
        watch = new WatchStandIn(app, ADDRESS, WatchStandIn.MODEL_P0002);
        watch.pairedBefore();
    }

    /**
     * Links the watch and then runs 3000 ms more, so reads that follow the link have time to
     * arrive.
     */
    void link() throws Exception {
        BleService service = host.startServices();
        assertTrue(host.waitUntil(() -> service.isSyncing() && service.getFirmwareVersion() != null, 8000));
        host.run(3000);
    }

    /**
     * Fails on the first missing text, and the message lists every visible text to show what was
     * on screen instead.
     */
    static void assertShows(Activity activity, String... texts) {
        List<String> shown = Host.visibleTexts(activity);
        for (String text : texts) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
    }

    @Test
    public void productInformationComesFromTheWatchAndItsSerial() throws Exception {
        // The serial as the screen reads it: hardware code 08, then the production date 16 07 21.
        watch.serial = "0000081607210000ABCD";
        // The serial must be set before link() so the watch reports it when the link asks.
        link();
        // The link reads the serial a few seconds after it comes up.
        host.run(10000);
        Activity product = host.launch(new Intent(app, ProductInformationActivity.class));
        // The date part 16 07 21 of the serial is shown as 2016-7-21, with no leading zero on the
        // month.
        assertShows(product, "C001", "C003_V0_2_20160721", watch.firmwareVersion, ADDRESS,
                app.getString(R.string.product_product_area), "2016-7-21");
    }

    @Test
    public void aboutShowsTheVersionsAndTheFirmwareReleaseNotes() throws Exception {
        link();
        Activity about = host.launch(new Intent(app, AboutSystemActivity.class));
        // V1.0.03 is the app's version; the second text is the linked watch's firmware.
        assertShows(about, "V1.0.03", watch.firmwareVersion);
        // try-with-resources closes the server when the block ends, even if an assertion fails.
        try (ServerStandIn server = new ServerStandIn()) {
            server.releaseNote = "Better sleep tracking";
            // The third row of the about list asks the server for release notes.
            MeTabTest.clickRow(about, R.id.eq_listview, 2);
            assertTrue(host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
            // The request names model P0002 and gives the firmware version without its first
            // character.
            assertEquals("http://firmware.example/verlog.php?type=oat&sn=P0002&ver="
                    + watch.firmwareVersion.substring(1), server.requests.get(0));
            assertEquals("Better sleep tracking",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void hourFormatAndUnitsArePickedAndShown() throws Exception {
        // No link is needed here; the services only have to be running for the settings screen.
        host.startServices();
        Activity settings = host.launch(new Intent(app, SystemSettingActivity.class));
        settings.findViewById(R.id.hour_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wheelView)).setCurrentItem(0);
        dialog.findViewById(R.id.hour_confirm_tv).performClick();
        settings.findViewById(R.id.unit_ll).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wheelView)).setCurrentItem(1);
        dialog.findViewById(R.id.unit_confrim_tv).performClick();
        assertEquals("12小时", ((TextView) settings.findViewById(R.id.hour_tv)).getText().toString());
        assertEquals("英制", ((TextView) settings.findViewById(R.id.unit_tv)).getText().toString());
        // Reopened, the screen shows the stored picks.
        settings.finish();
        // A new instance of the screen shows both picks, so they were stored rather than kept in
        // the finished activity.
        assertShows(host.launch(new Intent(app, SystemSettingActivity.class)), "12小时", "英制");
    }
}
