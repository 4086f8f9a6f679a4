package cn.pritenix.app.module.play.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.util.SharedPrefsUtil;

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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.util.Collections;

/**
 * The remote shutter: the camera screen opened from the Play tab, the watch kept in camera mode, and the
 * watch's shutter button taking a photo that lands in the app's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    static final String ADDRESS = "C0:FF:EE:00:00:01";
    Application app;
    Host host;
    WatchStandIn watch;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
        watch = new WatchStandIn(app, ADDRESS, WatchStandIn.MODEL_P0002);
        // Id 0 faces back and id 1 faces front; the switch test expects 1 after the first tap and
        // 0 after the second.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        WatchSettings.getInstance().setDeviceUuid(ADDRESS);
        WatchSettings.getInstance().setDeviceBeforeUuid(ADDRESS);
        WatchSettings.getInstance().setHexCode("02010606FF5030303032");
    }

    /** The phone's cameras, as Robolectric's camera shadow reports them. */
    static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Marks the camera as able to turn off its shutter sound.
        info.canDisableShutterSound = true;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Starts the app as a returning user with the watch nearby and taps the Play tab's camera row. */
    ActivityController<CameraActivity> openCamera() throws Exception {
        // Row 3 of the Play tab is the camera row; the assertion below checks where it led.
        host.openPlayRow(watch, 3);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume; the short host run then lets
        // its first messages to the watch go out.
        ActivityController<CameraActivity> screen = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        host.run(500);
        return screen;
    }

    static String[] photos() {
        // list() gives null while the folder does not exist yet, so an empty array stands in and
        // tests can count zero photos.
        String[] names = new File(Environment.getExternalStorageDirectory(), "SMARTMOVT").list();
        return names == null ? new String[0] : names;
    }

    @Test
    public void theShutterButtonTakesAPhotoWhileTheWatchStaysInCameraMode() throws Exception {
        ActivityController<CameraActivity> screen = openCamera();
        // The keep-alive runs on a timer every 5 s.
        assertTrue(host.waitUntil(() -> "24 04 02 08 01 01 0A".equals(last(0x08, 0x01)), 3000));

        watch.pressShutter();
        // The shutter press must produce exactly one file within 5 s.
        assertTrue(host.waitUntil(() -> photos().length == 1, 5000));
        assertTrue(photos()[0].endsWith(".jpeg"));
        AudioManager audio = (AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        // The system stream must not be muted after the photo, so any muting around the shot has
        // been undone.
        assertTrue(host.waitUntil(() -> !audio.isStreamMute(AudioManager.STREAM_SYSTEM), 3000));

        screen.pause().stop();
        host.run(500);
        // After stop, the last message changes from the keep-alive ending "01 0A" to one ending
        // "02 0B".
        assertEquals("24 04 02 08 01 02 0B", last(0x08, 0x01));
        int sent = watch.receivedOf(0x08, 0x01).size();
        // The sleep is real time and longer than the 5 s period, so a keep-alive still running
        // would have raised the count.
        Thread.sleep(5500);
        host.run(500);
        assertEquals(sent, watch.receivedOf(0x08, 0x01).size());
        screen.destroy();
    }

    @Test
    public void withADelaySetThePhotoFollowsTheCountdown() throws Exception {
        // Stored delay position 2 must give a countdown that shows "3" while no photo exists yet.
        SharedPrefsUtil.putInt(app, "cameraDelayPos", 2);
        ActivityController<CameraActivity> screen = openCamera();
        watch.pressShutter();
        TextView countdown = (TextView) screen.get().findViewById(R.id.tv_time);
        assertTrue(host.waitUntil(() -> "3".equals(countdown.getText().toString()), 4000));
        assertEquals(0, photos().length);
        // The photo must still arrive once the countdown ends, within 8 s.
        assertTrue(host.waitUntil(() -> photos().length == 1, 8000));
        screen.pause().stop().destroy();
    }

    @Test
    public void theTimerChoiceIsStoredAndShownAndTheSoundSwitchActs() throws Exception {
        ActivityController<CameraActivity> screen = openCamera();
        CameraActivity camera = screen.get();
        camera.findViewById(R.id.iv_camera_delay).performClick();
        PopupWindow delays = shadowOf(app).getLatestPopupWindow();
        // Picks the "5s" entry of the delay popup; it must be stored as 5 and the delay icon must
        // switch.
        Host.findText(delays.getContentView(), "5s").performClick();
        assertEquals(5, WatchSettings.getInstance().getTakePhotoTime());
        assertEquals(R.drawable.ic_time_5s_click, iconOf(camera, R.id.iv_camera_delay));
        screen.pause().stop().destroy();
        // A fresh activity has to read the stored delay back and show the same icon.
        ActivityController<CameraActivity> again = Robolectric.buildActivity(CameraActivity.class,
                new Intent(app, CameraActivity.class)).setup();
        assertEquals(5, WatchSettings.getInstance().getTakePhotoTime());
        assertEquals(R.drawable.ic_time_5s_click, iconOf(again.get(), R.id.iv_camera_delay));
        camera = again.get();

        // The current value is read first, so the toggle check holds whichever way the sound
        // setting starts.
        boolean voice = WatchSettings.getInstance().isCameraVoice();
        camera.findViewById(R.id.close_sound).performClick();
        assertEquals(!voice, WatchSettings.getInstance().isCameraVoice());
        // The icon must match the new state: the closed-sound icon when sound was on before the
        // tap.
        assertEquals(voice ? R.drawable.icon_sound_close_click : R.drawable.icon_sound_click, iconOf(camera, R.id.close_sound));

        again.pause().stop().destroy();
    }

    @Test
    @Config(shadows = ShownSurfaceView.class)
    public void theCameraSwitchesFocusesOnATapAndTheThumbnailOpensTheLastPhoto() throws Exception {
        // Records the paths handed to the media scanner; the thumbnail check at the end reads
        // them.
        Host.MediaProvider media = host.mediaProvider();
        ActivityController<CameraActivity> screen = openCamera();
        CameraActivity camera = screen.get();
        watch.pressShutter();
        assertTrue(host.waitUntil(() -> photos().length == 1, 5000));

        // The first tap must open id 1, the front camera, and start its preview.
        camera.findViewById(R.id.iv_camera_to_back).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Camera front = CameraManager.getInstance().getCamera();
        assertTrue(shadowOf(front).isPreviewing());
        SurfaceView preview = (SurfaceView) camera.findViewById(R.id.camera_surfaceView);
        // The preview runs on the SurfaceView's holder, which ShownSurfaceView supplies.
        assertEquals(preview.getHolder(), shadowOf(front).getPreviewDisplay());
        // A tap on the preview must request autofocus.
        preview.performClick();
        assertTrue(shadowOf(front).hasRequestedAutoFocus());
        camera.findViewById(R.id.iv_camera_to_back).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // The second tap returns to id 0 and must release the front camera.
        assertTrue(shadowOf(front).isReleased());

        // The thumbnail has the phone's media scanner look at the newest photo, then opens its media entry.
        camera.findViewById(R.id.review_thumbnail).performClick();
        // Polled, because the review screen is started only after the scan.
        assertTrue(host.waitUntil(() -> shadowOf(camera).peekNextStartedActivity() != null, 3000));
        Intent review = shadowOf(camera).getNextStartedActivity();
        assertEquals("com.cooliris.media.action.REVIEW", review.getAction());
        File photo = new File(Environment.getExternalStorageDirectory(), "SMARTMOVT/" + photos()[0]);
        // Exactly one path is scanned: the canonical path of the single photo.
        assertEquals(Collections.singletonList(photo.getCanonicalPath()), media.scanned);
        // The review intent opens media entry 1, the entry the scan produced.
        assertEquals(Host.MediaProvider.entry(1), review.getData());
        screen.pause().stop().destroy();
    }

    /** The window system's part: the preview's SurfaceView has its surface, as on a screen. */
    @Implements(SurfaceView.class)
    public static class ShownSurfaceView extends ShadowSurfaceView {
        /**
         * One holder per shadow, so every getHolder call on the view gives the same object and the
         * preview display comparison can match.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface();

            @Override
            public Surface getSurface() {
                // A real Surface object, so code that asks the holder for its surface gets one
                // instead of none.
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    static int iconOf(Activity activity, int id) {
        // The drawable's shadow keeps the resource id it was loaded from, which lets icons be
        // compared as ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    String last(int group, int sub) {
        java.util.List<byte[]> list = watch.receivedOf(group, sub);
        // null when nothing arrived in that group and sub, otherwise the newest message as spaced
        // hex.
        return list.isEmpty() ? null : WatchStandIn.hex(list.get(list.size() - 1));
    }
}
