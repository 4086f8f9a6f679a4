/*
 * Shows the stored alarms in a list and opens the detail screen for a tapped row. On creation it
 * loads the alarms from AlarmStore into an AlarmAdapter. It also registers a receiver that reloads
 * the list on "BLE_ALARM_EVENT_UPDATE_ACTION", and it starts a loading dialog whose layout is set
 * by a handler after 500 ms and which a Timer dismisses after 3000 ms. When the BLE service
 * connects, it asks the device for its alarms through VersionCompat. A RESULT_OK from the detail
 * screen, or an update broadcast, reloads both the activity's list and the adapter's list. Row
 * views call back into onAlarmSave and onAlarmPush, which find the item's index with indexOf.
 */
package cn.pritenix.app.module.play.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.pritenix.app.R;
import cn.pritenix.app.compat.VersionCompat;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.util.DialogHelper;
import cn.pritenix.app.view.AlarmItemView;
import cn.pritenix.app.view.SmartToolbar;

import com.smart.smartutils.alarm.AlarmStore;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.config.BleConstants;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmEventActivity extends BaseBleServiceActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AlarmItemView.AlarmItemCallback {
	/**
	 * Key for the alarm's list position. The detail and repeat screens read it to load the same
	 * alarm from AlarmStore, and default to 0 when it is missing.
	 */
	public static final String EXTRA_ALARM_INDEX = "ALARM_INDEX";
	private SmartToolbar toolbar;
	private ListView listView;
	private AlarmAdapter adapter;
	private List<AlarmStore.AlarmItem> alarmList;
	private BleService bleService;
	/**
	 * Created on the main thread together with the activity, so the runnable posted to it runs on
	 * the UI thread.
	 */
	private Handler handler = new Handler();
	private AlarmStore alarmStore;
	private AlarmUpdateReceiver updateReceiver;
	/**
	 * Package-visible so that ShowLoadingRunnable and HideLoadingTimerTask can reach it.
	 */
	DialogHelper loadingDialog;
	Timer timer = new Timer();
	/**
	 * Runs on the Timer's own background thread, not on the UI thread.
	 */
	TimerTask timerTask = new HideLoadingTimerTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifly);

		initViews();
		initToolbar();
	}

	private void initToolbar() {
		toolbar = (SmartToolbar) findViewById(R.id.toolbar);
		toolbar.setTittle(getString(R.string.main_event_notifly));
		View backView = LayoutInflater.from(this).inflate(R.layout.back_layout, null);

		toolbar.addLeftView(backView);
	}


	private void initViews() {
		alarmStore = new AlarmStore(this);
		alarmList = alarmStore.getAlarms();

		listView = (ListView) findViewById(R.id.lv_notifly_listview);
		listView.setOnItemClickListener(this);
		adapter = new AlarmAdapter(alarmList);
		listView.setAdapter(adapter);
		updateReceiver = new AlarmUpdateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BLE_ALARM_EVENT_UPDATE_ACTION");
		// Registered through BleConstants and unregistered in onDestroy. Each broadcast with this
		// action reloads the whole list from the store.
		BleConstants.registerOwnReceiver(this, updateReceiver, intentFilter);


		loadingDialog = new DialogHelper(this);
		// The dialog gets its layout after 500 ms and the timer dismisses it after 3000 ms,
		// whether or not an update broadcast has arrived.
		handler.postDelayed(new ShowLoadingRunnable(this), 500);
		timer.schedule(timerTask, 3000);

	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back);
	}

	@Override
	public void onBleServiceConnected(BleService service) {
		bleService = service;
		if (bleService != null) {
			// Requests the device's alarms once the service is bound. The list itself is refreshed
			// by the update broadcast, not here.
			VersionCompat.readAlarms(bleService);
		}
	}

	@Override
	public void onBleServiceDisconnected() {
		bleService = null;
	}

	@Override
	protected void onDestroy() {
		VersionCompat.flushQueue(bleService);
		// Cancelling drops the hide task if it has not run yet, so that task cannot touch the
		// dialog after the screen is gone.
		timer.cancel();
		unregisterReceiver(updateReceiver);
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, AlarmEventDetailActivity2.class);
		// The list position is used directly as the store index. The detail screen reads it back
		// under EXTRA_ALARM_INDEX.
		intent.putExtra(EXTRA_ALARM_INDEX, position);
		// onActivityResult ignores the request code and looks only at the result code.
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.activity_bottom_to_top, R.anim.activity_alpha_low);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen returns RESULT_OK only after saving, so a back press leaves the list
		// as it is.
		if (resultCode == RESULT_OK) {
			alarmList = alarmStore.getAlarms();
			adapter.setAlarms(alarmList);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 0, 1, getString(R.string.event_more_delete));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		item.getItemId();
		return super.onContextItemSelected(item);
	}




	@Override
	public void onAlarmSave(AlarmStore.AlarmItem item) {
		// indexOf matches by equals and gives -1 when the item is not in alarmList.
		alarmStore.updateAlarm(alarmList.indexOf(item), item);
	}

	@Override
	public void onAlarmPush(AlarmStore.AlarmItem item) {
		// Sends the item with its list position as the index. bleService stays null until the
		// service connects.
		VersionCompat.sendAlarm(bleService, item, alarmList.indexOf(item));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class AlarmUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("BLE_ALARM_EVENT_UPDATE_ACTION".equals(intent.getAction())) {
				alarmList = alarmStore.getAlarms();
				adapter.setAlarms(alarmList);
			}
		}
	}

	/**
	 * Adapter over the alarm list. Each reload hands it a new list through setAlarms, which also
	 * redraws the rows.
	 */
	private class AlarmAdapter extends BaseAdapter {
		private List<AlarmStore.AlarmItem> alarms;

		private AlarmAdapter() {
		}

		private AlarmAdapter(List<AlarmStore.AlarmItem> alarms) {
			this.alarms = alarms;
		}

		@Override
		public int getCount() {
			return alarms.size();
		}

		@Override
		public Object getItem(int position) {
			return alarms.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position itself.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;

			// A new row view gets a ViewHolder stored in its tag, and a recycled row reuses that
			// holder.
			if (convertView == null) {
				AlarmItemView alarmItemView = new AlarmItemView(AlarmEventActivity.this);
				view = alarmItemView;
				holder = new ViewHolder();
				holder.itemView = alarmItemView;
				alarmItemView.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// Reads the activity's alarmList rather than the adapter's own list. Each reload
			// assigns the same list to both, so they match.
			AlarmStore.AlarmItem alarm = alarmList.get(position);
			holder.itemView.setAlarmBean(alarm);
			// Set on every bind so that the row's save and push actions reach onAlarmSave and
			// onAlarmPush.
			holder.itemView.setCallBack(AlarmEventActivity.this);

			return view;
		}

		public void setAlarms(List<AlarmStore.AlarmItem> alarms) {
			this.alarms = alarms;
			notifyDataSetChanged();
		}

		private class ViewHolder {
			AlarmItemView itemView;
		}
	}
}
