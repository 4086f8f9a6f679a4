/*
 * Edits the do-not-disturb setting. A switch row turns filtering on or off, and two time fields
 * set its start and end, each stored in WatchSettings as minutes of the day. Both time fields
 * share one bottom dialog with a wheel, and the confirm button's tag, set when the dialog opens,
 * tells onClick which end to save. Each change is sent to the device through sendTimeRange, which
 * formats the stored minutes as text and parses them back into hour and minute. The BLE service
 * arrives through onBleServiceConnected, which also cancels any running sync.
 */
package cn.pritenix.app.module.play.watch;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.view.CenterDialog;
import cn.pritenix.app.view.SmartSwitchView;
import cn.pritenix.app.view.SmartTargetView;
import cn.pritenix.app.view.SmartToolbar;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.DateUtils2;

public class WatchActivity2 extends BaseBleServiceActivity implements View.OnClickListener {

	private static final String TAG = "WatchActivity2";
	/**
	 * Tags for the begin and end fields and for the confirm view, which the confirm handler
	 * compares against.
	 */
	private static final int TAG_BEGIN = 0;
	private static final int TAG_END = 1;

	private SmartSwitchView switchView;
	private LinearLayout parentLayout;
	private LinearLayout timeLayout;
	private TextView beginTimeText;
	private TextView endTimeText;

	private CenterDialog timePickerDialog;
	private SmartTargetView wheelView;
	private TextView titleText;
	private View confirmView;

	private BleService bleService;
	/**
	 * Mirrors the do-not-disturb flag: it is read from WatchSettings at start and flipped on each
	 * tap of the switch row.
	 */
	private boolean enabled;

