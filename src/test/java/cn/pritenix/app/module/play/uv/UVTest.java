package cn.pritenix.app.module.play.uv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.view.ShareBoardPopup;
import cn.pritenix.app.view.UVRingView;

import com.smart.smartutils.ble.WatchStandIn;
import com.smart.smartutils.config.DataManager;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.model.WatchData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The UV screen opened from the Play tab: the latest stored level with its hints and the history, a
 * reading asked of the watch, and the share button.
 */
@RunWith(RobolectricTestRunner.class)
public class UVTest {
    static final String ADDRESS = "C0:FF:EE:00:00:01";
    Application app;
    Host host;
    /**
     * Shared by every test; setUp gives the settings this watch as both the current and the
     * previous device before any screen opens.
     */
    WatchStandIn watch;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
        // A watch of category 2, which measures UV.
        watch = new WatchStandIn(app, ADDRESS, WatchStandIn.MODEL_P0006);
        WatchSettings.getInstance().setDeviceUuid(ADDRESS);
        WatchSettings.getInstance().setDeviceBeforeUuid(ADDRESS);
        WatchSettings.getInstance().setHexCode("02010606FF5030303036");
    }

    /** Starts the app as a returning user with the watch nearby and taps the Play tab's UV row. */
    UVActivity openUv() throws Exception {
        // Row 1 of the Play tab is the UV row; the screen that row starts is then launched by
        // hand.
        host.openPlayRow(watch, 1);
        return (UVActivity) host.launchStarted().get(0);
    }

    static void store(int level, long time) {
        WatchData data = new WatchData();
        data.setUvIndex(level);
        data.updateFromTimestamp(time);
        DataManager.getInstance(RuntimeEnvironment.getApplication()).insertWatchData(data);
    }

    static int levelShown(UVActivity uv, int row) {
        ListAdapter adapter = ((ListView) uv.findViewById(R.id.uv_listView)).getAdapter();
        // Asking the adapter for a row view with no recycled view reads the list's data even when
        // no rows are laid out.
        TextView index = (TextView) adapter.getView(row, null, null).findViewById(R.id.tv_uv_index);
        return Integer.parseInt(index.getText().toString());
    }

    @Test
    public void theLatestLevelAndTheHistoryShowNewestFirst() throws Exception {
        long now = System.currentTimeMillis();
        // Two readings an hour apart, the older at 2 and the newer at 8, so newest-first order is
        // the reverse of insertion.
        store(2, now - 7200000);
        store(8, now - 3600000);
        UVActivity uv = openUv();
        assertEquals(8, ((UVRingView) uv.findViewById(R.id.iv_uv_view)).getUVValue());
        assertEquals(app.getString(R.string.uv_prompt3), ((TextView) uv.findViewById(R.id.tv_uv_point)).getText().toString());
        assertTrue(uv.findViewById(R.id.iv_uv_umbrella).isSelected());
        assertFalse(uv.findViewById(R.id.iv_uv_hat).isSelected());
        assertEquals(2, ((ListView) uv.findViewById(R.id.uv_listView)).getAdapter().getCount());
        assertEquals(8, levelShown(uv, 0));
        assertEquals(2, levelShown(uv, 1));
    }

    @Test
    public void aReadingAskedOfTheWatchIsShownAndStored() throws Exception {
        store(2, System.currentTimeMillis() - 3600000);
        UVActivity uv = openUv();
        watch.uvTimes100 = 1120;
        uv.findViewById(R.id.tv_uv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set_confirm_tv).performClick();
        UVRingView ring = (UVRingView) uv.findViewById(R.id.iv_uv_view);
        // Both the ring and the first row must reach 11, since the reading arrives from the watch
        // rather than at once.
        assertTrue(host.waitUntil(() -> ring.getUVValue() == 11 && levelShown(uv, 0) == 11, 3000));
        assertEquals(app.getString(R.string.uv_prompt4), ((TextView) uv.findViewById(R.id.tv_uv_point)).getText().toString());
        assertEquals(11, DataManager.getInstance(app).getWatchDataPage(null, 0, true, 1).get(0).getUvIndex());
        // Two rows in all: the reading stored earlier plus the new one.
        assertEquals(2, DataManager.getInstance(app).getWatchDataList(null, 0, true).size());
        host.run(3000);
        // After 3 more seconds, the reading dialog has closed on its own.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPullReloadsTheHistoryOnceAndStopsTheSpinner() throws Exception {
        store(4, System.currentTimeMillis() - 3600000);
        UVActivity uv = openUv();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) uv.findViewById(R.id.uv_refresh);
        // The refresh listener is called directly, so the spinner is started by hand to check that
        // the reload stops it.
        refresh.setRefreshing(true);
        uv.onRefresh();
        host.run(1500);
        // One row after the reload shows that the single stored reading was not added twice.
        assertEquals(1, ((ListView) uv.findViewById(R.id.uv_listView)).getAdapter().getCount());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void theShareButtonOpensTheBoardWhosePlatformButtonsShareThere() throws Exception {
        UVActivity uv = openUv();
        String[] names = app.getResources().getStringArray(R.array.share_platform_names);
        SHARE_MEDIA[] expected = {SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE,
                SHARE_MEDIA.SINA, SHARE_MEDIA.TWITTER, SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.LINE, SHARE_MEDIA.INSTAGRAM};
        for (int i = 0; i < names.length; i++) {
            // The board is reopened on every pass because tapping a platform closes it.
            uv.findViewById(R.id.right_layout).performClick();
            host.run(500);
            PopupWindow board = shadowOf(app).getLatestPopupWindow();
            assertTrue(board instanceof ShareBoardPopup);
            assertTrue(board.isShowing());
            // Resetting the recorded platform and the toasts means each pass's checks see only its
            // own tap.
            ShareAction.lastPlatform = null;
            ShadowToast.reset();
            Host.findText(board.getContentView(), names[i]).performClick();
            host.run(200);
            assertFalse(board.isShowing());
            // The expected array follows the order of the share_platform_names resource; on a
            // mismatch, the failure names the button.
            assertEquals(names[i], expected[i], ShareAction.lastPlatform);
            assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        }
    }
}
