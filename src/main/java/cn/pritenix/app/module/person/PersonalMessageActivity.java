/*
 * Edits the user's profile through a list of rows and bottom dialogs. loadItems builds the rows
 * from a UserProfile in a fixed order, and onItemClick maps a row position to a dialog. Name and
 * career open a text editor, sex or height a single wheel, weight a two-wheel dialog, and the
 * birthday a date picker. onClick reads the confirmed value back, writes it to both the profile
 * and the matching row label, and refreshes the adapter. The row indexes used across these methods
 * must match the order in loadItems; a name change is saved at once, while the other edits are
 * saved in onDestroy.
 */
package cn.pritenix.app.module.person;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.adapter.InnerItemAdapter;
import cn.pritenix.app.bean.LabeledBean;
import cn.pritenix.app.bean.UserProfile;
import cn.pritenix.app.module.main.BaseActivity;
import cn.pritenix.app.module.main.MainActivity;
import cn.pritenix.app.view.ToastHelper;
import cn.pritenix.app.view.CenterDialog;
import cn.pritenix.app.view.SmartToolbar;
import cn.pritenix.app.view.SmartWheelSelectDate;
import cn.pritenix.app.view.wheel.WheelView;
import cn.pritenix.app.view.wheel.adapter.ArrayWheelAdapter;

