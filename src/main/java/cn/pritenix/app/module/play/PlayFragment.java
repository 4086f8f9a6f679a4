/*
 * Builds the play tab's list of feature rows, rebuilt on every resume from the device model
 * categories, the NFC hardware and the stored lost-notify setting. A tap first needs the host
 * MainActivity's BLE service to report isSyncing(); otherwise a dialog offers to open the device
 * search. Most rows start their own activity. The find-device row goes through a confirm dialog
 * whose tag tells onClick to flip lost-notify and send it with setHandMode.
 */
package cn.pritenix.app.module.play;

import android.app.Fragment;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritenix.app.R;
import cn.pritenix.app.adapter.BeanTimeAdapter;
import cn.pritenix.app.bean.BaseBean;
import cn.pritenix.app.module.main.MainActivity;
import cn.pritenix.app.module.play.alarm.AlarmEventActivity;
import cn.pritenix.app.module.play.camera.CameraActivity;
import cn.pritenix.app.module.play.nfc.NFCActivity;
import cn.pritenix.app.module.play.timing.TimeActivity;
import cn.pritenix.app.module.play.timing.TimeAysncActivity;
import cn.pritenix.app.module.play.uv.UVActivity;
import cn.pritenix.app.module.play.watch.WatchActivity2;
import cn.pritenix.app.module.search.SearchActivity;
import cn.pritenix.app.util.DialogHelper;
import cn.pritenix.app.view.SmartToolbar;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.DeviceModelChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩法
 */
