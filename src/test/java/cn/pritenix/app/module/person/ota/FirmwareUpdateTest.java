/*
 * Drives both about screens through Robolectric against a WatchStandIn paired before and a
 * ServerStandIn that answers the firmware check. setUp starts the services and waits until the
 * BleService is syncing and knows the watch firmware version, which the check URL and the shown
 * texts depend on. Each test launches a screen, waits on looper time for server requests or a
 * shown dialog, taps dialog buttons and follows the intent the app started: the app download URL,
 * the OTA screen with its FILE_PATH, or the search. tearDown closes the server and clears the
 * Pgyer release, which is held statically.
 */
package cn.pritenix.app.module.person.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.ServerStandIn;
import cn.pritenix.app.module.search.SearchActivity;

import com.pgyersdk.update.PgyUpdateManager;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.WatchStandIn;
import com.smart.smartutils.config.WatchSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * About system (SystemSetActivity2) and the older system screen (SystemSetActivity, by its intent): the app and
 * firmware versions, the app update through Pgyer, and the firmware check against the update server, its
 * download and unzip into the OTA screen; the older screen also shows the watch and disconnects it.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    /**
     * Address the WatchStandIn is created with; OtaUpdateTest and LinkedPlayTest use the same
     * string.
     */
    static final String ADDRESS = "C0:FF:EE:00:00:01";
    Application app;
    Host host;
    WatchStandIn watch;
    ServerStandIn server;
    BleService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
        // The watch is created and marked paired before the services start, so the wait below can
        // see the service reach syncing with it.
        watch = new WatchStandIn(app, ADDRESS, WatchStandIn.MODEL_P0002);
        server = new ServerStandIn();
        watch.pairedBefore();
        service = host.startServices();
        // Every test needs the firmware version known here: the check URL asserted below ends with
        // it and both screens show it.
        assertTrue(host.waitUntil(() -> service.isSyncing() && service.getFirmwareVersion() != null, 8000));
    }

    @After
    public void tearDown() {
        // A new ServerStandIn is made in every setUp, so each one is closed after its test.
        server.close();
        // PgyUpdateManager keeps the latest release statically; without clearing it, a release set
        // by one test would still be offered in the next.
        PgyUpdateManager.setLatestRelease(null);
    }

    static void clickRow(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.eq_listview);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Waits for the OTA screen to be started and gives the firmware image it was handed. */
    File otaScreenImage() throws Exception {
        // A one-slot array lets the lambda keep the first started intent it finds; once it is set,
        // the || stops later polls from taking more intents off the queue.
        Intent[] ota = new Intent[1];
        assertTrue(host.waitUntil(() -> ota[0] != null || (ota[0] = shadowOf(app).getNextStartedActivity()) != null,
                8000));
        // The first started activity must be the OTA screen; any other intent ahead of it in the
        // queue fails here.
        assertEquals(OTAUpdateActivity.class.getName(), ota[0].getComponent().getClassName());
        // FILE_PATH carries the path of the unzipped .bin, whose name and size the callers check.
        return new File(ota[0].getStringExtra("FILE_PATH"));
    }

    @Test
    public void versionsShowAndNoUpdateIsFound() throws Exception {
        Activity about = host.launch(new Intent(app, SystemSetActivity2.class));
        // The about screen checks for firmware on launch; the wait ends at the first request and
        // the extra 500 ms lets its reply be handled.
        assertTrue(host.waitUntil(() -> !server.requests.isEmpty(), 5000));
        host.run(500);
        // The check sends the model P0002 and the watch's current firmware version as query
        // parameters.
        assertEquals("http://update.example/update-ver.php?sn=P0002&ver=" + watch.firmwareVersion,
                server.requests.get(0));
        List<String> texts = Host.visibleTexts(about);
        // With no Pgyer release set, V1.0.03 is among the shown texts; once a release is offered,
        // V1.0.04 shows instead.
        assertTrue(texts.toString(), texts.contains("V1.0.03"));
        assertTrue(texts.toString(), texts.contains(watch.firmwareVersion));
        // No firmware offered and no app release means no dialog was shown at all.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNewerAppIsOfferedAndDownloaded() throws Exception {
        // A Pgyer release with a newer versionName and versionCode; its releaseNote and
        // downloadURL are what the dialog and the started intent are checked against.
        PgyUpdateManager.setLatestRelease("{\"versionName\":\"V1.0.04\",\"versionCode\":\"104\","
                + "\"releaseNote\":\"Faster sync\",\"downloadURL\":\"http://app.example/app.apk\"}");
        Activity about = host.launch(new Intent(app, SystemSetActivity2.class));
        // The app offer dialog is read right after launch with no looper wait, unlike the firmware
        // dialog in the next test.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Faster sync", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertTrue(Host.visibleTexts(about).contains("V1.0.04"));
        dialog.findViewById(R.id.set_confirm_tv).performClick();
        // Confirming starts an activity whose data is the release's downloadURL.
        assertEquals("http://app.example/app.apk", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aNewerFirmwareIsDownloadedUnzippedAndHandedToTheOtaScreen() throws Exception {
        // Offers a firmware named P0002_V1.0.8 with a 100-byte .bin and a two-byte .chk; both are
        // expected extracted side by side.
        server.offerFirmware("P0002_V1.0.8", new byte[100], new byte[]{0x12, 0x34});
        Activity about = host.launch(new Intent(app, SystemSetActivity2.class));
        // The firmware offer arrives asynchronously, so the test waits for a dialog that is
        // actually showing, not merely created.
        assertTrue(host.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        // This screen shows the offered version as V1.0.8; the older screen shows it as 1.0.8.
        assertTrue(Host.visibleTexts(about).toString(), Host.visibleTexts(about).contains("V1.0.8"));
        // Confirming starts the download and unzip; otaScreenImage then waits up to 8000 ms for
        // the OTA screen to be started.
        ShadowDialog.getLatestDialog().findViewById(R.id.set_confirm_tv).performClick();
        File bin = otaScreenImage();
        assertEquals("P0002_V1.0.8.bin", bin.getName());
        // 100 bytes matches the .bin given to offerFirmware, so the image came through whole.
        assertEquals(100, bin.length());
        // The .chk lands in the same folder as the .bin, the layout OtaUpdateTest also writes in
        // its setUp.
        assertTrue(new File(bin.getParentFile(), "P0002_V1.0.8.chk").exists());
    }

    @Test
    public void oldSystemScreenShowsTheWatchChecksTheAppAndDisconnects() throws Exception {
        Activity screen = host.launch(new Intent(app, SystemSetActivity.class));
        assertTrue(host.waitUntil(() -> !server.requests.isEmpty(), 5000));
        host.run(500);
        // After the first server request is handled, the latest toast is system_update_nonew.
        assertEquals(app.getString(R.string.system_update_nonew), ShadowToast.getTextOfLatestToast());
        List<String> texts = Host.visibleTexts(screen);
        // The expected device name is read from WatchSettings when asserting, whatever the link
        // stored there.
        assertTrue(texts.toString(), texts.contains(WatchSettings.getInstance().getDeviceName()));
        assertTrue(texts.toString(), texts.contains("V1.0.03") && texts.contains(watch.firmwareVersion));
        // Compares the resource id the battery ImageView's drawable was created from, since
        // drawables are not compared by value.
        assertEquals(R.drawable.img_battery_full, shadowOf(((ImageView) screen.findViewById(
                R.id.system_set_2_power_image)).getDrawable()).getCreatedFromResId());
        // The version row: no newer app, then one published since, offered and downloaded.
        screen.findViewById(R.id.system_set_2_version).performClick();
        host.run(500);
        // This second system_update_nonew toast comes from the version row click; its text is read
        // from the toast view's first child TextView.
        assertEquals(app.getString(R.string.system_update_nonew),
                ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString());
        // Publishing a release between the two clicks checks that the version row asks Pgyer again
        // on each click.
        PgyUpdateManager.setLatestRelease("{\"versionName\":\"V1.0.04\",\"versionCode\":\"104\","
                + "\"releaseNote\":\"Faster sync\",\"downloadURL\":\"http://app.example/app.apk\"}");
        screen.findViewById(R.id.system_set_2_version).performClick();
        host.run(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Faster sync", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertTrue(Host.visibleTexts(screen).contains("V1.0.04"));
        dialog.findViewById(R.id.set_confirm_tv).performClick();
        assertEquals("http://app.example/app.apk", shadowOf(app).getNextStartedActivity().getDataString());
        // The watch row asks before disconnecting; dialog_notifly_confrim1 is the button that
        // confirms it.
        screen.findViewById(R.id.system_set_2_ble).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notifly_confrim1).performClick();
        // Two seconds lets the disconnect complete before syncing is checked.
        host.run(2000);
        assertTrue(!service.isSyncing());
        // Once unlinked, the watch row shows the click_plice_conn text.
        assertTrue(Host.visibleTexts(screen).contains(app.getString(R.string.click_plice_conn)));
        // Unlinked, the watch row opens the search.
        screen.findViewById(R.id.system_set_2_ble).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oldSystemScreenDownloadsANewerFirmwareIntoTheOtaScreen() throws Exception {
        server.offerFirmware("P0002_V1.0.8", new byte[100], new byte[]{0x12, 0x34});
        // This release note is expected in the firmware dialog's dialog_notifly_text.
        server.releaseNote = "Better sleep tracking";
        Activity screen = host.launch(new Intent(app, SystemSetActivity.class));
        assertTrue(host.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        // The offered version shows here without the V prefix.
        assertTrue(Host.visibleTexts(screen).toString(), Host.visibleTexts(screen).contains("1.0.8"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Better sleep tracking",
                ((TextView) dialog.findViewById(R.id.dialog_notifly_text)).getText().toString());
        // "Not now", then the firmware row checks again.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        // The wait below uses the dialog captured before cancel, so the firmware row is expected
        // to show that same dialog again.
        screen.findViewById(R.id.system_set_2_fw).performClick();
        assertTrue(host.waitUntil(dialog::isShowing, 5000));
        // Exactly six server requests are expected after the launch check and the row's recheck;
        // the request list is printed on failure.
        assertEquals(server.requests.toString(), 6, server.requests.size());
        // dialog_confrim starts the download, and the OTA screen then gets the 100-byte .bin as
        // with SystemSetActivity2.
        dialog.findViewById(R.id.dialog_confrim).performClick();
        File bin = otaScreenImage();
        assertEquals("P0002_V1.0.8.bin", bin.getName());
        assertEquals(100, bin.length());
    }
}
