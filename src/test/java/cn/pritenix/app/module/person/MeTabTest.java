/*
 * Robolectric tests of the main screen's Me tab and the screens it opens. setUp stores a paired
 * P0002 watch in WatchSettings. openMeTab starts the services and builds MainActivity, linking the
 * watch when asked, then clicks the fourth bottom-bar button. The goal tests click through
 * openTarget and then destroy the target screen, checking the value stored and the 0x0A 0x01
 * packet the watch receives. The avatar tests answer the camera, gallery and crop intents by hand
 * and check the picture folder and the stored image path. mainScreen and service are set by
 * openMeTab and read later by the tests.
 */
package cn.pritenix.app.module.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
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
import com.smart.smartutils.log.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The Me tab of the main screen and the screens it opens: the target screen, device settings, the avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    static final String ADDRESS = "C0:FF:EE:00:00:01";
    Application app;
    Host host;
    WatchStandIn watch;
    /**
     * Set by openMeTab so the tests can read the link state.
     */
    BleService service;
    /**
     * Kept so the avatar test can bring the main screen back through its lifecycle.
     */
    ActivityController<MainActivity> mainScreen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
        watch = new WatchStandIn(app, ADDRESS, WatchStandIn.MODEL_P0002);
        // A watch paired before: the service links it again when it is near.
        WatchSettings.getInstance().setDeviceUuid(ADDRESS);
        WatchSettings.getInstance().setDeviceBeforeUuid(ADDRESS);
        // Advertising data of the paired watch; the legacy test stores its own before opening the
        // tab.
        WatchSettings.getInstance().setHexCode("02010606FF5030303032");
        // As at a new start, the picture folder is looked up again under this run's storage.
        FileUtil.savePath = "";
    }

    /** The main screen on its Me tab, with the watch near and linked or not. */
    MainActivity openMeTab(boolean linked) throws Exception {
        // A watch out of range never answers, which leaves the Me tab without a link.
        watch.inRange = linked;
        service = host.startServices();
        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // 500 ms lets the services and the main screen settle before the watch advertises.
        host.run(500);
        MainActivity main = mainScreen.get();
        if (linked) {
            // The watch advertises only now, after the service is already running, so the service
            // finds it and starts to sync.
            watch.advertise(-50);
            assertTrue(host.waitUntil(service::isSyncing, 8000));
        }
        ((ViewGroup) main.findViewById(R.id.main_bottom_layout)).getChildAt(3).performClick();
        host.run(500);
        return main;
    }

    /** The goals screen, opened from the Me tab's first row with the watch linked. */
    ActivityController<TargetActivity> openTarget() throws Exception {
        // Row 0 of the Me list opens the goals screen once the link is up.
        clickRow(openMeTab(true), R.id.fragment_mine_listview, 0);
        // The screen is built from the started intent under a controller, so a test can destroy it
        // to run its send-on-leave code.
        ActivityController<TargetActivity> screen = Robolectric.buildActivity(TargetActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        host.run(500);
        return screen;
    }

    static void clickRow(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // The row view comes from the adapter, and its position is passed as both the position and
        // the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    Activity nextStarted() throws Exception {
        List<Activity> started = host.launchStarted();
        // Only the last activity started is returned, or null when none was started.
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
        // Row 2 opens the device settings and row 4 the system settings.
        clickRow(main, R.id.fragment_mine_listview, 2);
        assertTrue(nextStarted() instanceof EqSettingActivity);
        clickRow(main, R.id.fragment_mine_listview, 4);
        assertTrue(nextStarted() instanceof SystemSetActivity2);
    }

    @Test
    public void targetWithoutALinkOffersTheSearch() throws Exception {
        MainActivity main = openMeTab(false);
        clickRow(main, R.id.fragment_mine_listview, 0);
        // Without a link, row 0 shows a dialog, and its confirm opens the search screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.set_confirm_tv).performClick();
        assertTrue(nextStarted() instanceof SearchActivity);
    }

    @Test
    public void aNewStepGoalIsStoredAndSentOnLeaving() throws Exception {
        ActivityController<TargetActivity> screen = openTarget();
        TargetActivity target = screen.get();
        clickRow(target, R.id.eq_listview, 1);
        cn.pritenix.app.view.wheel.WheelView wheel = (cn.pritenix.app.view.wheel.WheelView)
                ShadowDialog.getLatestDialog().findViewById(R.id.wheelView);
        wheel.setCurrentItem(19); // 10000 steps
        ShadowDialog.getLatestDialog().findViewById(R.id.min_message_show_confrim_tv).performClick();
        // Earlier packets are cleared so that only the packets sent on leaving are checked.
        watch.received.clear();
        // Leaving the screen stores the goal and sends it to the watch.
        screen.pause().stop().destroy();
        host.run(1000);
        assertEquals(10000, WatchSettings.getInstance().getUserStepTarget());
        byte[] goal = watch.receivedOf(0x0A, 0x01).get(0);
        // Bytes 6 and 7 hold the step goal low byte first: 0x10 and 0x27 give 0x2710, which is
        // 10000.
        assertEquals(0x2710, (goal[6] & 0xFF) | (goal[7] & 0xFF) << 8);
    }

    @Test
    public void aLegacyWatchsSleepGoalIsStoredAndTheGoalsSentOnLeaving() throws Exception {
        // The watch paired before is a legacy model.
        watch = new WatchStandIn(app, ADDRESS, WatchStandIn.MODEL_P1006);
        WatchSettings.getInstance().setHexCode("02010606FF5031303036");
        ActivityController<TargetActivity> screen = openTarget();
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
        // Leaving also broadcasts UPDATE_DATA.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "UPDATE_DATA".equals(i.getAction())));
        byte[] goal = watch.receivedOf(0x0A, 0x01).get(0);
        // Only the sleep goal was picked, yet the packet still carries 10000 steps.
        assertEquals(10000, (goal[6] & 0xFF) | (goal[7] & 0xFF) << 8);
    }

    @Test
    public void deviceSettingsShowTheLinkAndBatteryAndDisconnect() throws Exception {
        // A battery of 45 is shown with the half-battery icon.
        watch.battery = 45;
        MainActivity main = openMeTab(true);
        clickRow(main, R.id.fragment_mine_listview, 2);
        Activity eq = nextStarted();
        host.run(1000);
        ListView list = (ListView) eq.findViewById(R.id.eq_listview);
        // Row 2's tip view carries the battery icon as its right-hand compound drawable.
        TextView battery = (TextView) list.getChildAt(2).findViewById(R.id.inner_item_tip_tv);
        assertEquals(R.drawable.icon_half_electric,
                shadowOf(battery.getCompoundDrawables()[2]).getCreatedFromResId());
        List<String> texts = Host.visibleTexts(eq);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.play_connect_tip)));
        // Row 1 asks to disconnect, and its dialog's confirm drops the link within 2000 ms.
        clickRow(eq, R.id.eq_listview, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.set_confirm_tv).performClick();
        host.run(2000);
        assertTrue(!service.isSyncing());
        texts = Host.visibleTexts(eq);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.play_dis_connect_tip)));
        // Once the link is dropped, both the disconnected text and the connect prompt are shown.
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.play_to_connect_tip)));
    }

    /** Native graphics: saving to the gallery decodes the JPEG through ImageDecoder, which legacy graphics lacks. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraPhotoCroppedBecomesTheAvatarOnTheMeTab() throws Exception {
        // The media provider must be in place before the camera entry is created.
        Host.MediaProvider media = host.mediaProvider();
        MainActivity main = openMeTab(false);
        main.findViewById(R.id.fragment_mine_round_layout).performClick();
        Activity profile = nextStarted();
        clickRow(profile, R.id.eq_listview, 1);
        Activity avatar = nextStarted();
        avatar.findViewById(R.id.right_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_avatar_camera).performClick();
        // The camera app writes its photo where EXTRA_OUTPUT points (the media entry of the file) and answers OK.
        ShadowActivity.IntentForResult camera = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is told to write to the first media entry.
        assertEquals(Host.MediaProvider.entry(1), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The scanned path is the file behind that entry; the test writes a 640×480 JPEG there, as
        // the camera would.
        File photo = new File(media.scanned.get(0));
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(avatar).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The crop app is handed that photo and answers with the square bitmap in "data".
        ShadowActivity.IntentForResult crop = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop is handed the camera photo by its file URI.
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        // The crop answers with a 320×320 bitmap under "data", which becomes the avatar.
        shadowOf(avatar).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
        host.run(1500);
        // Saved to the app's picture folder and its path stored.
        File[] saved = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).listFiles();
        // Exactly one picture is written to the app's folder, and its path is the one stored.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals(saved[0].getPath(), WatchSettings.getInstance().getUserInfoHeadImageUrl());
        // The camera's photo file is deleted once the crop is saved.
        assertTrue(!photo.exists());
        // Back twice: the Me tab comes to the front again and shows the new avatar.
        avatar.finish();
        profile.finish();
        // Restarting the main screen makes the Me tab read the stored avatar again.
        mainScreen.pause().stop().restart().resume();
        host.run(100);
        ImageView shown = (ImageView) main.findViewById(R.id.fragment_mine_round_img);
        // A width of 320 shows the crop's bitmap is displayed, not the 640-wide camera photo.
        assertEquals(320, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aCropThatReturnsNothingKeepsTheSavedAvatar() throws Exception {
        // A stored path; no file has to exist there for this check.
        String saved = new File(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)),
                "20260301120000.jpg").getPath();
        WatchSettings.getInstance().setUserInfoHeadImageUrl(saved);
        // The crop app answers OK with no extras.
        cropAGalleryPicture(new Intent());
        // The crop returned no "data", so the stored path is left unchanged.
        assertEquals(saved, WatchSettings.getInstance().getUserInfoHeadImageUrl());
    }

    /** On the avatar screen, picks a gallery picture and lets the crop app answer OK with the given result. */
    void cropAGalleryPicture(Intent cropResult) throws Exception {
        // Starts the avatar screen directly and goes through the gallery and crop requests it
        // makes.
        Activity avatar = host.launch(new Intent(app, UserAvatarActivity.class));
        avatar.findViewById(R.id.right_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_avatar_photos).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(avatar).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(avatar).receiveResult(crop.intent, Activity.RESULT_OK, cropResult);
        // 500 ms lets the save run after the crop result.
        host.run(500);
    }

    @Test
    public void aCropThatCantBeWrittenStoresNoPathToAMissingFile() throws Exception {
        // A plain file stands where the picture folder goes, so the picture can't be written.
        File folder = new File(FileUtil.getSaveDirectory(app));
        // The folder is deleted only if it is empty, and a plain file is created in its place so
        // the write fails.
        assertTrue(folder.delete() && folder.createNewFile());
        cropAGalleryPicture(new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
        // A failed write leaves no path stored.
        assertNull(WatchSettings.getInstance().getUserInfoHeadImageUrl());
    }
}
