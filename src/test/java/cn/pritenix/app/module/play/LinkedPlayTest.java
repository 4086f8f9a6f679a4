package cn.pritenix.app.module.play;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.module.main.IndexActivity;
import cn.pritenix.app.module.main.MainActivity;

import com.smart.smartutils.ble.WatchStandIn;
import com.smart.smartutils.config.WatchSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared set-up of the Play tab tests: the app started as a returning user of the watch stand-in, on the
 * Play tab, with the watch linked or out of range.
 */
public abstract class LinkedPlayTest {
    static final String ADDRESS = "C0:FF:EE:00:00:01";
    protected Application app;
    protected Host host;
    protected WatchStandIn watch;
    protected MainActivity main;
    protected ListView list;

    /** Starts the app as a returning user of a watch with this model code and opens the Play tab. */
    protected void openPlayTab(String model, boolean linked) throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
        watch = new WatchStandIn(app, ADDRESS, model);
        watch.inRange = linked;
        WatchSettings.getInstance().setDeviceUuid(ADDRESS);
        WatchSettings.getInstance().setDeviceBeforeUuid(ADDRESS);
        WatchSettings.getInstance().setHexCode("02010606FF50303030" + model);
        host.startServices();
        Activity splash = Robolectric.buildActivity(IndexActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        host.waitUntil(splash::isFinishing, 5000);
        main = (MainActivity) host.launchStarted().get(0);
        if (linked) {
            watch.advertise(-50);
            assertTrue(host.waitUntil(() -> main.getBleService().isSyncing(), 8000));
            // The packets the link starts with have gone out once a second passes without one.
            for (int n = -1, i = 0; n != watch.received.size() && i < 10; i++) {
                n = watch.received.size();
                host.run(1000);
            }
        }
        ((ViewGroup) main.findViewById(R.id.main_bottom_layout)).getChildAt(2).performClick();
        host.run(500);
        list = (ListView) main.findViewById(R.id.fragment_play_listview);
        shadowOf(list).populateItems();
    }

    /** Taps the Play row with this title and returns the screen the app asked for, if any. */
    protected Intent tapRow(int title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((cn.pritenix.app.bean.BaseBean) list.getAdapter().getItem(i)).getTitleRes() == title) {
                shadowOf(list).performItemClick(i);
            }
        }
        host.run(300);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the screen of the Play row with this title, as the system starts it. */
    protected Activity openRow(int title) throws Exception {
        return host.launch(tapRow(title));
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Every packet the watch received with this group and sub-command, the last one in hex. */
    protected String sent(int group, int sub) {
        java.util.List<byte[]> list = watch.receivedOf(group, sub);
        return list.isEmpty() ? null : WatchStandIn.hex(list.get(list.size() - 1));
    }
}
