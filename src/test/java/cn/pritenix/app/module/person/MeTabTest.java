package cn.pritenix.app.module.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.module.main.MainActivity;
import cn.pritenix.app.module.person.ota.SystemSetActivity2;
import cn.pritenix.app.module.search.SearchActivity;
import cn.pritenix.app.view.SmartTargetView;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.WatchStandIn;
import com.smart.smartutils.config.WatchSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The Me tab of the main screen and the screens it opens: the target screen, device settings, the avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    static final String ADDRESS = "C0:FF:EE:00:00:01";
    Application app;
    Host host;
    WatchStandIn watch;
    BleService service;
    ActivityController<MainActivity> mainScreen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
        watch = new WatchStandIn(app, ADDRESS, WatchStandIn.MODEL_P0002);
        // A watch paired before: the service links it again when it is near.
        WatchSettings.getInstance().setDeviceUuid(ADDRESS);
        WatchSettings.getInstance().setDeviceBeforeUuid(ADDRESS);
        WatchSettings.getInstance().setHexCode("02010606FF5030303032");
    }

    /** The main screen on its Me tab, with the watch near and linked or not. */
    MainActivity openMeTab(boolean linked) throws Exception {
        watch.inRange = linked;
        service = host.startServices();
        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        host.run(500);
        MainActivity main = mainScreen.get();
        if (linked) {
            watch.advertise(-50);
            assertTrue(host.waitUntil(service::isSyncing, 8000));
        }
        ((ViewGroup) main.findViewById(R.id.main_bottom_layout)).getChildAt(3).performClick();
        host.run(500);
        return main;
    }

    static void clickRow(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    Activity nextStarted() throws Exception {
        List<Activity> started = host.launchStarted();
        return started.isEmpty() ? null : started.get(started.size() - 1);
    }

    @Test
    public void meTabShowsTheNameAndItsRowsOpenTheirScreens() throws Exception {
        WatchSettings.getInstance().setWatchName("Ann");
        MainActivity main = openMeTab(true);
        assertEquals("Ann", ((TextView) main.findViewById(R.id.my_name)).getText().toString());
        List<String> texts = Host.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.mine_target)));
        clickRow(main, R.id.fragment_mine_listview, 0);
        assertTrue(nextStarted() instanceof TargetActivity);
        clickRow(main, R.id.fragment_mine_listview, 2);
        assertTrue(nextStarted() instanceof EqSettingActivity);
        clickRow(main, R.id.fragment_mine_listview, 4);
        assertTrue(nextStarted() instanceof SystemSetActivity2);
    }

    @Test
    public void targetWithoutALinkOffersTheSearch() throws Exception {
        MainActivity main = openMeTab(false);
        clickRow(main, R.id.fragment_mine_listview, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.set_confirm_tv).performClick();
        assertTrue(nextStarted() instanceof SearchActivity);
    }

    @Test
    public void aNewStepGoalIsStoredAndSentOnLeaving() throws Exception {
        MainActivity main = openMeTab(true);
        clickRow(main, R.id.fragment_mine_listview, 0);
        ActivityController<TargetActivity> screen = Robolectric.buildActivity(TargetActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        host.run(500);
        TargetActivity target = screen.get();
        clickRow(target, R.id.eq_listview, 1);
        cn.pritenix.app.view.wheel.WheelView wheel = (cn.pritenix.app.view.wheel.WheelView)
                ShadowDialog.getLatestDialog().findViewById(R.id.wheelView);
        wheel.setCurrentItem(19); // 10000 steps
        ShadowDialog.getLatestDialog().findViewById(R.id.min_message_show_confrim_tv).performClick();
        watch.received.clear();
        screen.pause().stop().destroy();
        host.run(1000);
        assertEquals(10000, WatchSettings.getInstance().getUserStepTarget());
        byte[] goal = watch.receivedOf(0x0A, 0x01).get(0);
        assertEquals(0x2710, (goal[6] & 0xFF) | (goal[7] & 0xFF) << 8);
    }

    @Test
    public void aLegacyWatchsSleepGoalIsStoredAndTheGoalsSentOnLeaving() throws Exception {
        // The watch paired before is a legacy model.
        watch = new WatchStandIn(app, ADDRESS, WatchStandIn.MODEL_P1006);
        WatchSettings.getInstance().setHexCode("02010606FF5031303036");
        MainActivity main = openMeTab(true);
        clickRow(main, R.id.fragment_mine_listview, 0);
        ActivityController<TargetActivity> screen = Robolectric.buildActivity(TargetActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        host.run(500);
        TargetActivity target = screen.get();
        clickRow(target, R.id.eq_listview, 2);
        ((SmartTargetView) ShadowDialog.getLatestDialog().findViewById(R.id.smart_wheelView)).setSelectedTime(7, 30);
        ShadowDialog.getLatestDialog().findViewById(R.id.min_message_show_target_confrim_tv).performClick();
        host.run(100);
        String shown = "7" + app.getString(R.string.company_hour) + "30" + app.getString(R.string.company_min);
        assertTrue(Host.visibleTexts(target).toString(), Host.visibleTexts(target).contains(shown));
        watch.received.clear();
        screen.pause().stop().destroy();
        host.run(1000);
        assertEquals(450, WatchSettings.getInstance().getUserSleepTarget());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "UPDATE_DATA".equals(i.getAction())));
        byte[] goal = watch.receivedOf(0x0A, 0x01).get(0);
        assertEquals(10000, (goal[6] & 0xFF) | (goal[7] & 0xFF) << 8);
    }

    @Test
    public void deviceSettingsShowTheLinkAndBatteryAndDisconnect() throws Exception {
        watch.battery = 45;
        MainActivity main = openMeTab(true);
        clickRow(main, R.id.fragment_mine_listview, 2);
        Activity eq = nextStarted();
        host.run(1000);
        ListView list = (ListView) eq.findViewById(R.id.eq_listview);
        TextView battery = (TextView) list.getChildAt(2).findViewById(R.id.inner_item_tip_tv);
        assertEquals(R.drawable.icon_half_electric,
                shadowOf(battery.getCompoundDrawables()[2]).getCreatedFromResId());
        List<String> texts = Host.visibleTexts(eq);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.play_connect_tip)));
        clickRow(eq, R.id.eq_listview, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.set_confirm_tv).performClick();
        host.run(2000);
        assertTrue(!service.isSyncing());
        texts = Host.visibleTexts(eq);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.play_dis_connect_tip)));
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.play_to_connect_tip)));
    }

    @Test
    @Config(shadows = {FileImageDecoder.class, ScannerStandIn.class})
    public void aCameraPhotoCroppedBecomesTheAvatarOnTheMeTab() throws Exception {
        MediaStandIn media = Robolectric.buildContentProvider(MediaStandIn.class).create(MediaStore.AUTHORITY).get();
        MainActivity main = openMeTab(false);
        main.findViewById(R.id.fragment_mine_round_layout).performClick();
        Activity profile = nextStarted();
        clickRow(profile, R.id.eq_listview, 1);
        Activity avatar = nextStarted();
        avatar.findViewById(R.id.right_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_avatar_camera).performClick();
        // The camera app writes its photo to EXTRA_OUTPUT and answers OK.
        ShadowActivity.IntentForResult camera = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(avatar).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The crop app is handed that photo and answers with the square bitmap in "data".
        ShadowActivity.IntentForResult crop = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        File photo = new File(crop.intent.getData().getPath());
        assertEquals(media.files.get(0), photo);
        shadowOf(avatar).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
        host.run(1500);
        // Saved to the app's picture folder and to the gallery; once scanned, the file's path is stored.
        File[] saved = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0 && media.files.get(1).length() > 0);
        assertEquals(saved[0].getPath(), WatchSettings.getInstance().getUserInfoHeadImageUrl());
        assertTrue(!photo.exists());
        // Back twice: the Me tab comes to the front again and shows the new avatar.
        avatar.finish();
        profile.finish();
        mainScreen.pause().stop().restart().resume();
        host.run(100);
        ImageView shown = (ImageView) main.findViewById(R.id.fragment_mine_round_img);
        assertEquals(320, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    /** The system's media store: a scanned path or an inserted image gets a content Uri whose streams are a file's. */
    public static class MediaStandIn extends ContentProvider {
        final List<File> files = new ArrayList<>();

        Uri add(String collection, File file) {
            files.add(file);
            Uri uri = Uri.parse("content://media/external/" + collection + "/" + files.size());
            ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
            resolver.registerOutputStreamSupplier(uri, () -> open(() -> new FileOutputStream(file)));
            resolver.registerInputStreamSupplier(uri, () -> open(() -> new FileInputStream(file)));
            return uri;
        }

        static <T> T open(Callable<T> stream) {
            try {
                return stream.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add("file", new File(arg)));
            return out;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return add("images/media", new File(getContext().getCacheDir(), "media" + files.size()));
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The system's media scanner: it answers each scan later, on the main thread here. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerStandIn {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, null));
            }
        }
    }

    /**
     * Robolectric's legacy image decoder lacks the file-descriptor entry of API 35's ImageDecoder (it returns
     * null, so MediaStore.Images.Media.insertImage(path) throws); this one reads the file as a stream.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                ImageDecoder.Source source) {
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[16384], source);
        }
    }
}
