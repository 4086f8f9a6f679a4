package cn.pritenix.app.module.play.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.module.play.LinkedPlayTest;
import cn.pritenix.app.view.AlarmItemView;
import cn.pritenix.app.view.wheel.WheelView;

import com.smart.smartutils.alarm.AlarmStore;
import com.smart.smartutils.ble.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The alarms from the Play tab: the list (AlarmEventActivity) read back from the watch, a row's switch saved
 * and sent, and one alarm edited (AlarmEventDetailActivity2 with AlarmActionActivity and RemindActivtiy).
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest extends LinkedPlayTest {
    /**
     * Set by openAlarms, so rowText and any direct use of rows need openAlarms to have run first.
     */
    ListView rows;

    Activity openAlarms() throws Exception {
        Activity screen = openRow(R.string.play_clock);
        // Gives the screen time to fetch the alarms from the watch before the list is read.
        host.run(3500);
        rows = (ListView) screen.findViewById(R.id.lv_notifly_listview);
        // A Robolectric ListView is never laid out, so its row views must be created from the
        // adapter here before getChildAt can return anything.
        shadowOf(rows).populateItems();
        return screen;
    }

    /** The texts of the alarm row at this position: time, label, repeat days. */
    String rowText(int position) {
        // Populated again on each call because the adapter may have changed since openAlarms, for
        // example after an edited alarm's result reaches the list.
        shadowOf(rows).populateItems();
        // Child 0 of a row is the group holding the three texts; child 1 is the switch that the
        // first test clicks.
        ViewGroup texts = (ViewGroup) ((AlarmItemView) rows.getChildAt(position)).getChildAt(0);
        return ((TextView) texts.getChildAt(0)).getText() + " " + ((TextView) texts.getChildAt(1)).getText()
                + " " + ((TextView) texts.getChildAt(2)).getText();
    }

    @Test
    public void theWatchsAlarmsAreListedAndARowsSwitchSavesAndSendsIt() throws Exception {
        openPlayTab(WatchStandIn.MODEL_P0002, true);
        // The watch's second alarm becomes 7:30, so row 1 must read "07:30" with the default label
        // and repeat text.
        watch.alarms[1] = new int[]{7, 30, 0x7C, 0x20 | 0x08 | 1};
        openAlarms();
        // One row per stored alarm; the seeded store holds three, and removing one in the next
        // test leaves two.
        assertEquals(3, rows.getChildCount());
        assertEquals("07:30 " + app.getString(R.string.event_title) + " "
                + app.getString(R.string.alarm_item_title_2), rowText(1));

        ((AlarmItemView) rows.getChildAt(2)).getChildAt(1).performClick();
        // Gives the switch time to save to the store and send to the watch.
        host.run(1000);
        assertTrue(new AlarmStore(app).getAlarm(2).isEnabled());
        // The first 11 bytes of the sent message: 11 pairs of hex digits plus 10 spaces make 32
        // characters.
        assertEquals("24 09 02 09 01 08 00 FE 00 03 01", sent(0x09, 0x01).substring(0, 32));
        // The watch's table must now hold 0x38 as the fourth value of the third alarm.
        assertEquals(0x30 | 0x08, watch.alarms[2][3]);
    }

    @Test
    public void fewerThanThreeStoredAlarmsAreListed() throws Exception {
        openPlayTab(WatchStandIn.MODEL_P0002, true);
        // Removing the third alarm before the screen opens shows that the row count follows the
        // store rather than a fixed three.
        new AlarmStore(app).removeAlarm(2);
        openAlarms();
        assertEquals(2, rows.getChildCount());
    }

    /** Starts the screen the activity asked for with a result, lets the user act on it and hands its result back. */
    void answer(Activity caller, java.util.function.Consumer<Activity> act) throws Exception {
        // Taking the intent removes it from the queue, so the next request from the same caller is
        // seen by the next call.
        Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity child = host.launch(asked);
        act.accept(child);
        // The child has to finish itself when its save is clicked; otherwise the test stops here,
        // before any result is handed back.
        assertTrue(child.isFinishing());
        // receiveResult matches the intent to its request code and calls the caller's
        // onActivityResult with the child's code and data.
        shadowOf(caller).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void anAlarmEditedWithTimeLabelAndDaysIsSavedAndSent() throws Exception {
        openPlayTab(WatchStandIn.MODEL_P0002, true);
        Activity list = openAlarms();
        // Clicking the first row starts the detail screen for a result; the test launches it by
        // hand on the next line.
        shadowOf(rows).performItemClick(0);
        Activity detail = host.launch(shadowOf(list).getNextStartedActivityForResult().intent);

        ((WheelView) detail.findViewById(R.id.wheel_right)).setCurrentItem(15);
        ((WheelView) detail.findViewById(R.id.wheel_left)).setCurrentItem(6);
        ((WheelView) detail.findViewById(R.id.wheel_after)).setCurrentItem(1);

        // Opens the label screen; answer types "Gym" there and saves it.
        detail.findViewById(R.id.ll_tixing).performClick();
        answer(detail, action -> {
            ((EditText) action.findViewById(R.id.alarm_action_edit)).setText("Gym");
            action.findViewById(R.id.alarm_detail_save_layout).performClick();
        });
        // Opens the repeat-day screen; answer then unticks five of the seven rows.
        detail.findViewById(R.id.ll_repeat).performClick();
        answer(detail, days -> {
            ListView dayRows = (ListView) days.findViewById(R.id.lv_remind_listview);
            // The seeded alarms hold every day ticked: all but Monday and Wednesday are unticked.
            for (int row : new int[]{0, 2, 4, 5, 6}) {
                shadowOf(dayRows).performItemClick(row);
            }
            days.findViewById(R.id.alarm_detail_save_layout).performClick();
        });
        // The detail screen now shows the new label, and the two remaining days joined by "/".
        assertTrue(Host.visibleTexts(detail).contains("Gym"));
        assertTrue(Host.visibleTexts(detail).contains(app.getString(R.string.alarm_item_subtitle_1) + "/"
                + app.getString(R.string.alarm_item_subtitle_3)));

        // Wheel positions 15, 6 and 1 must come out as 19:15. That is stored as 19*60+15 = 1155
        // minutes and sent as 0x13 and 0x0F, while 0x50 is the stored repeat value for Monday and
        // Wednesday.
        detail.findViewById(R.id.alarm_detail_save_layout).performClick();
        host.run(1000);
        AlarmStore.AlarmItem saved = new AlarmStore(app).getAlarm(0);
        assertEquals(19 * 60 + 15, saved.getTime());
        assertEquals("Gym", saved.getAction());
        assertEquals(0x50, saved.getRepeatDays());
        // Ten bytes of the message: 10 hex pairs plus 9 spaces make 29 characters.
        assertEquals("24 09 02 09 01 13 0F 50 01 01", sent(0x09, 0x01).substring(0, 29));
        // The list gets the detail's result code with no data and must redraw the edited row from
        // what was saved.
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        assertTrue(rowText(0).startsWith("19:15 Gym"));
    }

    @Test
    public void aNoonAlarmSavedWithoutChangesStaysAtNoon() throws Exception {
        openPlayTab(WatchStandIn.MODEL_P0002, true);
        // Seeds a noon alarm, the hour that the save test below requires to come back unchanged.
        watch.alarms[0] = new int[]{12, 0, 0xFE, 0x10 | 0x08 | 1};
        Activity list = openAlarms();
        assertTrue(rowText(0).startsWith("12:00"));
        shadowOf(rows).performItemClick(0);
        Activity detail = host.launch(shadowOf(list).getNextStartedActivityForResult().intent);

        // Saved without touching the wheels, the alarm must stay at 12 * 60 = 720 minutes, be sent
        // with hour byte 0x0C, and land on the watch as hour 12.
        detail.findViewById(R.id.alarm_detail_save_layout).performClick();
        host.run(1000);
        assertEquals(12 * 60, new AlarmStore(app).getAlarm(0).getTime());
        assertEquals("24 09 02 09 01 0C 00 FE 01 01 01", sent(0x09, 0x01).substring(0, 32));
        assertEquals(12, watch.alarms[0][0]);
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        assertTrue(rowText(0).startsWith("12:00"));
    }
}