	private SmartToolbar toolbar;
	private View rightTipView;
	private ImageView helpView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch2);
		// initViews runs before initToolbar and bindListeners because both use fields it sets.
		// helpView is only set in initToolbar, so bindListeners must come last.
		initViews();
		initToolbar();
		bindListeners();
	}

	private void bindListeners() {
		timeLayout.setOnClickListener(this);

		parentLayout.setOnClickListener(this);

		timeLayout.setOnClickListener(this);

		confirmView.setOnClickListener(this);
		beginTimeText.setOnClickListener(this);
		endTimeText.setOnClickListener(this);

		helpView.setOnClickListener(this);
	}

	private void initToolbar() {
		toolbar.setTittle(getString(R.string.play_watch_mode));
		final View view = LayoutInflater.from(this).inflate(R.layout.back_layout, null);

		toolbar.addLeftView(view);
		rightTipView = View.inflate(this, R.layout.right_tip, null);
		helpView = (ImageView) rightTipView.findViewById(R.id.img_help);
		toolbar.addRightView(rightTipView);
	}

	private void initViews() {
		toolbar = (SmartToolbar) findViewById(R.id.toolbar);
		enabled = WatchSettings.getInstance().isFilterNotify();
		switchView = (SmartSwitchView) findViewById(R.id.item_switch);
		switchView.setCheck(enabled);
		parentLayout = (LinearLayout) findViewById(R.id.item_parent);
		timeLayout = (LinearLayout) findViewById(R.id.item_ll);
		// The time row is shown only while filtering is on, matching the switch state.
		if (enabled) {
			timeLayout.setVisibility(View.VISIBLE);
		} else {
			timeLayout.setVisibility(View.GONE);
		}
		beginTimeText = (TextView) findViewById(R.id.item_begin_tv);
		endTimeText = (TextView) findViewById(R.id.item_end_tv);
		beginTimeText.setTag(TAG_BEGIN);
		endTimeText.setTag(TAG_END);

		beginTimeText.setText(DateUtils2.formatMinutesOfDay(WatchSettings.getInstance().getWuraoStartTime()));
		endTimeText.setText(DateUtils2.formatMinutesOfDay(WatchSettings.getInstance().getWuraoEndTime()));

		// The dialog and its wheel, title and confirm views are built once here and reused for
		// both the start and end times.
		timePickerDialog = new CenterDialog(this, 200, 200, R.layout.sleep_target_layout, R.style.Theme_dialog, Gravity.BOTTOM);
		titleText = (TextView) timePickerDialog.findViewById(R.id.select_title);
		wheelView = (SmartTargetView) timePickerDialog.findViewById(R.id.smart_wheelView);
		confirmView = timePickerDialog.findViewById(R.id.min_message_show_target_confrim_tv);
	}

	@Override
	public void onBleServiceConnected(BleService bleService) {
		if (bleService != null) {
			this.bleService = bleService;
			if (this.bleService.isSyncing()) {
				this.bleService.bleManager.cancelSync();
			}
		}
	}

	@Override
	public void onBleServiceDisconnected() {

	}

	@Override
	public void onClick(View v) {
		int tag;
		int startTime;
		int endTime;
		switch (v.getId()) {
			case R.id.item_parent:
				// The new state is saved and sent, then the time row is shown or hidden to match
				// it.
				enabled = !enabled;
				switchView.setCheck(enabled);
				WatchSettings.getInstance().setFilterNotify(enabled);
				sendTimeRange(enabled);
				if (enabled) {
					timeLayout.setVisibility(View.VISIBLE);
				} else {
					timeLayout.setVisibility(View.GONE);
				}
				break;
			// A tap on the time row outside the two times opens the start-time picker.
			case R.id.item_ll:
			case R.id.item_begin_tv:
				confirmView.setTag(TAG_BEGIN);
				startTime = WatchSettings.getInstance().getWuraoStartTime();
				// Stored minutes are split into hour and minute for the wheel. For example, 1350
				// gives 1350 / 60 = 22 and 1350 % 60 = 30.
				wheelView.setSelectedTime(startTime / 60, startTime % 60);
				titleText.setText(getString(R.string.phone_notifly_filter_start));
				timePickerDialog.show();
				break;
			case R.id.item_end_tv:
				confirmView.setTag(TAG_END);
				endTime = WatchSettings.getInstance().getWuraoEndTime();
				wheelView.setSelectedTime(endTime / 60, endTime % 60);
				titleText.setText(getString(R.string.phone_notifly_filter_end));
				timePickerDialog.show();
				break;
			case R.id.min_message_show_target_confrim_tv:
				// The tag was set when the picker opened, so this one confirm view saves either
				// the start or the end.
				tag = (int) v.getTag();
				if (tag == TAG_BEGIN) {
					startTime = getSelectedMinutes();
					WatchSettings.getInstance().setWuraoStartTime(startTime);
					beginTimeText.setText(DateUtils2.formatMinutesOfDay(WatchSettings.getInstance().getWuraoStartTime()));
				} else if (TAG_END == tag) {
					endTime = getSelectedMinutes();
					startTime = WatchSettings.getInstance().getWuraoStartTime();
					WatchSettings.getInstance().setWuraoEndTime(endTime);
					String endTimeStr = DateUtils2.formatMinutesOfDay(WatchSettings.getInstance().getWuraoEndTime());
					endTimeText.setText(endTimeStr);
				}
				// After either field is saved, the full range is resent with enable code 1 and the
				// dialog closes.
				sendTimeRange(true);
				timePickerDialog.dismiss();
				break;
			case R.id.img_help:
				Intent intent = new Intent(this,FunctionGuideActivity.class);
				// The "watchmode" value makes the guide page show its single-function watch-mode
				// text.
				intent.putExtra("mode","watchmode");
				startActivity(intent);
			default:
				break;
		}

	}

	// Sends the do-not-disturb range to the device: 1 enables it, 2 disables it
	private void sendTimeRange(boolean enabled) {
		// The stored minutes go through formatMinutesOfDay and back through parseTime to give the
		// hour and minute values that setDndTime takes.
		final String from = DateUtils2.formatMinutesOfDay(WatchSettings.getInstance().getWuraoStartTime());
		final String to = DateUtils2.formatMinutesOfDay(WatchSettings.getInstance().getWuraoEndTime());
		final int[] fromHourAndMin = parseTime(from);
		final int startHour = fromHourAndMin[0];
		final int startMin = fromHourAndMin[1];

		final int[] toHourAndMin = parseTime(to);
		final int endHour = toHourAndMin[0];
		final int endMin = toHourAndMin[1];
		if (enabled) {
			bleService.setDndTime(startHour, startMin, endHour, endMin, 1);
		} else {
			bleService.setDndTime(startHour, startMin, endHour, endMin, 2);
		}
	}

	public int[] parseTime(String timeStr) {
		final int[] hm = new int[2];
		// Reads the hour from characters 0 and 1 and the minute from index 3 on, so the text needs
		// a two-digit hour and one separator before the minute. For "07:45", charAt(0) is '0' so
		// the hour is 7, and charAt(3) is '4' so the minute is substring(3), which is 45.
		hm[0] = timeStr.charAt(0) == '0' ? Integer.parseInt(timeStr.charAt(1) + "") : Integer.parseInt(timeStr.substring(0, 2));
		hm[1] = timeStr.charAt(3) == '0' ? Integer.parseInt(timeStr.charAt(4) + "") : Integer.parseInt(timeStr.substring(3));
		return hm;
	}

	private int getSelectedMinutes() {
		// This is the inverse of the split used when the picker opens: hour 22 and minute 30 give
		// 22 * 60 + 30 = 1350.
		return wheelView.getHour() * 60 + wheelView.getMin();
	}
}
