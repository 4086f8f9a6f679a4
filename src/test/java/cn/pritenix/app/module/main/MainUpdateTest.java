/*
 * Robolectric tests of the two update prompts on MainActivity. The first feeds PgyUpdateManager a
 * release description and checks that the main screen shows its note in a dialog. It then checks
 * that the dialog's confirm button starts an activity pointed at the download URL. The second has
 * the server object offer P0002 firmware and lets simulated time run after the watch links. It
 * checks that nothing is requested for the first 20 s and that a dialog appears after 26 s, whose
 * confirm opens OTAUpdateActivity. Each test builds a fresh Host, a P0002 watch marked as paired
 * before, and a server object.
 */
package cn.pritenix.app.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.ServerStandIn;
import cn.pritenix.app.module.person.ota.OTAUpdateActivity;

import com.pgyersdk.update.PgyUpdateManager;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.WatchStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen's update checks: the app's own (Pgyer) when it opens, and the watch firmware's 25 s after
 * the watch links, with the download into the OTA screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainUpdateTest {
    /**
     * Bluetooth address the simulated watch uses; setUp gives the same value to the watch object.
     */
    static final String ADDRESS = "C0:FF:EE:00:00:01";
    Application app;
    Host host;
    WatchStandIn watch;
    ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
        watch = new WatchStandIn(app, ADDRESS, WatchStandIn.MODEL_P0002);
        server = new ServerStandIn();
        // Marks the watch as already paired, so starting the services can link it without a
        // search.
        watch.pairedBefore();
    }

    @After
    public void tearDown() {
        // The latest release is static state on PgyUpdateManager, so it is reset here; otherwise
        // the next test's MainActivity would open with an update dialog already up.
        server.close();
        PgyUpdateManager.setLatestRelease(null);
    }

    @Test
    public void aNewerAppIsOfferedWhenTheMainScreenOpens() throws Exception {
        // A release of V1.0.04 (code 104), one step past the V1.0.03 the about screen reports for
        // the app, so the app offers it.
        PgyUpdateManager.setLatestRelease("{\"versionName\":\"V1.0.04\",\"versionCode\":\"104\","
                + "\"releaseNote\":\"Faster sync\",\"downloadURL\":\"http://app.example/app.apk\"}");
        // Keeps the watch out of range so no link comes up, and the latest dialog is the app
        // update rather than anything the link triggers.
        watch.inRange = false;
        host.startServices();
        host.launch(new Intent(app, MainActivity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Faster sync", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.set_confirm_tv).performClick();
        // The confirm button hands the download URL to another app as the started intent's data.
        assertEquals("http://app.example/app.apk", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aNewerFirmwareIsOffered25SecondsAfterTheLink() throws Exception {
        server.offerFirmware("P0002_V1.08", new byte[64], new byte[]{1, 2});
        server.releaseNote = "Better sleep tracking";
        BleService service = host.startServices();
        host.launch(new Intent(app, MainActivity.class));
        // Waits up to 8 s for the link: syncing, with the watch's firmware version read.
        assertTrue(host.waitUntil(() -> service.isSyncing() && service.getFirmwareVersion() != null, 8000));
        host.run(20000);
        // After 20000 ms of simulated time the server has had no request, so the firmware check is
        // held back past that point.
        assertTrue(server.requests.isEmpty());
        // 6000 ms more brings the total to 26000 ms, past the 25 s delay, so the firmware check
        // runs and its dialog can appear.
        host.run(6000);
        assertTrue(host.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Better sleep tracking",
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.set_confirm_tv).performClick();
        // A one-slot array lets the lambda keep the first started intent, because
        // getNextStartedActivity removes each intent it returns and a later poll would miss it.
        Intent[] ota = new Intent[1];
        assertTrue(host.waitUntil(() -> ota[0] != null || (ota[0] = shadowOf(app).getNextStartedActivity()) != null,
                8000));
        // The download goes through the OTA screen, not through an intent with a URL.
        assertEquals(OTAUpdateActivity.class.getName(), ota[0].getComponent().getClassName());
    }
}
