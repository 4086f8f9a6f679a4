/*
 * Edits one stored alarm, chosen by the index in EXTRA_ALARM_INDEX. The alarm is loaded from
 * AlarmStore, and its time is shown on a 12-hour wheel along with its action title and its
 * repeat-day text. Wheel changes write the time back in minutes since midnight. The title row
 * opens AlarmActionActivity and the repeat row opens RemindActivtiy, and onActivityResult applies
 * their answers to the in-memory alarm. Save writes that alarm back to the store at the same
 * index, returns RESULT_OK to the list, and sends the alarm over BLE.
 */
package cn.pritenix.app.module.play.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.compat.VersionCompat;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.view.CenterDialog;
import cn.pritenix.app.view.SmartToolbar;
import cn.pritenix.app.view.SmartWheelSeletTimeHour;

import com.smart.smartutils.alarm.AlarmStore;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.config.WatchSettings;

public class AlarmEventDetailActivity2 extends BaseBleServiceActivity implements View.OnClickListener, SmartWheelSeletTimeHour.HourTimeChangeListener {


	/**
	 * Request code for the repeat screen. showTitleDialog also passes 1, so onActivityResult tells
	 * the two screens apart by result code, not by request code.
	 */
	private static final int REQUEST_CODE_REPEAT = 1;
	public static final String EXTRA_ACTION = "ACTION";
	/**
	 * Result code from AlarmActionActivity. It differs from RESULT_OK (-1) and RESULT_CANCELED
	 * (0), so it cannot be mistaken for a repeat result.
	 */
	public static final int RESULT_ACTION = 2;
	private View saveLayout;//头部按钮
	private TextView weekdayView;//重复周几
	private TextView titleView;//提醒标题

	private SmartToolbar toolbar;

	private AlarmStore.AlarmItem alarm;
	/**
	 * Position in AlarmStore. The same index is used to load, update and send the alarm.
	 */
	private int alarmIndex;

	private AlarmStore alarmStore;

	private SmartWheelSeletTimeHour timeWheel;
	private View wheelLayout;

	/**
	 * After initViews this holds the 12-hour value shown on the wheel, not the stored 24-hour
	 * hour.
	 */
	private int hour;
	private int minute;

	private BleService bleService;

