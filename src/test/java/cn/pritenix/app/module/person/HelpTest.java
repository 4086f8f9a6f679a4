/*
 * Robolectric test of the help flow, running from the main screen to a question's detail. With the
 * paired P0002 watch linked, a low-battery report of 10 brings up the main screen's dialog, whose
 * confirm opens HelpActivity. Its first group is expanded and its texts checked. The first child
 * is then clicked to open HelpDetailActivity, which shows the question's title and answer. The
 * number of text rows on that screen is compared with the question's array resource.
 */
package cn.pritenix.app.module.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.module.main.MainActivity;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Help: opened from the main screen's low-battery dialog, its question groups for the watch model, and a
 * question's detail texts.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    static final String ADDRESS = "C0:FF:EE:00:00:01";

    @Test
    public void lowBatteryDialogOpensHelpWhoseQuestionShowsItsDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host host = new Host(app).grantAll();
        WatchStandIn watch = new WatchStandIn(app, ADDRESS, WatchStandIn.MODEL_P0002);
        watch.pairedBefore();
        BleService service = host.startServices();
        host.launch(new Intent(app, MainActivity.class));
        // The low-battery report is sent only after the link, when syncing has begun and the
        // firmware version is known.
        assertTrue(host.waitUntil(() -> service.isSyncing() && service.getFirmwareVersion() != null, 8000));
        watch.reportLowBattery(10);
        // 500 ms lets the report reach the main screen and its dialog show.
        host.run(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.lowpower_dialog_notifly_confrim1).performClick();
        // The help screen is the last activity started by the dialog's confirm.
        List<Activity> started = host.launchStarted();
        Activity help = started.get(started.size() - 1);
        assertTrue(help instanceof HelpActivity);

        ExpandableListView list = (ExpandableListView) help.findViewById(R.id.list);
        list.expandGroup(0);
        // 100 ms lets the expanded group's children be laid out before the texts are read.
        host.run(100);
        List<String> texts = Host.visibleTexts(help);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.introduction_product)));
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.normal_qustion)));
        assertTrue(texts.toString(), texts.contains("Connecting your watch"));
        // The first question of the first group.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        // getChildAt takes an index among the views on screen, so the first visible position is
        // subtracted.
        View child = list.getChildAt(flat - list.getFirstVisiblePosition());
        list.performItemClick(child, flat, list.getItemIdAtPosition(flat));
        started = host.launchStarted();
        Activity detail = started.get(0);
        assertTrue(detail instanceof HelpDetailActivity);
        texts = Host.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("Turn on Bluetooth"));
        assertTrue(texts.toString(),
                texts.contains("Turn on Bluetooth on your phone and keep the watch close to it."));
        // The detail screen adds one row per two entries of product_question0; an array of 6
        // entries would give 3 rows.
        assertEquals(app.getResources().obtainTypedArray(R.array.product_question0).length() / 2,
                ((android.view.ViewGroup) detail.findViewById(R.id.ll_context)).getChildCount());
    }
}
