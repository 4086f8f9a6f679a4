package cn.pritenix.app.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.bean.KeyValueBean;

import com.smart.smartutils.ble.WatchStandIn;
import com.smart.smartutils.config.DatabaseHelper;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.model.ConfigItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Scan and pick a watch (SearchActivity), then confirm on the watch (ConnectTipActivity), with the watch stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchConnectTest {
    static final String ADDRESS = "C0:FF:EE:00:00:01";
    Application app;
    Host host;
    WatchStandIn watch;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
        watch = new WatchStandIn(app, ADDRESS, WatchStandIn.MODEL_P0006);
        host.startServices();
    }

    SearchActivity search() throws Exception {
        SearchActivity search = (SearchActivity) host.launch(new Intent(app, SearchActivity.class));
        // A second, weaker watch at -80 advertises first. The stronger watch at -50 reaching row 0
        // therefore shows the list is sorted by strength, not by arrival.
        new WatchStandIn(app, "C0:FF:EE:00:00:02", WatchStandIn.MODEL_P0006).advertise(-80);
        watch.advertise(-50);
        // 200 ms of looper time lets the scan results reach the list.
        host.run(200);
        return search;
    }

    /** Lets looper time pass, in steps of 100 ms, until the condition holds or the time is up. */
    boolean within(java.util.function.BooleanSupplier condition, long millis) {
        // The condition is checked before each 100 ms step and once more at the end, so 5000 ms
        // allows up to 50 steps and the result is the condition's final value.
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 100) {
            host.run(100);
        }
        return condition.getAsBoolean();
    }

    void tapRow(SearchActivity search, int row) {
        ListView list = (ListView) search.findViewById(R.id.search_listView);
        // Measuring and laying out the list at 480 by 800 creates its child rows, so getChildAt
        // returns a view to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(row), row, row);
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theWatchesAreListedStrongestFirstAndATapConnectsToTheConfirmScreen() throws Exception {
        SearchActivity search = search();
        ListView list = (ListView) search.findViewById(R.id.search_listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(ADDRESS, ((KeyValueBean) list.getAdapter().getItem(0)).getAddress());
        tapRow(search, 0);
        assertTrue(Host.visibleTexts(search).toString(), within(search::isFinishing, 5000));
        assertEquals(ConnectTipActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aWatchThatNeverAnswersGetsTheRetryDialogWhoseRetryConnectsAgain() throws Exception {
        // Out of range, the watch never answers the connect attempt.
        watch.inRange = false;
        SearchActivity search = search();
        tapRow(search, 0);
        // 31 seconds of looper time runs past the connect timeout.
        host.run(31000);
        // The retry dialog is up, then the watch comes back in range and retry connects.
        watch.inRange = true;
        android.app.Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        retry.findViewById(R.id.connect_again_confirm_tv).performClick();
        assertTrue(within(search::isFinishing, 5000));
    }

    @Test
    public void aSuccessfulConnectShowsNoRetryDialogLater() throws Exception {
        // A P0001 watch: the search screen stays open after it connects.
        WatchStandIn other = new WatchStandIn(app, "C0:FF:EE:00:00:03", "31");
        SearchActivity search = (SearchActivity) host.launch(new Intent(app, SearchActivity.class));
        other.advertise(-40);
        host.run(200);
        tapRow(search, 0);
        host.run(31000);
        // Still syncing after the same 31 seconds shows that the connection held.
        assertTrue(host.bleService.isSyncing());
        assertFalse(search.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDeniedPermissionClosesTheSearch() throws Exception {
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        SearchActivity search = (SearchActivity) host.launch(new Intent(app, SearchActivity.class));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(search).getLastRequestedPermission();
        // The permission result is fed to the activity by hand, with the request code it asked
        // with.
        search.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(search.isFinishing());
    }

    @Test
    public void pullingToRescanWithBluetoothOffStopsTheSpinner() throws Exception {
        SearchActivity search = search();
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        search.refreshLayout.setRefreshing(true);
        search.onRefresh();
        // 3.5 seconds lets the rescan attempt finish and the spinner stop while Bluetooth is off.
        host.run(3500);
        assertFalse(search.refreshLayout.isRefreshing());
        assertEquals(0, ((ListView) search.findViewById(R.id.search_listView)).getAdapter().getCount());
    }

    /** Picks the watch, which asks its owner and answers nothing yet, and opens the confirm screen. */
    Activity confirmScreen() throws Exception {
        // With no authorisation set, the watch sends no answer, so the confirm screen stays
        // waiting.
        watch.authorise = null;
        tapRow(search(), 0);
        host.run(3000);
        return host.launch(nextStarted());
    }

    List<String> startedNames() {
        List<String> started = new ArrayList<>();
        Intent next;
        while ((next = nextStarted()) != null) {
            // Each intent taken is put at the front, so the list is the reverse of the order
            // getNextStartedActivity returned them in.
            started.add(0, next.getComponent().getShortClassName());
        }
        return started;
    }

    @Test
    public void theWatchAuthorisingAFirstPairingOpensTheHandsAndTimeGuideAndStoresIt() throws Exception {
        // As on the first launch, when the splash turned the navigation on.
        WatchSettings.getInstance().setNavigation(true);
        Activity tip = confirmScreen();
        assertTrue(Host.visibleTexts(tip).contains(app.getString(R.string.connect_tip)));
        // The frame ending 0x13 plays the watch's approval; the other test sends 0x14 for a
        // refusal.
        watch.notifyFrame(0x0A, 0x01, 0x13);
        host.run(500);
        assertTrue(tip.isFinishing());
        assertEquals("[.module.play.timing.FirstTimeActivity, .module.guide.TimeGuideActivity]", startedNames().toString());
        ConfigItem item = new ConfigItem();
        item.setValue(ADDRESS);
        assertTrue(host.waitUntil(() -> new DatabaseHelper(app).watchDao.hasUuid(item), 5000));
        // The confirm screen is gone, and its timeout with it: the watch stays linked.
        host.run(15000);
        assertTrue(host.bleService.isSyncing());
    }

    @Test
    public void aWatchSeenBeforeClosesTheSearchAndTheRefusalOrTimeoutDisconnects() throws Exception {
        ConfigItem item = new ConfigItem();
        item.setValue(ADDRESS);
        // Storing the address first makes this a watch seen before.
        new DatabaseHelper(app).watchDao.insertUuid(item);
        Activity tip = confirmScreen();
        watch.notifyFrame(0x0A, 0x01, 0x13);
        host.run(500);
        assertTrue(tip.isFinishing());
        // No screens are started: a watch seen before does not reopen the first-run flow.
        assertEquals("[]", startedNames().toString());
        List<String> sent = new ArrayList<>();
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            sent.add(broadcast.getAction());
        }
        assertTrue(sent.toString(), sent.containsAll(java.util.Arrays.asList("FINISH_ACTIVITY", "RECREATE_MAINACTIVITY")));

        tip = host.launch(new Intent(app, ConnectTipActivity.class));
        watch.notifyFrame(0x0A, 0x01, 0x14);
        host.run(500);
        assertTrue(tip.isFinishing());
        // The refusal makes the app send the watch exactly one 0x0A 0x04 frame.
        assertEquals(1, watch.receivedOf(0x0A, 0x04).size());

        tip = host.launch(new Intent(app, ConnectTipActivity.class));
        // With no answer at all, the confirm screen closes itself within 15 seconds.
        host.run(15000);
        assertTrue(tip.isFinishing());
    }
}
