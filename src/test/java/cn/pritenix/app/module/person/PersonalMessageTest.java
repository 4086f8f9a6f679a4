/*
 * Robolectric test of the personal profile, from the Me tab through to the stored values. The main
 * screen is built and moved to its Me tab, and its name area is clicked. PersonalMessageActivity
 * is then built from the intent this starts, and the name, sex, height, weight, work and birthday
 * are edited through their dialogs. The profile is destroyed, the values in WatchSettings are
 * checked, and a new profile instance must show them. Finally, resuming the paused main screen
 * must show the new name.
 */
package cn.pritenix.app.module.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenix.app.Host;
import cn.pritenix.app.R;
import cn.pritenix.app.module.main.MainActivity;
import cn.pritenix.app.view.SmartWheelSelectDate;
import cn.pritenix.app.view.wheel.WheelView;

import com.smart.smartutils.config.WatchSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/**
 * The personal profile, opened from the Me tab's name area: each row edited through its dialog, stored, and
 * shown again on return.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalMessageTest {

    /**
     * The row view comes from the adapter, and its position is passed as both the position and the
     * id.
     */
    static void clickRow(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.eq_listview);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Sets a wheel in the latest dialog and confirms with that dialog's shared confirm button.
     */
    static void pick(int wheelId, int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(wheelId)).setCurrentItem(index);
        dialog.findViewById(R.id.min_message_show_confrim_tv).performClick();
    }

    /**
     * Types into the latest text dialog and confirms it.
     */
    static void type(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.play_nfc_edt)).setText(text);
        dialog.findViewById(R.id.confrim).performClick();
    }

    @Test
    public void eachRowIsEditedStoredAndShownAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host host = new Host(app).grantAll();
        host.startServices();
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        ((ViewGroup) main.findViewById(R.id.main_bottom_layout)).getChildAt(3).performClick();
        host.run(500);
        main.findViewById(R.id.fragment_mine_message_layout).performClick();
        // The main screen is paused while the profile is open, so resuming it later refreshes the
        // name.
        mainScreen.pause();
        ActivityController<PersonalMessageActivity> screen = Robolectric.buildActivity(PersonalMessageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        PersonalMessageActivity profile = screen.get();

        clickRow(profile, 2);
        type("Ann");
        clickRow(profile, 3);
        // Item 1 of the sex wheel is stored as false and shown as the girl text.
        pick(R.id.wheelView, 1);
        clickRow(profile, 4);
        // The height wheel starts at 30 cm, so item 150 is 180 cm.
        pick(R.id.wheelView, 180 - 30);
        clickRow(profile, 6);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheelViewBottom)).setCurrentItem(5);
        pick(R.id.wheelViewHead, 62 - 10);
        clickRow(profile, 8);
        type("Pilot");
        // A birthday after today is refused and the dialog stays; a past one is taken.
        clickRow(profile, 5);
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        SmartWheelSelectDate date = (SmartWheelSelectDate) dateDialog.findViewById(R.id.wheelView);
        // January 1 of next year is after today.
        date.initDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 1, 1);
        dateDialog.findViewById(R.id.min_message_show_date_confrim_tv).performClick();
        // The confirm refuses the future date, so the dialog stays open.
        assertTrue(dateDialog.isShowing());
        date.initDate(1990, 5, 6);
        // The expected text is taken from the picker itself, so the test does not depend on its
        // date format.
        String birthday = date.getSelectDateString();
        dateDialog.findViewById(R.id.min_message_show_date_confrim_tv).performClick();
        assertTrue(!dateDialog.isShowing());
        // The stored values are checked only after the profile screen is destroyed.
        screen.pause().stop().destroy();

        WatchSettings settings = WatchSettings.getInstance();
        assertEquals("Ann", settings.getWatchName());
        assertEquals(false, settings.isUserInfoSex());
        assertEquals(180, settings.getUserInfoHeight());
        assertEquals(62.5f, settings.getUserInfoWeight(), 0.001);
        assertEquals("Pilot", settings.getUserInfoWork());
        assertEquals(birthday, settings.getUserInfoBirthYear());

        // A new profile instance reads everything back, showing height and weight with two spaces
        // before the unit.
        PersonalMessageActivity again = Robolectric.buildActivity(PersonalMessageActivity.class).setup().get();
        List<String> texts = Host.visibleTexts(again);
        for (String shown : new String[]{"Ann", app.getString(R.string.sex_girl), "180  CM", "62.5  KG", "Pilot",
                birthday}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        mainScreen.resume();
        host.run(100);
        // Resuming the main screen shows the name set in the profile.
        assertEquals("Ann", ((TextView) main.findViewById(R.id.my_name)).getText().toString());
    }
}
