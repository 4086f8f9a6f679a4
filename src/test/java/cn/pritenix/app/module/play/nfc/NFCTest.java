package cn.pritenix.app.module.play.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;

import com.smart.smartutils.ble.WatchStandIn;
import com.smart.smartutils.config.WatchSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The NFC business card opened from the Play tab: the six fields edited, the save checks, and the card
 * written to a tag held to the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class NFCTest {
    static final String ADDRESS = "C0:FF:EE:00:00:01";
    Application app;
    Host host;
    WatchStandIn watch;
    ActivityController<NFCActivity> screen;
    NFCActivity nfc;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
        // The system feature, hardware flag and enabled state together make the default adapter
        // exist and report itself on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        watch = new WatchStandIn(app, ADDRESS, WatchStandIn.MODEL_P0002);
        WatchSettings.getInstance().setDeviceUuid(ADDRESS);
        WatchSettings.getInstance().setDeviceBeforeUuid(ADDRESS);
        WatchSettings.getInstance().setHexCode("02010606FF5030303032");
    }

    /** Starts the app as a returning user with the watch nearby and taps the Play tab's card row. */
    void openCard() throws Exception {
        // Row 8 of the Play tab is the card row; the assertion below checks where it led.
        host.openPlayRow(watch, 8);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NFCActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(NFCActivity.class, intent).setup();
        nfc = screen.get();
        host.run(500);
    }

    /** Taps a row, types into the input dialog and confirms; gives the editor's input type. */
    int edit(int row, String text) {
        nfc.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText editor = (EditText) dialog.findViewById(R.id.play_nfc_edt);
        // Read before typing, so the caller learns which keyboard type the row set on the shared
        // dialog editor.
        int type = editor.getInputType();
        editor.setText(text);
        // Confirming closes the dialog and copies the text into the row's view, where text(id)
        // reads it.
        dialog.findViewById(R.id.confrim).performClick();
        return type;
    }

    String text(int id) {
        return ((TextView) nfc.findViewById(id)).getText().toString();
    }

    void save() {
        nfc.findViewById(R.id.iv_keep2).performClick();
    }

    @Test
    public void theCardIsEditedCheckedAndStored() throws Exception {
        openCard();
        edit(R.id.ll_namelayout, "Ann Lee");
        save();
        // With only a name, saving must stop at the missing-phone toast.
        assertEquals(app.getString(R.string.nfc_notel), ShadowToast.getTextOfLatestToast());
        // The phone row's editor accepts numbers only.
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit(R.id.ll_tellayout, "5551234"));
        // The editor opened after the number-only one takes text again.
        assertEquals(InputType.TYPE_CLASS_TEXT, edit(R.id.ll_commlayout, "Acme"));
        // An address without "@", which the save below must reject.
        edit(R.id.ll_emaillayout, "ann.example.com");
        edit(R.id.ll_address, "1 Main St");
        edit(R.id.ll_web, "acme.example");
        assertEquals("Ann Lee", text(R.id.et_nameText));
        assertEquals("acme.example", text(R.id.et_webText));
        save();
        assertEquals(app.getString(R.string.nfc_noemail), ShadowToast.getTextOfLatestToast());
        // A rejected save stores nothing, not even the valid name entered earlier.
        assertEquals("", WatchSettings.getInstance().getNfcName());

        edit(R.id.ll_emaillayout, "ann@example.com");
        save();
        // Once the email is valid, one save stores all six fields.
        assertEquals("Ann Lee", WatchSettings.getInstance().getNfcName());
        assertEquals("5551234", WatchSettings.getInstance().getNfcTel());
        assertEquals("ann@example.com", WatchSettings.getInstance().getNfcEmail());
        assertEquals("Acme", WatchSettings.getInstance().getNfcComm());
        assertEquals("1 Main St", WatchSettings.getInstance().getNfcAddress());
        assertEquals("acme.example", WatchSettings.getInstance().getNfcWeb());
        // A saved card opens the dialog asking for a tag to be held to the phone.
        assertEquals(app.getString(R.string.nfc_notifly_to),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.nfc_notifly_text)).getText().toString());
    }

    @Test
    public void aTagHeldAfterwardsGetsTheStoredCardAsOneVcardRecord() throws Exception {
        WatchSettings.getInstance().setNfcName("Ann Lee");
        WatchSettings.getInstance().setNfcTel("5551234");
        WatchSettings.getInstance().setNfcEmail("ann@example.com");
        WatchSettings.getInstance().setNfcComm("Acme");
        WatchSettings.getInstance().setNfcAddress("1 Main St");
        WatchSettings.getInstance().setNfcWeb("acme.example");
        openCard();
        // The screen must have foreground dispatch on, so tags are sent to it.
        assertEquals(nfc, shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity());
        List<NdefMessage> written = new ArrayList<>();
        // Delivered through onNewIntent, as a tag found while the screen is in front would be.
        screen.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, ndefTag(written)));
        host.run(200);

        // Exactly one write, holding one text/vcard record.
        assertEquals(1, written.size());
        NdefRecord[] records = written.get(0).getRecords();
        assertEquals(1, records.length);
        assertEquals("text/vcard", records[0].toMimeType());
        // Field order is FN, ORG, TEL, EMAIL, ADR, WEB, joined by "\n" with no newline after
        // END:VCARD.
        assertEquals("BEGIN:VCARD\nVERSION:3.0\nFN:Ann Lee\nORG:Acme\nTEL:5551234\nEMAIL:ann@example.com\n"
                + "ADR:1 Main St\nWEB:acme.example\nEND:VCARD", new String(records[0].getPayload()));
        // After the write, the dialog reports success.
        assertEquals(app.getString(R.string.nfc_write_succee),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.nfc_notifly_text)).getText().toString());
    }

    @Test
    public void withNoCardSavedATagIsLeftAlone() throws Exception {
        openCard();
        List<NdefMessage> written = new ArrayList<>();
        // With no card stored, the same tag intent must lead to no write at all.
        screen.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, ndefTag(written)));
        host.run(200);
        assertEquals(0, written.size());
    }

    @Test
    public void theHeadImageGoesFromTheGalleryToTheCrop() throws Exception {
        openCard();
        nfc.findViewById(R.id.main_3_left_head_image).performClick();
        // The photo option must start ACTION_PICK.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_head_image_photo).performClick();
        Intent pick = shadowOf(nfc).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The picked image is sent straight to a crop of 320 output width that returns its data
        // inline.
        shadowOf(nfc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(nfc).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        assertEquals(320, crop.getIntExtra("outputX", 0));
        assertTrue(crop.getBooleanExtra("return-data", false));
    }

    /** Native graphics: saving to the gallery decodes the JPEG through ImageDecoder, which legacy graphics lacks. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraPhotoIsCroppedAndStaysTheCardsHeadImage() throws Exception {
        // For an app targeting below Android 11 the system turns the camera's file:// output into a media entry.
        Host.MediaProvider media = host.mediaProvider();
        openCard();
        nfc.findViewById(R.id.main_3_left_head_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_head_image_camera).performClick();
        Intent capture = shadowOf(nfc).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera app writes its photo where EXTRA_OUTPUT points: the media entry of faceImage.jpg.
        File photo = new File(Environment.getExternalStorageDirectory(), "faceImage.jpg");
        // Choosing the camera must first scan faceImage.jpg; the scan yields media entry 1, which
        // becomes the capture's output.
        assertEquals(photo.getAbsolutePath(), media.scanned.get(0));
        assertEquals(Host.MediaProvider.entry(1), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Plays the camera app's part: a 640x480 JPEG is written at the path the entry points to.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the activity must find the photo by its own path; the
        // crop then gets a file Uri.
        shadowOf(nfc).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(nfc).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(photo), crop.getData());

        // The crop app answers with the 320x320 crop inline, as return-data asks.
        Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        // A solid colour makes the centre pixel a simple check.
        cropped.eraseColor(Color.RED);
        shadowOf(nfc).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The cropped image is shown at once, and the temporary camera file has been deleted.
        assertEquals(Color.RED, headImage(nfc).getPixel(160, 160));
        assertFalse(photo.exists());

        screen.pause().stop().destroy();
        // A new activity must load the head image from storage, still 320 wide.
        NFCActivity again = Robolectric.buildActivity(NFCActivity.class, new Intent(app, NFCActivity.class)).setup().get();
        Bitmap shown = headImage(again);
        assertEquals(320, shown.getWidth());
        // Stored as JPEG, so red within a small error.
        assertTrue(Color.red(shown.getPixel(160, 160)) > 240 && Color.green(shown.getPixel(160, 160)) < 16);
    }

    static Bitmap headImage(Activity activity) {
        // Assumes the head view holds a BitmapDrawable; any other drawable throws
        // ClassCastException here.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.main_3_left_head_image)).getDrawable()).getBitmap();
    }

    /** A writable NDEF tag of 1 KB whose tag service keeps each message written to it. */
    static Tag ndefTag(List<NdefMessage> written) {
        // Every INfcTag call lands in this handler; only ndefWrite is recorded.
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("ndefWrite")) {
                        // The message is the call's second argument.
                        written.add((NdefMessage) args[1]);
                    }
                    Class<?> r = method.getReturnType();
                    // true for boolean results and 0 for int results; calls with any other result
                    // type get null.
                    return r == boolean.class ? Boolean.TRUE : r == int.class ? Integer.valueOf(0) : null;
                });
        Bundle extras = new Bundle();
        // NDEF extras for a type 2 tag that is read-write and holds up to 1024 bytes, so Ndef sees
        // it as writable.
        extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 1024);
        extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        extras.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        // Id bytes 1 2 3 4, a single technology 6 paired with the extras above, service handle 1
        // and the proxy as its service.
        Tag tag = new Tag(new byte[]{1, 2, 3, 4}, new int[]{6}, new Bundle[]{extras}, 1, 0L, service);
        // Robolectric's tag-technology shadow connects without marking the tag, which a real connect does.
        tag.setConnectedTechnology(6);
        return tag;
    }
}
