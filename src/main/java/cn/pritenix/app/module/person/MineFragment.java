/*
 * Shows the personal page: a root view with an avatar, a name label and a menu list of three
 * entries, each followed by a BaseBean(true) entry. Each menu entry carries a type code that
 * onItemClick maps to the screen to open. The goal entry first asks the host activity for its BLE
 * service and, unless that service is syncing, shows a dialog offering to search for a device. The
 * menu, avatar and name are refreshed from WatchSettings on every onResume. The avatar and message
 * areas both open the personal-information screen.
 */
package cn.pritenix.app.module.person;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.adapter.BeanSwitchAdapter;
import cn.pritenix.app.util.DialogHelper;
import cn.pritenix.app.bean.BaseBean;
import cn.pritenix.app.module.main.MainActivity;
import cn.pritenix.app.module.person.ota.SystemSetActivity2;
import cn.pritenix.app.module.search.SearchActivity;

import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.ble.BleService;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;

    private BeanSwitchAdapter menuAdapter;
    /**
     * Backs the list adapter; onItemClick uses its list position as a direct index here, so this
     * list must hold exactly what the adapter shows.
     */
    private List<BaseBean> menuItems = new ArrayList<BaseBean>();

    /**
     * Inflated once and then reused: later onCreateView calls return this same view, so the fields
     * found in initViews stay valid.
     */
    private View rootView;

    private ViewGroup avatarLayout;

    private ImageView avatarImage;
    private TextView nameText;

    /**
     * Menu type codes run from 1 to 6, and TYPE_TARGET equals TYPE_DEFAULT. loadMenu adds only
     * TYPE_TARGET, TYPE_EQ_SETTING and TYPE_SYSTEM_SET, while onItemClick handles all six.
     */
    private static final int TYPE_DEFAULT = 1;
    private static final int TYPE_TARGET = TYPE_DEFAULT;
    private static final int TYPE_EQ_SETTING = TYPE_DEFAULT + 1;
    private static final int TYPE_SYSTEM_SETTING = TYPE_DEFAULT + 2;
    private static final int TYPE_HELP = TYPE_DEFAULT + 3;
    private static final int TYPE_SYSTEM_SET = TYPE_DEFAULT + 4;
    private static final int TYPE_PRODUCT_INFO = TYPE_DEFAULT + 5;

    private DialogHelper dialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Setup runs only on the first call, and its order matters: bindListeners and loadMenu use
        // the views that initViews looks up.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine_layout, null);

            initViews();
            bindListeners();
            initState();
            loadMenu();
        }

        return rootView;
    }

    private void initState() {

    }

    private void initViews() {
        nameText = (TextView) rootView.findViewById(R.id.my_name);

        listView = (ListView) rootView.findViewById(R.id.fragment_mine_listview);

        avatarLayout = (ViewGroup) rootView.findViewById(R.id.fragment_mine_round_layout);
        avatarImage = (ImageView) rootView.findViewById(R.id.fragment_mine_round_img);
        // Created once per root view and reused by every showConnectDialog call.
        dialog = new DialogHelper(getActivity());
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        avatarLayout.setOnClickListener(this);
        rootView.findViewById(R.id.fragment_mine_message_layout).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position also counts the BaseBean(true) rows; a row whose code matches no case falls to
        // default and opens nothing.
        BaseBean bean = menuItems.get(position);

        Intent intent = new Intent();


        switch (bean.getCode()) {

            case TYPE_TARGET:
                // getBleService returns null when the host is not MainActivity, and that case is
                // treated like a device that is not syncing.
                BleService service = getBleService();
                if (service != null && service.isSyncing()) {
                    intent.setClass(getActivity(), TargetActivity.class);
                    startActivity(intent);
                } else  {
                    //设备未连接，增加提示
                    showConnectDialog(getString(R.string.play_connect_to_tip),0);
                }

                break;

            case TYPE_EQ_SETTING:
                intent.setClass(getActivity(), EqSettingActivity.class);
                startActivity(intent);
                break;

            case TYPE_SYSTEM_SETTING:
                intent.setClass(getActivity(), SystemSettingActivity.class);
                startActivity(intent);
                break;

            case TYPE_HELP:
                intent.setClass(getActivity(), HelpActivity.class);
                startActivity(intent);
                break;

            case TYPE_SYSTEM_SET:
                intent.setClass(getActivity(), SystemSetActivity2.class);
                startActivity(intent);
                break;

            case TYPE_PRODUCT_INFO:
                intent.setClass(getActivity(), ProductInformationActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    /**
     * Both buttons get this fragment as their listener, so their clicks arrive in onClick and are
     * told apart by view id.
     */
    private void showConnectDialog(String message, int tag) {
        dialog.showWithText(R.layout.time_set,  message, R.id.dialog_title);
        View button = dialog.getView(R.id.set_cancel_tv);
        button.setOnClickListener(this);
        button.setTag(tag);
        button = dialog.getView( R.id.set_confirm_tv);
        button.setOnClickListener(this);
        button.setTag(tag);
    }

    private void loadMenu() {
        // Clearing first keeps the repeated calls, from onCreateView and then from each onResume,
        // from stacking duplicate rows; a new adapter is set every time.
        menuItems.clear();
        menuItems.add(new BaseBean(R.drawable.icon_mubiao, R.string.mine_target, TYPE_TARGET));

        menuItems.add(new BaseBean(true));

        menuItems.add(new BaseBean(R.drawable.icon_shebeishezhi, R.string.mine_setting, TYPE_EQ_SETTING));

        menuItems.add(new BaseBean(true));

        menuItems.add(new BaseBean(R.drawable.icon_guanyuxitong, R.string.main_about_system, TYPE_SYSTEM_SET));

        menuItems.add(new BaseBean(true));


        menuAdapter = new BeanSwitchAdapter(getActivity(), menuItems);
        listView.setAdapter(menuAdapter);

    }

    @Override
    public void onClick(View v) {
        // Confirm in the connect dialog opens the device search and then dismisses the dialog;
        // cancel only dismisses it.
        switch (v.getId()) {

            case R.id.fragment_mine_round_layout:
            case R.id.fragment_mine_message_layout:
                startActivity(new Intent(getActivity(), PersonalMessageActivity.class));
                break;
            case R.id.set_cancel_tv:
                dialog.dismissSafely();
                break;
            case R.id.set_confirm_tv:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                dialog.dismissSafely();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMenu();
        updateAvatar();
        // The label keeps its previous text when no watch name is stored.
        String watchName = WatchSettings.getInstance().getWatchName();
        if(watchName != null){
            nameText.setText(watchName);
        }

    }

    private void updateAvatar() {
        String avatarFilePath = WatchSettings.getInstance().getUserInfoHeadImageUrl();
        // TextUtils.isEmpty covers both a null and an empty path; either one falls back to the
        // default picture.
        if (!TextUtils.isEmpty(avatarFilePath)) {
            avatarImage.setImageURI(Uri.parse(avatarFilePath));
        } else {
            avatarImage.setImageResource(R.drawable.personal_data_img_me);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with result code 200 is handled, and the label changes only for a
        // non-null, non-empty name extra.
        if(requestCode == 1 && resultCode == 200 ){
            String name = data.getStringExtra("name");
            if(name != null && !name.equals("")){
                nameText.setText(name);
            }

        }
    }

    private BleService getBleService() {
        // getActivity may return null or another activity type, and both give null here.
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            return ((MainActivity) activity).getBleService();
        }
        return null;
    }


}
