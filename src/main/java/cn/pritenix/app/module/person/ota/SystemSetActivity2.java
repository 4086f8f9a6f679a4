/*
 * Shows the app and firmware version rows of the settings screen and drives both update paths from
 * them. App updates are checked through PgyUpdateManager when the network is up. Firmware updates
 * go through DeviceHelper, whose callbacks onNewVersionFound and onNoUpdateFound show an update
 * dialog or a toast. The dialog's confirm button carries a tag that onClick uses to pick the path:
 * an AppBean starts an app download, and a String starts a firmware update. The rows refresh when
 * the BLE service connects and on each BLE_GET_POWER broadcast.
 */
package cn.pritenix.app.module.person.ota;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pritenix.app.R;
import cn.pritenix.app.adapter.InnerItemAdapter;
import cn.pritenix.app.bean.LabeledBean;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.module.person.ProductInformationActivity;
import cn.pritenix.app.util.AppVersionUtil;
import cn.pritenix.app.util.ContextHolder;
import cn.pritenix.app.util.DeviceHelper;
import cn.pritenix.app.util.DialogHelper;
import cn.pritenix.app.view.ToastHelper;
import cn.pritenix.app.view.SmartToolbar;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.BleUtils;
import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.log.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemSetActivity2 extends BaseBleServiceActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, DeviceHelper.NavigationListener, BleService.BleEventListener {
	/**
	 * Codes stored on LabeledBean rows and matched by findItemById and onItemClick; they are not
	 * list positions.
	 */
	private static final int ITEM_PRODUCT = 0x06;// 产品信息
	public static final int ITEM_SOFTWARE_VERSION = 0x10;// 软件版本
	public static final int ITEM_FW_VERSION = 0x11;// FW版本

	private SmartToolbar toolbar;
	private ListView listView;
	private InnerItemAdapter adapter;
	private DeviceHelper deviceHelper;
	private List<LabeledBean> itemList = new ArrayList<>();
	private DialogHelper dialog;
	private BlePowerReceiver powerReceiver;
	/**
	 * Created while the activity is constructed, so it posts to the main thread; onEvent uses it
	 * to run UpdateCheckTask there.
	 */
	private Handler mainHandler = new Handler();
	private BleService bleService;

	/**
	 * The order matters: initViews creates the list view and DeviceHelper that bindListeners wires
	 * up, and initItems builds the adapter that refreshVersionItems and updateItemValue later
	 * notify.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eq_setting);
		initToolbar();
		initViews();
		bindListeners();
		registerPowerReceiver();
		initItems();
	}

	private void registerPowerReceiver() {
		powerReceiver = new BlePowerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("BLE_GET_POWER");
		// Registered through BleConstants.registerOwnReceiver; onDestroy unregisters it again when
		// it is non-null.
		BleConstants.registerOwnReceiver(this, powerReceiver, filter);
	}

	private void initToolbar() {
		toolbar = (SmartToolbar) findViewById(R.id.toolbar);
		toolbar.setTittle(getString(R.string.system_set_2_title));
		View back = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
		toolbar.addLeftView(back);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.eq_listview);
		dialog = new DialogHelper(this);
		deviceHelper = new DeviceHelper();
		// An app update check runs each time the screen is created, before the list rows exist.
		checkAppUpdate();
	}

	private void bindListeners() {
		deviceHelper.setListener(this);
		listView.setOnItemClickListener(this);
	}

	private void initItems() {
		itemList.clear();
		// Position 0 is a spacer row, so the software row sits at position 1 and the firmware row
		// at position 2, which are the positions onItemClick reads.
		LabeledBean spacer = new LabeledBean(true);
		itemList.add(spacer);
		LabeledBean softwareVersion = new LabeledBean(0, R.string.software_version, true, R.drawable.icon_fanhui);
		softwareVersion.setCode(ITEM_SOFTWARE_VERSION);
		itemList.add(softwareVersion);
		LabeledBean firmwareVersion = new LabeledBean(0, R.string.fw_version, true, R.drawable.icon_fanhui);
		firmwareVersion.setCode(ITEM_FW_VERSION);
		itemList.add(firmwareVersion);
		// the product item is built but not shown in the list
		LabeledBean product = new LabeledBean(0, R.string.product_title, true, R.drawable.icon_fanhui);
		product.setCode(ITEM_PRODUCT);
		adapter = new InnerItemAdapter(this, itemList);
		listView.setAdapter(adapter);
	}

	@Override
	public void onBleServiceConnected(BleService service) {
		bleService = service;
		if (bleService != null) {
			bleService.addBleListener(this);
		}
		refreshVersionItems();
	}

	@Override
	public void onBleServiceDisconnected() {
	}

	/**
	 * Both branches show the installed app version and reset the arrow icon, which clears the
	 * new-version icon set by updateItemValue. With no service, or while it is not syncing, the
	 * firmware row shows the connect tip. Otherwise the row shows the watch's firmware version and
	 * asks DeviceHelper to check it, which can end in onNewVersionFound.
	 */
	final void refreshVersionItems() {
		if (bleService == null || !bleService.isSyncing()) {
			LabeledBean softwareVersion = findItemById(ITEM_SOFTWARE_VERSION);
			softwareVersion.setLabel(AppVersionUtil.getVersionName(this));
			softwareVersion.setRightIconRes(R.drawable.icon_fanhui);
			LabeledBean firmwareVersion = findItemById(ITEM_FW_VERSION);
			firmwareVersion.setLabel(getString(R.string.play_to_connect_tip));
			firmwareVersion.setRightIconRes(R.drawable.icon_fanhui);
		} else {
			LabeledBean softwareVersion = findItemById(ITEM_SOFTWARE_VERSION);
			softwareVersion.setLabel(AppVersionUtil.getVersionName(this));
			softwareVersion.setRightIconRes(R.drawable.icon_fanhui);
			LabeledBean firmwareVersion = findItemById(ITEM_FW_VERSION);
			firmwareVersion.setLabel(bleService.getFirmwareVersion());
			firmwareVersion.setRightIconRes(R.drawable.icon_fanhui);
			deviceHelper.checkFirmwareVersion(bleService.getFirmwareVersion());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads itemList by position, so the row order must match the data given to the adapter.
		LabeledBean labeledBean = itemList.get(position);
		switch (labeledBean.getCode()) {
		case ITEM_PRODUCT:
			startActivity(new Intent(this, ProductInformationActivity.class));
			break;
		case ITEM_SOFTWARE_VERSION:
			checkAppUpdate();
			break;
		case ITEM_FW_VERSION:
			// The firmware row only starts a check when a service exists, its firmware version is
			// non-empty and it is syncing; otherwise the tap does nothing.
			if (bleService != null && !TextUtils.isEmpty(bleService.getFirmwareVersion()) && bleService.isSyncing()) {
				deviceHelper.checkFirmwareVersion(bleService.getFirmwareVersion());
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.set_cancel_tv:
			dialog.dismissSafely();
			break;
		case R.id.set_confirm_tv:
			// The confirm tag picks the action: an AppBean starts an app download and a String URL
			// starts a firmware update. The dialog closes in both cases, even when the AppBean's
			// URL is empty.
			if (view.getTag() instanceof AppBean) {
				String versionUrl = ((AppBean) view.getTag()).getDownloadURL();
				if (!TextUtils.isEmpty(versionUrl)) {
					UpdateManagerListener.startDownloadTask(this, versionUrl);
				}
			} else if (view.getTag() instanceof String) {
				String versionUrl = (String) view.getTag();
				deviceHelper.startFirmwareUpdate(versionUrl, this);
			}
			dialog.dismissSafely();
			break;
		}

	}

	private void checkAppUpdate() {
		if (NetworkUtils.isNetworkAvailable(ContextHolder.getAppContext())) {
			// UpdateCheckListener2 receives the result; without a network no check is made and
			// nothing is shown.
			PgyUpdateManager.register(this, new UpdateCheckListener2(this));
		}
	}

	/**
	 * Shows a found version on a row and swaps in the new-version icon until the next
	 * refreshVersionItems resets it.
	 */
	void updateItemValue(int id, String value) {
		LabeledBean labeledBean = findItemById(id);
		labeledBean.setLabel(value);
		labeledBean.setRightIconRes(R.drawable.img_about_new);
		adapter.notifyDataSetChanged();
	}

	// Fw 版本更新
	@Override
	public void onNewVersionFound(String downloadUrl, String desc) {
		// Takes the five characters before the last four as the version, so a URL ending
		// "fw_1.2.3.zip" labels the row "V1.2.3". URLs of nine characters or fewer leave the row
		// unchanged, but the dialog is still shown.
		if (null != downloadUrl && downloadUrl.length() > 9) {
			updateItemValue(ITEM_FW_VERSION, "V" + downloadUrl.substring(downloadUrl.length() - 9, downloadUrl.length() - 4));
		}
		// The URL becomes the confirm tag as a String, so onClick routes it to
		// startFirmwareUpdate.
		showOtaDialog(downloadUrl, getString(R.string.download_and_update));
	}

	@Override
	public void onNoUpdateFound() {
		ToastHelper.show(this, getString(R.string.system_update_nonew));
	}

	void showOtaDialog(Object data, String desc) {
		dialog.showWithText(R.layout.time_set, desc, R.id.dialog_title);
		dialog.setClickListeners(this, R.id.set_cancel_tv, R.id.set_confirm_tv);
		dialog.setText(getString(R.string.ota_update_not), R.id.set_cancel_tv);
		dialog.setText(getString(R.string.btn_confrim), R.id.set_confirm_tv);
		// onClick reads this tag to decide between an app download and a firmware update.
		dialog.getView(R.id.set_confirm_tv).setTag(data);
	}

	/**
	 * Returns the first row whose code equals id. With no match it returns the last row checked,
	 * and with an empty list a new blank LabeledBean, so callers never get null.
	 */
	private LabeledBean findItemById(int id) {
		LabeledBean labeledBean = new LabeledBean();
		for (int i = 0; i < itemList.size(); i++) {
			labeledBean = itemList.get(i);
			if (labeledBean.getCode() == id) {
				break;
			}
		}
		return labeledBean;
	}

	@Override
	protected void onDestroy() {
		// Detaches this activity from the BLE service, the power broadcast and the Pgyer update
		// manager it registered with.
		super.onDestroy();
		if (bleService != null) {
			bleService.removeBleListener(this);
		}
		if (powerReceiver != null) {
			unregisterReceiver(powerReceiver);
		}
		PgyUpdateManager.unregister();
	}

	@Override
	public void onEvent(BleUtils.BleState bleState) {
		// Each BLE state change, whatever its value, queues an UpdateCheckTask on the main thread.
		mainHandler.post(new UpdateCheckTask(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Checked on every start; the system prompt only appears when read or write access is
		// missing.
		requestStoragePermissions();
	}

	public static final int PERMISSION_REQUEST_CODE = 1;

	private void requestStoragePermissions() {
		int readState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		int writeState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (readState != PackageManager.PERMISSION_GRANTED || writeState != PackageManager.PERMISSION_GRANTED) {
			String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
			ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case PERMISSION_REQUEST_CODE:
			// Only the first result is checked, which is the write permission because it is listed
			// first; an empty result, as from a cancelled prompt, also closes the screen.
			if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				finish();
			}
			break;
		}
	}

	private class BlePowerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("BLE_GET_POWER".equals(action)) {
				// The broadcast only triggers a refresh of the version rows; no data from the
				// intent is read.
				refreshVersionItems();
			}
		}
	}
}
