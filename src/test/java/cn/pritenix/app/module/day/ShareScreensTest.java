/*
 * Runs the share flow on three screens: the Day tab of MainActivity, FullDayModeActivity and
 * WeekActivity. Each screen taps its share icon, waits for the screenshot file under external
 * storage, checks that the popup board shows, taps a platform label and reads the latest toast.
 * setUp records the watch in WatchSettings and starts the services before any screen is launched.
 * ShareAction.answer is a static value shared by all tests. Each step sets it before sharing, and
 * the @After method puts SUCCESS back so the next test does not inherit FAIL.
 */
package cn.pritenix.app.module.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.PopupWindow;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.bean.SleepRecord;
import cn.pritenix.app.module.analysis.WeekActivity;
import cn.pritenix.app.module.main.MainActivity;
import cn.pritenix.app.util.CalendarDays;

import com.smart.smartutils.ble.WatchStandIn;
import com.smart.smartutils.config.WatchSettings;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * The share icon of the day, full-day and week screens: the screenshot saved, the share board shown, the
 * chosen platform's answer shown as a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {
    Application app;
    Host host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
        // The instance is not kept; only its construction with this address and model is needed
        // here.
        new WatchStandIn(app, "C0:FF:EE:00:00:01", WatchStandIn.MODEL_P0002);
        // Same address, model hex code and two device slots as DayTabTest's openDayTab uses for
        // the returning user.
        WatchSettings.getInstance().setDeviceUuid("C0:FF:EE:00:00:01");
        WatchSettings.getInstance().setDeviceBeforeUuid("C0:FF:EE:00:00:01");
        WatchSettings.getInstance().setHexCode("02010606FF5030303032");
        // Services start before any screen is launched in the test.
        host.startServices();
        // A phone whose shared storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void answerSuccessAgain() {
        // Without this reset, a later test would start with the FAIL answer left by the week
        // screen.
        ShareAction.answer = ShareAction.SUCCESS;
    }

    /** Taps the share icon, then the platform on the board that opens; returns the toast shown. */
    String share(Activity screen, int iconId, String platform) throws Exception {
        // The file is deleted first, so the wait below only passes if this tap writes it anew.
        File saved = new File(Environment.getExternalStorageDirectory(), "sdcard/Smart/screen.png");
        saved.delete();
        screen.findViewById(iconId).performClick();
        // Fails the test if no screenshot appears within 3000 ms.
        assertTrue(host.waitUntil(saved::exists, 3000));
        // The board is found as the application's most recent popup window, whichever screen
        // opened it.
        PopupWindow board = shadowOf(app).getLatestPopupWindow();
        assertNotNull(board);
        assertTrue(board.isShowing());
        // The platform is picked by its visible label on the board, not by a view id.
        Host.findText(board.getContentView(), platform).performClick();
        // Half a second lets the answer reach the screen and its toast be posted before it is
        // read.
        host.run(500);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachScreenSharesItsScreenshotAndShowsThePlatformsAnswer() throws Exception {
        // The first screen uses the default SUCCESS answer; the label "Weibo" maps to
        // SHARE_MEDIA.SINA.
        MainActivity main = (MainActivity) host.launch(new Intent(app, MainActivity.class));
        assertEquals(app.getString(R.string.share_success), share(main, R.id.fragment_day_title_share_img, "Weibo"));
        assertEquals(SHARE_MEDIA.SINA, ShareAction.lastPlatform);

        ShareAction.answer = ShareAction.CANCEL;
        // The full-day screen gets today's date under CURRENT_DATA and reuses the Day tab's share
        // icon id.
        Activity day = host.launch(new Intent(app, FullDayModeActivity.class).putExtra("CURRENT_DATA", new Date()));
        assertEquals(app.getString(R.string.share_cancel), share(day, R.id.fragment_day_title_share_img, "Facebook"));
        assertEquals(SHARE_MEDIA.FACEBOOK, ShareAction.lastPlatform);

        ShareAction.answer = ShareAction.FAIL;
        // The week screen is given a grid from CalendarDays.buildWeekGrid(0), cast to ArrayList
        // for the extra, with position 0.
        Activity week = host.launch(new Intent(app, WeekActivity.class)
                .putExtra(SleepRecord.EXTRA_KEY, (ArrayList<SleepRecord>) CalendarDays.buildWeekGrid(0))
                .putExtra(SleepRecord.POSITION_KEY, 0));
        // One second passes before the share icon is tapped.
        host.run(1000);
        // Unlike the other two screens, the week screen's share icon has the id fr_right_share.
        assertEquals(app.getString(R.string.share_fail), share(week, R.id.fr_right_share, "Twitter"));
        assertEquals(SHARE_MEDIA.TWITTER, ShareAction.lastPlatform);
    }
}
