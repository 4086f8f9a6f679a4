/*
 * Lists watch modes as switch rows and flips the matching WatchSettings flag when a row is tapped.
 * Health and airplane modes go through a confirmation dialog whose confirm button carries the mode
 * code as its tag, and toggleMode then updates both the setting and the row. Do-not-disturb
 * toggles at once. When the BLE service connects, a running sync is cancelled, and on destroy the
 * do-not-disturb state is pushed to the device as an event filter type.
 */
package cn.pritenix.app.module.play.watch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.adapter.ListItemAdapter;
import cn.pritenix.app.bean.NamedBean;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.util.DialogHelper;
import cn.pritenix.app.view.SmartToolbar;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.config.WatchSettings;

import java.util.ArrayList;
import java.util.List;

public class WatchActivity extends BaseBleServiceActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Codes stored in each NamedBean and read back with getCode, both to route clicks and to find
	 * rows.
	 */
	private static final int MODE_HEALTH = 1;
	private static final int MODE_AIR = 2;
	private static final int MODE_WU_RAO = 3;

	private List<NamedBean> items = new ArrayList<>();

	private ListView listView;
	private ListItemAdapter adapter;

	private BleService bleService;
	private SmartToolbar toolbar;

	private DialogHelper dialogHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eq_setting);
		initViews();
		setListeners();
		initToolbar();
		initItems();
	}

	private  void initViews(){
		listView = (ListView) findViewById(R.id.eq_listview);
		toolbar = (SmartToolbar) findViewById(R.id.toolbar);
		dialogHelper = new DialogHelper(this);
	}


	private void setListeners() {
		listView.setOnItemClickListener(this);
	}
	private void initToolbar() {

		toolbar.setTittle(getString(R.string.play_watch_mode));
		final View backView = LayoutInflater.from(this).inflate(R.layout.back_layout, null);

		toolbar.addLeftView(backView);
	}


	private void initItems() {
		// This entry sits at index 0, which puts the do-not-disturb row at index 1, and
		// onItemClick relies on that position.
		items.add(new NamedBean(true));
		// Health and airplane items are built but not shown in the list
		final NamedBean health = new NamedBean(R.drawable.icon_shengdian, R.string.play_app_hearth_mode, true, -1, MODE_HEALTH);
		health.setSwitchChecked(WatchSettings.getInstance().isHealth());

		final NamedBean air = new NamedBean(R.drawable.icon_airplane_mode, R.string.play_fly_mode, true, -1, MODE_AIR);
		air.setSwitchChecked(WatchSettings.getInstance().isAir());

		final NamedBean wuRao = new NamedBean(R.drawable.icon_wurao, R.string.play_app_wu_rao_mode, true, -1, MODE_WU_RAO);
		wuRao.setSwitchChecked(WatchSettings.getInstance().isFilterNotify());
		items.add(wuRao);
		adapter = new ListItemAdapter(this, items);
		listView.setAdapter(adapter);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are matched by their code, not their position, so a row whose code matches no case
		// does nothing.
		switch (items.get(position).getCode()) {
			case MODE_HEALTH:
				// Turning a mode on needs confirmation through the dialog, while turning it off
				// applies straight away.
				if (!WatchSettings.getInstance().isHealth()) {
					showTipDialog(getString(R.string.play_health_to_tip), MODE_HEALTH);
				} else {
					WatchSettings.getInstance().setHealth(false);
					updateItemChecked(MODE_HEALTH, false);
				}
				break;

			case MODE_AIR:
				if (!WatchSettings.getInstance().isAir()) {
					showTipDialog(getString(R.string.play_air_to_tip), MODE_AIR);
				} else {
					WatchSettings.getInstance().setAir(false);
					updateItemChecked(MODE_AIR, false);
				}
				break;

			case MODE_WU_RAO:
				// Reads the current flag and stores its inverse, then mirrors the new value on row
				// 1 and refreshes the list.
				final boolean isNotify = WatchSettings.getInstance().isFilterNotify();
				WatchSettings.getInstance().setFilterNotify(!isNotify);
				items.get(1).setSwitchChecked(!isNotify);
				adapter.notifyDataSetChanged();
				break;
		}
	}


	private void showTipDialog(String tip, int mode) {
		// The confirm view is tagged with the mode so that onClick can pass it on to toggleMode,
		// while cancel only dismisses the dialog.
		dialogHelper.showWithTextSize(R.layout.time_set, tip, 16, R.id.dialog_title);

		dialogHelper.getView(R.id.set_cancel_tv).setOnClickListener(this);
		final TextView confirmTv = (TextView) dialogHelper.getView(R.id.set_confirm_tv);
		confirmTv.setOnClickListener(this);
		confirmTv.setTag(mode);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseService();
	}

	private void releaseService() {
		// The do-not-disturb switch is sent only if the service connected while this screen was
		// open.
		if (bleService != null) {
			// Filtering on sends type 1 and filtering off sends type 2.
			bleService.bleManager.setEventFilterTypes(WatchSettings.getInstance().isFilterNotify() ? 1 : 2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}


	@Override
	public void onBleServiceConnected(BleService bleService) {
		if (bleService != null) {
			this.bleService = bleService;
			// If a sync is in progress when the service connects, it is cancelled here.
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
		switch (v.getId()) {

			case R.id.set_cancel_tv:
				dialogHelper.dismissSafely();
				break;

			case R.id.set_confirm_tv:
				// The tag set in showTipDialog is an Integer, and unboxing it gives the mode code
				// that toggleMode compares with MODE_HEALTH and MODE_AIR.
				toggleMode((Integer) v.getTag());
				dialogHelper.dismissSafely();
				break;
			default:
				break;
		}

	}

	private void toggleMode(int type) {
		// Confirming flips the current value, so a confirm from the off state turns the mode on,
		// and updateItemChecked then syncs the row.
		if (MODE_HEALTH == type) {
			final boolean health = WatchSettings.getInstance().isHealth();
			WatchSettings.getInstance().setHealth(!health);
			updateItemChecked(MODE_HEALTH, !health);
		} else if (MODE_AIR == type) {
			final boolean air = WatchSettings.getInstance().isAir();
			WatchSettings.getInstance().setAir(!air);
			updateItemChecked(MODE_AIR, !air);
		}
	}

	private void updateItemChecked(int type, boolean checked) {
		// Locates the row by its code through findItemIndex before setting its switch and
		// refreshing the adapter.
		final int index = findItemIndex(type);
		if (-1 != index) {
			items.get(index).setSwitchChecked(checked);
			adapter.notifyDataSetChanged();
		}
	}


	private int findItemIndex(int type) {
		// A linear scan returns the first row whose code equals type, or 0 if none matches. For
		// MODE_WU_RAO the list is [entry 0, wuRao], so it returns 1.
		for (int i = 0; i < items.size(); i++) {
			if (type == items.get(i).getCode()) {
				return i;
			}
		}

		return 0;
	}

}
