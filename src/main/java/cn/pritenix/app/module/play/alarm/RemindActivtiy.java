/*
 * Edits an alarm's repeat days as seven toggle rows. The alarm is read from AlarmStore by the
 * index in EXTRA_ALARM_INDEX. Its bit mask is spread over the rows by applyRepeatBits, each tap
 * flips one row, and getRepeatBits packs the rows back into a mask using the same bit layout that
 * AlarmEventDetailActivity2 reads. initViews must run before initRepeatItems, which reads the
 * alarm, and initRepeatItems must run before any click, since getRepeatBits indexes all seven
 * rows.
 */
package cn.pritenix.app.module.play.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.adapter.RemindAdapter;
import cn.pritenix.app.bean.ToggleBean;
import cn.pritenix.app.module.main.BaseActivity;
import cn.pritenix.app.view.SmartToolbar;

import com.smart.smartutils.alarm.AlarmStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user toggle the seven repeat days. The packed mask is returned as RESULT_OK with extra
 * "REAPEAT" when the toolbar back view or the save view is clicked.
 */
public class RemindActivtiy extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private SmartToolbar toolbar;
	private TextView saveView;
	private AlarmStore.AlarmItem alarm;

	private AlarmStore alarmStore;
	/**
	 * The row position decides the bit, so the add order in initRepeatItems has to match
	 * applyRepeatBits and getRepeatBits.
	 */
	private List<ToggleBean> repeatItems = new ArrayList<>();
	private RemindAdapter adapter;
	private int alarmIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind);
		initViews();
		initToolbar();
		initRepeatItems();
		bindListeners();
	}


	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_remind_listview);
		toolbar = (SmartToolbar) findViewById(R.id.toolbar);
		saveView = (TextView) findViewById(R.id.alarm_detail_save_layout);

		alarmStore = new AlarmStore(this);

		Intent intent = getIntent();
		alarmIndex = intent.getIntExtra(AlarmEventActivity.EXTRA_ALARM_INDEX, 0);
		// The days come from the stored alarm. This screen never writes the store and only returns
		// the mask.
		alarm = alarmStore.getAlarm(alarmIndex);
	}

	private void bindListeners() {
		listView.setOnItemClickListener(this);
		saveView.setOnClickListener(this);
	}


	private void initToolbar() {

		toolbar.setTittle(getString(R.string.event_repeat));
		View back = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
		toolbar.addLeftViewWithoutTag(back);
		// This back view's click, like the save view's, sends the chosen days back.
		back.setOnClickListener(this);
	}

	private void initRepeatItems() {
		// Row 0 maps to bit 7, and rows 1 to 6 map to bits 6 down to 1.
		repeatItems.add(new ToggleBean(0, R.string.play_alarm_item_subtitle_7));
		repeatItems.add(new ToggleBean(0, R.string.play_alarm_item_subtitle_1));
		repeatItems.add(new ToggleBean(0, R.string.play_alarm_item_subtitle_2));
		repeatItems.add(new ToggleBean(0, R.string.play_alarm_item_subtitle_3));
		repeatItems.add(new ToggleBean(0, R.string.play_alarm_item_subtitle_4));
		repeatItems.add(new ToggleBean(0, R.string.play_alarm_item_subtitle_5));
		repeatItems.add(new ToggleBean(0, R.string.play_alarm_item_subtitle_6));

		// Must run after the rows are added, since it only sets rows that already exist.
		applyRepeatBits(alarm.getRepeatDays());

		adapter = new RemindAdapter(this, repeatItems);
		listView.setAdapter(adapter);
	}

	private void applyRepeatBits(int repeatTime) {
		boolean[] repeats = new boolean[7];
		// For example, 124 toggles rows 1 to 5 and leaves rows 0 and 6 off.
		repeats[0] = (repeatTime >> 7 & 1) == 1;
		repeats[1] = (repeatTime >> 6 & 1) == 1;
		repeats[2] = (repeatTime >> 5 & 1) == 1;
		repeats[3] = (repeatTime >> 4 & 1) == 1;
		repeats[4] = (repeatTime >> 3 & 1) == 1;
		repeats[5] = (repeatTime >> 2 & 1) == 1;
		repeats[6] = (repeatTime >> 1 & 1) == 1;

		// With all seven rows present the whole array is applied, and with no rows nothing is set.
		if (repeatItems.size() > 0 && repeats.length >= repeatItems.size()) {
			for (int i = 0; i < repeatItems.size(); i++) {
				repeatItems.get(i).setToggled(repeats[i]);
				if (repeatItems.get(i).isToggled()) {
					repeatItems.get(i).setRightIconRes(R.drawable.icon_select_click);
				} else {
					repeatItems.get(i).setRightIconRes(R.drawable.icon_select);
				}
			}
		}
	}

	private int packRepeatBits(boolean mon, boolean tue, boolean wed, boolean thu, boolean fri, boolean sat, boolean sun) {
		// Monday to Friday gives 64+32+16+8+4 = 124, and Sunday alone gives 128.
		return (toBit(mon) << 6) + (toBit(tue) << 5) + (toBit(wed) << 4)
				+ (toBit(thu) << 3) + (toBit(fri) << 2) + (toBit(sat) << 1) + (toBit(sun) << 7);
	}

	private int toBit(boolean b) {
		return b ? 1 : 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_layout:
			case R.id.alarm_detail_save_layout:
				Intent intent = new Intent();
				intent.putExtra("REAPEAT", getRepeatBits());
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
	}

	private int getRepeatBits() {
		// Row 0 is passed as the last argument and lands in bit 7, matching applyRepeatBits. A
		// mask of 125 comes back as 124, because bit 0 is dropped.
		return packRepeatBits(repeatItems.get(1).isToggled(), repeatItems.get(2).isToggled(), repeatItems.get(3).isToggled(), repeatItems.get(4).isToggled(),
				repeatItems.get(5).isToggled(), repeatItems.get(6).isToggled(), repeatItems.get(0).isToggled());
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ToggleBean item = repeatItems.get(position);
		item.toggle();
		if (item.isToggled()) {
			item.setRightIconRes(R.drawable.icon_select_click);
		} else {
			item.setRightIconRes(R.drawable.icon_select);
		}
		// Redraws the rows so that the new icon shows.
		adapter.notifyDataSetChanged();
	}

}