	private CenterDialog editDialog;//编辑弹窗
	private EditText editText;//编辑框
	private TextView dialogTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_detail2);

		initViews();
		refreshWeekdays();
		initToolbar();
	}

	private void refreshWeekdays() {
		updateWeekdayText(alarm.getRepeatDays());
	}

	private void initToolbar() {
		toolbar = (SmartToolbar) findViewById(R.id.toolbar);
		toolbar.setTittle(getString(R.string.alarm_detail_title));
		View backView = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
		toolbar.addLeftView(backView);
	}


	private void initViews() {
		alarmStore = new AlarmStore(this);

		Intent intent = getIntent();
		alarmIndex = intent.getIntExtra(AlarmEventActivity.EXTRA_ALARM_INDEX, 0);
		// This is the working copy: time, action and repeat days are changed on it and are written
		// back only on save.
		alarm = alarmStore.getAlarm(alarmIndex);

		findViewById(R.id.ll_tixing).setOnClickListener(this);
		findViewById(R.id.ll_repeat).setOnClickListener(this);

		saveLayout = findViewById(R.id.alarm_detail_save_layout);
		saveLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_tixing);

		timeWheel = (SmartWheelSeletTimeHour) findViewById(R.id.smart_wheel_select_date);
		wheelLayout = findViewById(R.id.smart_wheel_select_layout);
		timeWheel.setmSmartTimeChange(this);
		// Time is stored as minutes since midnight, so for example 450 gives hour 7 and minute 30.
		hour = alarm.getTime() / 60;
		minute = alarm.getTime() % 60;
		Log.w("ARZE33", "run-------------->" + hour);
		// Convert the 24-hour value to AM (0) / PM (1) and a 12-hour value for the wheel
		if (hour < 12 && hour > 0) {
			// Hours 1 to 11 are AM and are shown as they are.
			timeWheel.setTime(0, hour, minute);
		} else if (hour > 12) {
			// For example, 18 becomes 6 with PM.
			hour = hour - 12;
			timeWheel.setTime(1, hour, minute);
		} else {
			if (hour == 0) {
				// Midnight is shown as 12 AM.
				hour = 12;
				timeWheel.setTime(0, hour, minute);
			} else if (12 == hour) {
				// Noon stays 12 and is marked PM.
				timeWheel.setTime(1, hour, minute);
			}
		}

		//输入框
		editDialog = new CenterDialog(this, 200, 200, R.layout.dialog_nfc_edit, R.style.Theme_dialog, Gravity.BOTTOM);
		// The dialog's cancel and confirm buttons only dismiss it. The title is edited through
		// AlarmActionActivity instead.
		editText = (EditText) editDialog.findViewById(R.id.play_nfc_edt);
		dialogTitle = (TextView) editDialog.findViewById(R.id.nfc_title);
		editDialog.findViewById(R.id.cancel).setOnClickListener(this);
		editDialog.findViewById(R.id.confrim).setOnClickListener(this);
		// An empty or null action shows the default title string.
		if (TextUtils.isEmpty(alarm.getAction())) {
			titleView.setText(getString(R.string.event_title));
		} else {
			titleView.setText(alarm.getAction());
		}
		// refreshWeekdays runs after initViews and needs both this view and the loaded alarm.
		weekdayView = (TextView) findViewById(R.id.tv_xingqi);


	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_alpha_high, R.anim.activity_top_to_bottom);
	}

	@Override
	public void onBleServiceConnected(BleService service) {
		bleService = service;

	}

	@Override
	public void onBleServiceDisconnected() {
		bleService = null;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_tixing:
				//标题
				showTitleDialog();
				break;
			case R.id.ll_repeat:
				// The repeat screen loads the days from the stored alarm at this index, not from
				// this screen's unsaved copy.
				Intent intent = new Intent(new Intent(this, RemindActivtiy.class));
				intent.putExtra(AlarmEventActivity.EXTRA_ALARM_INDEX, alarmIndex);
				startActivityForResult(intent, REQUEST_CODE_REPEAT);
				break;
			case R.id.alarm_detail_save_layout:
				// The remind text comes from titleView, which holds the chosen title.
				String remind = titleView.getText().toString();
				titleView.setText(remind);
				// The title is also kept in WatchSettings, besides the alarm's own action.
				WatchSettings.getInstance().setAlarmRemind(remind);
				// Writes the working copy over the stored alarm at the same index.
				alarmStore.updateAlarm(alarmIndex, alarm);
				// RESULT_OK makes the alarm list reload from the store.
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.activity_alpha_high, R.anim.activity_top_to_bottom);
				// Still runs after finish, since finish only schedules the close. bleService is
				// passed as it is and stays null until the service connects.
				VersionCompat.sendAlarm(bleService, alarm, alarmIndex);

				break;
			case R.id.cancel:
				editDialog.dismiss();
				break;
			case R.id.confrim:
				editDialog.dismiss();
				break;
		}
	}

	public void formatTime(int total) {
		StringBuilder sb = new StringBuilder("");
		int mHour = total / 60;
		int mMinute = total % 60;
		if (mHour < 10) {
			sb.append("0");
		}
		sb.append(mHour);
		sb.append(":");
		if (mMinute < 10) {
			sb.append("0");
		}
		sb.append(mMinute);
	}

	private int toBit(boolean b) {
		return b ? 1 : 0;
	}

	@Override
	public void onTimeChanged(String type, int hour, int minute) {
		// For AM, 12 means the first hour after midnight, so 12:15 AM stores 15. Any other hour is
		// kept, so 7:30 AM stores 450.
		if (getString(R.string.AM).equals(type)) {
			if (12 != hour) {
				alarm.setTime(hour * 60 + minute);
			} else {
				alarm.setTime(0 * 60 + minute);
			}
		} else {
			// PM adds 12, so 6:30 PM stores 1110. 12 PM would give 24 and is mapped back to 12,
			// which stores 720 plus the minutes.
			int hour24 = hour + 12;
			if (hour24 == 24) {
				hour24 = 12;
			}
			alarm.setTime(hour24 * 60 + minute);
		}
		formatTime(alarm.getTime());
	}

	private void showTitleDialog() {
		Intent intent = new Intent(this, AlarmActionActivity.class);
		// The default title string is not passed on, so the action screen opens empty instead of
		// showing it.
		if (alarm.getAction() != null && !alarm.getAction().equals(getString(R.string.event_title))) {
			intent.putExtra("someToDo", alarm.getAction());
		}
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// RESULT_OK comes from RemindActivtiy, carrying the packed day mask under "REAPEAT". A
			// cancelled screen matches neither branch, so data is not read then.
			int repeatTime = data.getIntExtra("REAPEAT", 0);
			saveRepeat(repeatTime);
		} else if (resultCode == RESULT_ACTION) {
			String action = data.getStringExtra(EXTRA_ACTION);
			alarm.setAction(action);
			titleView.setText(action);
		}
	}

	private void saveRepeat(int repeatTime) {
		alarm.setRepeatDays(repeatTime);
		// A zero mask turns repeating off, and any other value turns it on.
		if (repeatTime == 0) {
			alarm.setRepeat(false);
		} else {
			alarm.setRepeat(true);
		}
		updateWeekdayText(alarm.getRepeatDays());
	}

	private final String SEPARATOR = "/";

	/**
	 * Bit 7 is read as Sunday and bits 6 down to 1 as Monday to Saturday, while bit 0 is not read.
	 * For example, 124 sets bits 6 to 2, which is Monday to Friday.
	 */
	private void updateWeekdayText(int repeatTime) {
		boolean mo = (repeatTime >> 6 & 1) == 1;
		boolean tu = (repeatTime >> 5 & 1) == 1;
		boolean we = (repeatTime >> 4 & 1) == 1;
		boolean th = (repeatTime >> 3 & 1) == 1;
		boolean fr = (repeatTime >> 2 & 1) == 1;
		boolean sa = (repeatTime >> 1 & 1) == 1;
		boolean su = (repeatTime >> 7 & 1) == 1;

		// When repeating is off, the bits are ignored and the no-repeat text is shown.
		if (alarm.isRepeat()) {
			// With all seven days set, as in mask 254, the every-day text is shown.
			if (mo && tu && we && th && fr && sa && su) {
				//所有天
				weekdayView.setText(R.string.alarm_item_title_4);
			} else if (mo && tu && we && th && fr) {
				//周一至周五
				StringBuilder sb = new StringBuilder();
				sb.append(getResources().getString(R.string.alarm_item_title_2));
				// Both weekend days together would have matched the every-day case, so at most one
				// of Saturday or Sunday is appended here.
				if (sa || su) {
					sb.append(SEPARATOR);
				}
				if (sa) {
					sb.append(getResources().getString(R.string.alarm_item_subtitle_6));//周六
				} else if (su) {
					sb.append(getResources().getString(R.string.alarm_item_subtitle_7));//周日
				}
				weekdayView.setText(sb.toString());
			} else if (sa && su) {
				//周六、周日
				StringBuilder sb = new StringBuilder();
				// Monday to Friday cannot all be set here, since that matched an earlier case, so
				// each set weekday is appended after the weekend text.
				sb.append(getResources().getString(R.string.alarm_item_title_3));

				//周一
				if (mo) {
					sb.append(SEPARATOR);
					sb.append(getResources().getString(R.string.alarm_item_subtitle_1));
				}

				//周二
				if (tu) {
					sb.append(SEPARATOR);
					sb.append(getResources().getString(R.string.alarm_item_subtitle_2));
				}

				//周三
				if (we) {
					sb.append(SEPARATOR);
					sb.append(getResources().getString(R.string.alarm_item_subtitle_3));
				}

				//周四
				if (th) {
					sb.append(SEPARATOR);
					sb.append(getResources().getString(R.string.alarm_item_subtitle_4));
				}

				//周五
				if (fr) {
					sb.append(SEPARATOR);
					sb.append(getResources().getString(R.string.alarm_item_subtitle_5));
				}

				weekdayView.setText(sb.toString());
			} else {
				//具体单天
				StringBuilder sb = new StringBuilder();

				//周一
				if (mo) {
					sb.append(SEPARATOR);
					sb.append(getResources().getString(R.string.alarm_item_subtitle_1));
				}

				//周二
				if (tu) {
					sb.append(SEPARATOR);
					sb.append(getResources().getString(R.string.alarm_item_subtitle_2));
				}

				//周三
				if (we) {
					sb.append(SEPARATOR);
					sb.append(getResources().getString(R.string.alarm_item_subtitle_3));
				}

				//周四
				if (th) {
					sb.append(SEPARATOR);
					sb.append(getResources().getString(R.string.alarm_item_subtitle_4));
				}

				//周五
				if (fr) {
					sb.append(SEPARATOR);
					sb.append(getResources().getString(R.string.alarm_item_subtitle_5));
				}

				//周六
				if (sa) {
					sb.append(SEPARATOR);
					sb.append(getResources().getString(R.string.alarm_item_subtitle_6));
				}

				//周日
				if (su) {
					sb.append(SEPARATOR);
					sb.append(getResources().getString(R.string.alarm_item_subtitle_7));
				}

				// Every part starts with the separator, so the first one is removed. Mask 80
				// (Monday and Wednesday) builds separator, Monday, separator, Wednesday, and then
				// loses the leading separator. With no day bit set, as in mask 1, the text is
				// empty.
				String content = sb.toString();
				if (content.startsWith(SEPARATOR)) {
					sb.deleteCharAt(0);
				}

				weekdayView.setText(sb.toString());
			}
		} else {
			//不重复
			weekdayView.setText(R.string.alarm_item_title_1);
		}

	}
}