import com.smart.smartutils.log.DateUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalMessageActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SmartWheelSelectDate.SmartDateChangeListener {
    /**
     * Picker kinds stored in pickerType so the shared confirm button in onClick knows which wheel
     * to read.
     */
    private static final int SELECT_SEX = 1;
    private static final int SELECT_HEIGHT = 2;
    private static final int SELECT_WEIGHT = 3;
    private static final int SELECT_BIRTHDAY = 4;
    private static final int DIALOG_SIZE = 200;
    /**
     * Static, so the value is shared by every instance; 0 selects name editing and 1 selects
     * career editing in showEditDialog.
     */
    public static int editMode = 0;
    /**
     * The weight wheels and their value lists are created together on the first weight dialog and
     * reused after that.
     */
    private WheelView decimalWheel;
    private ArrayList<String> integerValues;
    private ArrayList<String> decimalValues;
    private InnerItemAdapter adapter;
    private ListView listView;
    private SmartToolbar toolbar;
    private CenterDialog singleWheelDialog;
    private TextView dialogTitle;
    private WheelView singleWheel;
    private SmartWheelSelectDate datePicker;
    private CenterDialog dateDialog;
    private TextView dateDialogTitle;
    private CenterDialog textEditDialog;
    private EditText editText;
    private TextView editTitle;
    private UserProfile userInfo;
    private String[] titles;
    private List<LabeledBean> items = new ArrayList<>();
    /**
     * Backing list for singleWheel, rebuilt for each sex or height dialog; onClick reads the
     * confirmed entry from it by the wheel's current index.
     */
    private List<String> singleValues = new ArrayList<>();
    /**
     * Stays -1 until a picker opens, then keeps the kind of the last picker shown.
     */
    private int pickerType = -1;
    /**
     * Row last clicked; the text confirm branch uses it to tell a name edit from a career edit.
     */
    private int selectedPosition;
    private WheelView integerWheel;
    private CenterDialog weightDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq_setting);
        // The status bar color is only set on KitKat and newer.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setStatusBarColor(getResources().getColor(R.color.main_color_bottom));
        }
        // initViews must run before bindListeners, which attaches to the views and dialogs that
        // initViews creates.
        initViews();
        bindListeners();
        initToolbar();
        loadItems();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.eq_listview);
        toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        singleWheelDialog = new CenterDialog(this, DIALOG_SIZE, DIALOG_SIZE,
                R.layout.mine_message_layout, R.style.Theme_dialog, Gravity.BOTTOM);
        dialogTitle = (TextView) singleWheelDialog.findViewById(R.id.select_title);
        singleWheel = (WheelView) singleWheelDialog.findViewById(R.id.wheelView);
        dateDialog = new CenterDialog(this, DIALOG_SIZE, DIALOG_SIZE,
                R.layout.mine_date_layout, R.style.Theme_dialog, Gravity.BOTTOM);
        dateDialogTitle = (TextView) dateDialog.findViewById(R.id.select_date_title);
        datePicker = (SmartWheelSelectDate) dateDialog.findViewById(R.id.wheelView);

        // Only the single wheel gets lines, shadows and a center rect; the weight wheels later get
        // just the selected text color.
        singleWheel.setSelectedTextColor(getResources().getColor(R.color.mine_select_color)).setDrawLines(true).setDrawShadows(true)
                .setLineWidth(2).setLineColor(getResources().getColor(R.color.line_color)).setDrawCenterRect(true);
        textEditDialog = new CenterDialog(this, DIALOG_SIZE, DIALOG_SIZE,
                R.layout.dialog_nfc_edit, R.style.Theme_dialog, Gravity.BOTTOM);
        editText = (EditText) textEditDialog.findViewById(R.id.play_nfc_edt);
        editTitle = (TextView) textEditDialog.findViewById(R.id.nfc_title);

    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        singleWheelDialog.findViewById(R.id.min_message_show_confrim_tv).setOnClickListener(this);
        dateDialog.findViewById(R.id.min_message_show_date_confrim_tv).setOnClickListener(this);
        textEditDialog.findViewById(R.id.cancel).setOnClickListener(this);
        textEditDialog.findViewById(R.id.confrim).setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar.setTittle(getString(R.string.mine_person_information));
        View view = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        toolbar.addLeftView(view);
    }

    private void loadItems() {
        titles = getResources().getStringArray(R.array.user_info_edit);
        userInfo = new UserProfile(this);
        // This order fixes every row index used elsewhere: 0 spacer, 1 avatar, 2 name, 3 sex, 4
        // height, 5 birthday, 6 weight, 7 spacer, 8 career.
        items.add(new LabeledBean(true));
        LabeledBean userIcon = new LabeledBean(0, R.string.message_avatar, "", R.drawable.icon_fanhui);
        userIcon.setAvatarRow(true);
        items.add(userIcon);
        items.add(new LabeledBean(0, R.string.message_name, userInfo.getName(), R.drawable.icon_fanhui));
        items.add(new LabeledBean(0, R.string.message_sex, userInfo.getSex(), R.drawable.icon_fanhui));
        // Height and weight labels carry a unit suffix, so 170 shows as "170  CM"; the confirm
        // paths rebuild labels in the same form.
        items.add(new LabeledBean(0, R.string.message_height, userInfo.getHeight() + "  CM", R.drawable.icon_fanhui));
        items.add(new LabeledBean(0, R.string.message_year, userInfo.getBirthday(), R.drawable.icon_fanhui));
        items.add(new LabeledBean(0, R.string.message_weight, userInfo.getWeight() + "  KG", R.drawable.icon_fanhui));
        items.add(new LabeledBean(true));
        items.add(new LabeledBean(0, R.string.message_caree, userInfo.getCareer(), R.drawable.icon_fanhui));
        adapter = new InnerItemAdapter(this, items);
        listView.setAdapter(adapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        Intent intent = new Intent();
        // Positions 0 and 7 are the spacer rows and fall to the default branch, doing nothing.
        switch (position) {
            case 1: //用户头像
                // Opens a separate screen; onResume redraws the list when the user comes back.
                intent.setClass(this, UserAvatarActivity.class);
                startActivity(intent);
                break;
            case 2: //用户昵称
                // editMode must be set before showEditDialog, which reads it to choose the title
                // and the prefilled text.
                editMode = 0;
                showEditDialog();
                break;
            case 3: //用户性别
                showPicker(SELECT_SEX);
                break;
            case 4: //用户身高
                showPicker(SELECT_HEIGHT);
                break;
            case 5: //用户年龄
                showPicker(SELECT_BIRTHDAY);
                break;
            case 6: //用户体重
                showPicker(SELECT_WEIGHT);
                break;
            case 8:
                editMode = 1;
                showEditDialog();
                break;
            default:
                break;
        }

    }

    private void showPicker(int which) {
        pickerType = which;
        if (SELECT_SEX == pickerType) {
            showSexDialog();
        } else if (SELECT_HEIGHT == pickerType) {
            showHeightDialog();
        } else if (SELECT_WEIGHT == pickerType) {
            showWeightDialog();
        } else if (SELECT_BIRTHDAY == pickerType) {
            showBirthdayDialog();
        }
    }

    private void showEditDialog() {
        if (editMode == 0) {
            editTitle.setText(R.string.message_name);
            // Input is capped at 20 characters and prefilled from the row label, not from the
            // profile.
            editText.setFilters(new InputFilter[]
                    {new InputFilter.LengthFilter(20)});
            editText.setText(items.get(2).getLabel());
        } else if (editMode == 1) {
            editText.setFilters(new InputFilter[]
                    {new InputFilter.LengthFilter(20)});
            editTitle.setText(R.string.message_caree);
            editText.setText(items.get(8).getLabel());
        }
        adapter.notifyDataSetChanged();
        textEditDialog.show();
    }

    private void showSexDialog() {
        dialogTitle.setText(titles[2]);
        singleValues.clear();
        singleValues.add(getString(R.string.sex_boy));
        singleValues.add(getString(R.string.sex_girl));
        // A new adapter is set each time because singleValues was just rebuilt.
        singleWheel.setViewAdapter(new ArrayWheelAdapter<>(this, singleValues.toArray()));
        singleWheel.setLabel("");
        // If the stored sex matches neither string, indexOf gives -1 and that value is passed to
        // the wheel.
        singleWheel.setCurrentItem(singleValues.indexOf(userInfo.getSex()));
        singleWheelDialog.show();
    }


    private void showHeightDialog() {

        dialogTitle.setText(titles[5]);
        singleValues.clear();
        // Builds 220 entries, from 30 to 249, so a stored height of 170 selects index 140.
        for (int i = 30; i <= 249; i++) {
            singleValues.add(String.valueOf(i));
        }
        singleWheel.setViewAdapter(new ArrayWheelAdapter<>(this, singleValues.toArray()));
        singleWheel.setCurrentItem(singleValues.indexOf(String.valueOf(userInfo.getHeight())));
        singleWheel.setLabel("cm");
        singleWheelDialog.show();

    }

    private void showWeightDialog() {
        // The weight dialog is built on first use only. Its confirm button has the same id as the
        // single wheel's, and pickerType sends it to the weight branch in onClick.
        if (weightDialog == null) {
            weightDialog = new CenterDialog(this, DIALOG_SIZE, DIALOG_SIZE,
                    R.layout.weight_dialog_layout, R.style.Theme_dialog, Gravity.BOTTOM);
            ((TextView) weightDialog.findViewById(R.id.select_title)).setText(titles[4]);
            integerWheel = (WheelView) weightDialog.findViewById(R.id.wheelViewHead);
            decimalWheel = (WheelView) weightDialog.findViewById(R.id.wheelViewBottom);
            weightDialog.findViewById(R.id.min_message_show_confrim_tv).setOnClickListener(this);
            integerWheel.setSelectedTextColor(getResources().getColor(R.color.mine_select_color));
            decimalWheel.setSelectedTextColor(getResources().getColor(R.color.mine_select_color));
            integerValues = new ArrayList<>();
            decimalValues = new ArrayList<>();


            // Builds 481 entries from 10 to 500, so an entry's index equals the weight minus 10.
            for (int i = 10; i <= 500; i++) { //最大值是500 Kg
                integerValues.add(String.valueOf(i));
            }
            for (int i = 0; i <= 9; i++) {
                // The ten fractional parts keep their leading dot, so they can be matched directly
                // against the tail of the weight text.
                decimalValues.add("." + i);
            }


            integerWheel.setViewAdapter(new ArrayWheelAdapter<>(this, integerValues.toArray()));
            decimalWheel.setViewAdapter(new ArrayWheelAdapter<>(this, decimalValues.toArray()));
            decimalWheel.setLabel("kg");
        }
        // 按小数点拆分体重，整数部分和小数部分分别对应两个滚轮
        String weightText = userInfo.getWeight() + "";
        // A weight of 65.5 gives the text "65.5" and dotIndex 2, so "65" selects index 55 and ".5"
        // selects index 5. With no dot, dotIndex becomes the length and the empty tail matches no
        // entry.
        int dotIndex = weightText.indexOf('.');
        if (dotIndex < 0) {
            dotIndex = weightText.length();
        }
        integerWheel.setCurrentItem(integerValues.indexOf(weightText.substring(0, dotIndex)));
        decimalWheel.setCurrentItem(decimalValues.indexOf(weightText.substring(dotIndex)));
        weightDialog.show();

    }

    private void showBirthdayDialog() {
        // Expects at least ten characters, with the year at 0-3, the month at 5-6 and the day at
        // 8-9; for example, 1990-05-12 gives 1990, 5 and 12.
        String year = userInfo.getBirthday().substring(0, 4);
        String month = userInfo.getBirthday().substring(5, 7);
        String day = userInfo.getBirthday().substring(8, 10);
        int mYear = Integer.valueOf(year);
        int mMonth = Integer.valueOf(month);
        int mDay = Integer.valueOf(day);
        datePicker.initDate(mYear, mMonth, mDay);
        dateDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:// 取消
                textEditDialog.dismiss();
                break;
            case R.id.confrim:// 确认
                // Position 2 is the name row. Every other confirm, in practice row 8, goes to the
                // career. Only the name path sets a result and saves right away; the rest waits
                // for onDestroy.
                if (2 == selectedPosition) { //选择用户昵称
                    userInfo.setName(editText.getText().toString());
                    items.get(2).setLabel(editText.getText().toString());
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("name", editText.getText().toString());
                    setResult(200, intent);
                    userInfo.saveToSettings(this);
                } else {
                    userInfo.setCareer(editText.getText().toString());
                    items.get(8).setLabel(editText.getText().toString());
                }

                adapter.notifyDataSetChanged();
                textEditDialog.dismiss();
                // Clearing the field means the next opening relies on showEditDialog's prefill.
                editText.setText("");
                break;
            case R.id.dialog_select_cancel:// 选择取消
                singleWheelDialog.dismiss();
                break;
            case R.id.dialog_select_cancel_date:// 选择日期取消
                dateDialog.dismiss();
                break;

            case R.id.min_message_show_date_confrim_tv:// 日期确认
                String selectedDateText = datePicker.getSelectDateString();
                Date selectDate = DateUtils2.parseDate(selectedDateText);
                int compareDate = DateUtils2.compareDate(selectDate, new Date());
                // A positive compare result against the current date shows a toast and returns,
                // leaving the date dialog open.
                if (compareDate > 0) {
                    ToastHelper.show(this, getString(R.string.nfc_add_error_birther));
                    return;
                }
                String storedBirthday = userInfo.getBirthday();
                // The profile and row label change only when the picked text differs from the
                // stored one; nothing is saved here.
                if (!storedBirthday.equals(selectedDateText)) {
                    userInfo.setBirthday(selectedDateText);
                    items.get(5).setLabel(selectedDateText);
                    adapter.notifyDataSetChanged();
                }
                dateDialog.dismiss();
                break;
            case R.id.min_message_show_confrim_tv:// 选择确认
                // pickerType tells which dialog this shared confirm id came from.
                if (SELECT_SEX == pickerType) {
                    String selectSex = singleValues.get(singleWheel.getCurrentItem());
                    String preSex = userInfo.getSex();
                    if (!selectSex.equals(preSex)) {
                        userInfo.setSex(selectSex);
                        items.get(3).setLabel(selectSex);
                        adapter.notifyDataSetChanged();
                    }
                } else if (SELECT_HEIGHT == pickerType) {
                    String selectHeight = singleValues.get(singleWheel.getCurrentItem());
                    String preHeight = String.valueOf(userInfo.getHeight());
                    if (!selectHeight.equals(preHeight)) {
                        // The label is rebuilt with the same unit suffix that loadItems uses.
                        items.get(4).setLabel(selectHeight.toUpperCase() + "  CM");
                        userInfo.setHeight(Integer.valueOf(selectHeight));
                        adapter.notifyDataSetChanged();
                    }

                } else if (SELECT_WEIGHT == pickerType) {
                    String selectWeightInt = integerValues.get(integerWheel.getCurrentItem());
                    String selectWeightDec = decimalValues.get(decimalWheel.getCurrentItem());
                    // Joining the two parts restores the decimal text, so "65" and ".5" give
                    // "65.5".
                    String selectWeight = selectWeightInt + selectWeightDec;
                    if (Float.valueOf(selectWeight) != userInfo.getWeight()) {
                        items.get(6).setLabel((selectWeight).toUpperCase() + "  KG");
                        userInfo.setWeight(Float.valueOf(selectWeight));
                        adapter.notifyDataSetChanged();
                    }
                    if (weightDialog.isShowing()) {
                        weightDialog.dismiss();
                    }
                }
                // Every picker branch reaches this line; for weight, the weight dialog was already
                // dismissed above.
                singleWheelDialog.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Live picker changes are ignored; the date is read only on confirm.
     */
    @Override
    public void onDateChanged(int year, int month, int dayOfMonth) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on return, for example after the avatar screen.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the profile, which persists the sex, height, weight, birthday and career edits
        // held only in memory until now.
        userInfo.saveToSettings(this);
    }

}