public class PlayFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Inflated once and kept, so later onCreateView calls return the same view and skip setup.
     */
    private View rootView;
    private ListView listView;
    private TextView titleView;
    private BeanTimeAdapter adapter;
    /**
     * Rows in list order, rebuilt from scratch by loadItems; list positions index it directly.
     */
    private List<BaseBean> items = new ArrayList<>();
    /**
     * Codes stored in each BaseBean to choose the action in onItemClick; TYPE_FIND_DEVICE also
     * serves as a dialog tag.
     */
    private static final int TYPE_UV = 1;
    private static final int TYPE_CLOCK = 2;
    private static final int TYPE_CAMERA = 3;
    private static final int TYPE_WATCH_MODE = 4;
    private static final int TYPE_ALARM = 5;
    private static final int TYPE_TIME_ASYNC = 6;
    private static final int TYPE_TIME_CHANGE = 7;
    private static final int TYPE_NFC = 8;
    private static final int TYPE_FIND_DEVICE = 9;

    /**
     * Dialog tag for the not-connected prompt. 0x10 (16) differs from every TYPE_ code (1 to 9),
     * so onClick can tell the two dialogs apart.
     */
    private static final int REQUEST_CODE_SEARCH = 0x10;
    private static final int REQUEST_CODE_RESERVED = 0x11;

    private SmartToolbar toolbar;
    private DialogHelper dialogHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_play_layout, null);
            initViews();
            initListeners();
            initToolbarTitle();
        }

        return rootView;
    }

    private void initToolbarTitle() {
        toolbar.setTittle(getResources().getString(R.string.bottom_tag_3));
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.fragment_play_listview);
        titleView = (TextView) rootView.findViewById(R.id.title);
        toolbar = (SmartToolbar) rootView.findViewById(R.id.fragment_play_toolbar);
        dialogHelper = new DialogHelper(getActivity());
    }

    private void initListeners() {
        listView.setOnItemClickListener(this);
    }

    /**
     * Clears and refills the rows so repeated resumes never duplicate entries, then sets a new
     * adapter. UV is listed for categories 2, 3 and 5, clock and find-device for 1, 4, 5 and 6,
     * and camera, watch mode, alarm and time change in every case.
     */
    private void loadItems() {
        items.clear();
        if (DeviceModelChecker.matchesCategories2_3_5()) {
            items.add(new BaseBean(R.drawable.icon_ui, R.string.play_uv, TYPE_UV));
        }
        if (DeviceModelChecker.matchesCategories1_4_5_6()) {
            items.add(new BaseBean(R.drawable.icom_naozhong, R.string.play_clock, TYPE_CLOCK));
        }
        items.add(new BaseBean(R.drawable.icon_paizhao, R.string.play_camera, TYPE_CAMERA));
        items.add(new BaseBean(R.drawable.icon_model, R.string.play_watch_mode, TYPE_WATCH_MODE));
        items.add(new BaseBean(R.drawable.icon_remind, R.string.play_alarm, TYPE_ALARM));
        items.add(new BaseBean(R.drawable.icon_watch, R.string.play_time_change, TYPE_TIME_CHANGE));

        // NFC is listed only when the model is not category 3 and the phone has an NFC adapter.
        if (DeviceModelChecker.matchesAllButCategory3()) {
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
            if(nfcAdapter != null) {
                items.add(new BaseBean(R.drawable.icon_mingpian, R.string.play_nfc, TYPE_NFC));
            }
        }
        if (DeviceModelChecker.matchesCategories1_4_5_6()) {
            BaseBean findDevice = new BaseBean(R.drawable.icon_shoujitixing__dianji_kai,
                    R.string.play_find, TYPE_FIND_DEVICE);
            findDevice.setHasSwitch(true);
            // The row's time-range flag follows the stored lost-notify value.
            findDevice.setShowTimeRange(WatchSettings.getInstance().isLostNotify());
            items.add(findDevice);
        }

        adapter = new BeanTimeAdapter(getActivity(), items);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadItems();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isBleConnected()) {
            showTipDialog(getString(R.string.play_connect_to_tip), REQUEST_CODE_SEARCH);
            return;
        }

        BaseBean bean = items.get(position);
        if (bean == null) return;
        switch (bean.getCode()) {
            case TYPE_UV:
                startActivity(new Intent(getActivity(), UVActivity.class));
                break;
            case TYPE_CLOCK:
                startActivity(new Intent(getActivity(), AlarmEventActivity.class));
                break;
            case TYPE_CAMERA:
                startActivity(new Intent(getActivity(), CameraActivity.class));
                break;
            case TYPE_WATCH_MODE:
                startActivity(new Intent(getActivity(), WatchActivity2.class));
                break;
            case TYPE_ALARM:
                startActivity(new Intent(getActivity(), AppActivity.class));
                break;
            case TYPE_TIME_ASYNC:
                startActivity(new Intent(getActivity(), TimeAysncActivity.class));
                break;
            case TYPE_TIME_CHANGE:
                startActivity(new Intent(getActivity(), TimeActivity.class));
                break;
            case TYPE_NFC:
                // Checked again at tap time, since the list was built at the last resume.
                NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
                if (nfcAdapter != null) {
                    startActivity(new Intent(getActivity(), NFCActivity.class));
                } else {
                    Toast.makeText(getActivity(), getString(R.string.nfc_nonfc), Toast.LENGTH_SHORT).show();
                }
                break;
            case TYPE_FIND_DEVICE:
                // The tip text follows the current state, but both dialogs carry the same tag, so
                // confirming either one flips the setting.
                if (WatchSettings.getInstance().isLostNotify()) {
                    showTipDialog(getString(R.string.play_find_tip), TYPE_FIND_DEVICE);
                } else {
                    showTipDialog(getString(R.string.play_unfind_tip), TYPE_FIND_DEVICE);
                }
                break;
        }
    }

    /**
     * Flips lost-notify in WatchSettings, mirrors it on the row's switch and time-range flag and
     * redraws, then sends the new value with setHandMode. For example, off becomes on and
     * setHandMode(true) is sent. With no service the stored value and the row still change.
     */
    private void toggleFindDevice(BaseBean bean) {
        boolean target = !WatchSettings.getInstance().isLostNotify();
        WatchSettings.getInstance().setLostNotify(target);
        bean.setSwitchChecked(target);
        bean.setShowTimeRange(target);
        adapter.notifyDataSetChanged();
        BleService bleService = getBleService();
        if (bleService != null) {
            bleService.setHandMode(WatchSettings.getInstance().isLostNotify());
        }
    }

    /**
     * Only a MainActivity host supplies a service; any other host, or no attached activity, gives
     * null.
     */
    private BleService getBleService() {
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            return mainActivity.getBleService();
        }
        return null;
    }

    /**
     * Counts as connected only when a service exists and reports isSyncing().
     */
    private boolean isBleConnected() {
        BleService bleService = getBleService();
        return bleService != null && bleService.isSyncing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_cancel_tv:
                dialogHelper.dismissSafely();
                break;
            case R.id.set_confirm_tv:
                // The tag is the int set by showTipDialog, boxed as Integer: 16 opens the search,
                // 9 toggles find-device, and any other value only closes the dialog.
                int type = (Integer) v.getTag();
                if (REQUEST_CODE_SEARCH == type) {
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                } else if (TYPE_FIND_DEVICE == type) {
                    BaseBean bean = findItemByType(type);
                    toggleFindDevice(bean);
                }
                dialogHelper.dismissSafely();
                break;
        }
    }

    /**
     * Scans from the last row down to index 1 and returns the matching live bean, or a new
     * BaseBean that is not in the list when none matches. When the find-device row is present it
     * was added last, so it is found on the first step.
     */
    private BaseBean findItemByType(int type) {
        BaseBean baseBean = new BaseBean();
        for (int i = items.size() - 1; i > 0; i--) {
            BaseBean tmp = items.get(i);
            if (tmp.getCode() == type) {
                baseBean = tmp;
                break;
            }
        }
        return baseBean;
    }

    /**
     * Shows the shared confirm layout with the message and tags both buttons, so onClick knows
     * which prompt a confirm belongs to.
     */
    private void showTipDialog(String message, int tag) {
        dialogHelper.showWithText(R.layout.time_set, message, R.id.dialog_title);
        View cancelView = dialogHelper.getView(R.id.set_cancel_tv);
        cancelView.setOnClickListener(this);
        cancelView.setTag(tag);
        View confirmView = dialogHelper.getView(R.id.set_confirm_tv);
        confirmView.setOnClickListener(this);
        confirmView.setTag(tag);
    }
}
