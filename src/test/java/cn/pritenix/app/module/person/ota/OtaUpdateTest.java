/*
 * Runs OTAUpdateActivity against a linked WatchStandIn that records the check bytes, the image and
 * any bad sums it receives. setUp links the watch, waits for syncing and a further 3000 ms, then
 * writes a 1000-byte seeded random image and a two-byte .chk into the OTA/name/name layout. Each
 * test launches the update screen or the file list, advances looper time with runUntil until the
 * end dialog shows, then compares what the watch received with the files and checks the end text,
 * the notification and the back button.
 */
package cn.pritenix.app.module.person.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.WatchStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * The firmware update over the link (OTAUpdateActivity with OtaUpdater): the steps, every block of the image
 * to the watch, the progress, the notification and the end dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaUpdateTest {
    static final String ADDRESS = "C0:FF:EE:00:00:01";
    Application app;
    Host host;
    WatchStandIn watch;
    BleService service;
    /**
     * Filled from Random(7) in setUp, so every run sends the same 1000 bytes and a mismatch can be
     * reproduced.
     */
    byte[] image = new byte[1000];
    File bin;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
        watch = new WatchStandIn(app, ADDRESS, WatchStandIn.MODEL_P0002);
        watch.pairedBefore();
        service = host.startServices();
        assertTrue(host.waitUntil(() -> service.isSyncing() && service.getFirmwareVersion() != null, 8000));
        host.run(3000);
        // What the firmware download leaves: <storage>/OTA/<name>/<name>.bin and its .chk.
        File folder = new File(Environment.getExternalStorageDirectory(), "OTA/P0002_V1.08");
        folder.mkdirs();
        new Random(7).nextBytes(image);
        bin = new File(folder, "P0002_V1.08.bin");
        write(bin, image);
        // These two bytes are what watch.otaCheck must equal after a successful update from this
        // folder.
        write(new File(folder, "P0002_V1.08.chk"), new byte[]{0x5A, (byte) 0xC3});
    }

    static void write(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    OTAUpdateActivity startOta() throws Exception {
        // Launches the update screen on the .bin written in setUp, with FILE_LOCAL false.
        return (OTAUpdateActivity) host.launch(new Intent(app, OTAUpdateActivity.class)
                .putExtra("FILE_PATH", bin.getAbsolutePath()).putExtra("FILE_LOCAL", false));
    }

    /** Lets looper time pass, up to the limit, until the condition holds. */
    boolean runUntil(BooleanSupplier condition, long millis) {
        // The condition is tested before each 500 ms step, so a condition that already holds costs
        // no time; with 30000 ms at most 60 steps run.
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 500) {
            host.run(500);
        }
        // Checked once more so the result reflects the state after the last step.
        return condition.getAsBoolean();
    }

    Notification lastNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under id 9001.
        return shadowOf(manager).getNotification(9001);
    }

    @Test
    public void theWholeImageReachesTheWatchAndTheUpdateEndsInSuccess() throws Exception {
        OTAUpdateActivity ota = startOta();
        // Back does nothing while the update runs.
        ota.onBackPressed();
        // Still not finishing shows the back press was ignored while the update runs.
        assertFalse(ota.isFinishing());
        assertTrue(runUntil(() -> ota.notifyDialog.isShowing(), 30000));
        // The watch must hold the .chk bytes, the whole image and no block with a bad sum.
        assertArrayEquals(new byte[]{0x5A, (byte) 0xC3}, watch.otaCheck);
        assertArrayEquals(image, watch.otaImage);
        assertEquals(0, watch.otaBadSums);
        assertEquals(app.getString(R.string.ota_update_succee), ota.notifyText.getText().toString());
        assertEquals(app.getString(R.string.ota_update_succee),
                lastNotification().extras.getString(Notification.EXTRA_TITLE));
        // On success the whole OTA folder under external storage is deleted.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "OTA").exists());
        // Each step went once: the write queue sends nothing again after the watch answered it.
        host.run(5000);
        // Counting after five idle seconds shows neither the 0x07/0x01 nor the 0x17/0x03 packet
        // was sent a second time.
        assertEquals(1, watch.receivedOf(0x07, 0x01).size());
        assertEquals(1, watch.receivedOf(0x17, 0x03).size());
        assertArrayEquals(image, watch.otaImage);
        ota.onBackPressed();
        // Once the update has ended, back closes the screen.
        assertTrue(ota.isFinishing());
    }

    @Test
    public void aWatchThatNeverAnswersEndsInTheFailureDialog() throws Exception {
        // With otaAnswers false the watch never replies, so the update can only end through its
        // own timeout; the limit is 70000 ms rather than 30000.
        watch.otaAnswers = false;
        OTAUpdateActivity ota = startOta();
        assertTrue(runUntil(() -> ota.notifyDialog.isShowing(), 70000));
        assertEquals(app.getString(R.string.ota_update_fail), ota.notifyText.getText().toString());
        // No image was recorded on the watch.
        assertEquals(null, watch.otaImage);
    }

    @Test
    public void theFileListOffersTheBinFilesOfItsFolderAndUpdatesFromThePickedOne() throws Exception {
        // The folder named what holds one .bin and one .chk; the list must offer only the .bin.
        File what = new File(Environment.getExternalStorageDirectory(), "what");
        what.mkdirs();
        write(new File(what, "watch.bin"), image);
        write(new File(what, "checkFile.chk"), new byte[]{0x11, 0x22});
        android.app.Activity list = host.launch(new Intent(app, OTAFileListActivity.class));
        assertTrue(Host.visibleTexts(list).contains("watch.bin"));
        android.widget.ListView files = (android.widget.ListView) list.findViewById(R.id.lv_notifly_listview);
        // The check file beside it is not offered.
        assertEquals(1, files.getAdapter().getCount());
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        // Picking the row starts the update screen, launched here from the started intent.
        OTAUpdateActivity ota = (OTAUpdateActivity) host.launchStarted().get(0);
        assertTrue(runUntil(() -> ota.notifyDialog.isShowing(), 30000));
        // The check sent is the .chk beside the picked .bin, not the one written in setUp.
        assertArrayEquals(new byte[]{0x11, 0x22}, watch.otaCheck);
        assertArrayEquals(image, watch.otaImage);
    }
}
