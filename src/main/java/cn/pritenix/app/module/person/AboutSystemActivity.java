/*
 * Fills a three-row list and keeps the firmware row in step with the BLE service, then fetches
 * release notes over HTTP on demand. Row 0 is built with the boolean constructor, row 1 holds the
 * app version and row 2 the firmware. A tap on row 2 while syncing turns the stored hex code into
 * a product code for requestFirmwareVersion, which runs an HttpRequestTask on a new thread. The
 * task hands the HttpUtils result to AboutSystemHandler in a message.
 */
package cn.pritenix.app.module.person;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pritenix.app.R;
import cn.pritenix.app.adapter.InnerItemAdapter;
import cn.pritenix.app.bean.LabeledBean;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.util.AppVersionUtil;
import cn.pritenix.app.util.ProductModelParser;
import cn.pritenix.app.view.SmartToolbar;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the app version and the firmware version in a list. Rows are addressed by index. Tapping the firmware row
 * shows the release notes of that firmware.
 */
public class AboutSystemActivity extends BaseBleServiceActivity implements AdapterView
        .OnItemClickListener {
    private ListView listView;
    private SmartToolbar toolbar;
    private InnerItemAdapter listAdapter;
    /**
     * Receives HttpRequestTask messages; it is created with this activity when the activity is
     * constructed.
     */
    private Handler handler = new AboutSystemHandler(this);
    private BleService bleService;
    private List<LabeledBean> items = new ArrayList<>();
    /**
     * Codes for msg.what. HttpRequestTask picks one from its constructor flag, not from the
     * outcome of the request, and both request methods here pass true, giving MSG_DONE.
     */
    static final int MSG_FAILED = 1, MSG_DONE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq_setting);
        initViews();
        setListener();
        initToolbar();
        initItems();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.eq_listview);
        toolbar = (SmartToolbar) findViewById(R.id.toolbar);
    }

    private void setListener() {
        listView.setOnItemClickListener(this);
    }

    private void initToolbar() {
        toolbar.setTittle(getString(R.string.mine_about_system));
        View view = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        toolbar.addLeftView(view);
    }

    private void initItems() {
        // This entry takes index 0, which puts the app version at 1 and the firmware row at 2, the
        // indexes used elsewhere.
        items.add(new LabeledBean(true));

        LabeledBean versionItem = new LabeledBean(0, R.string.system_version, AppVersionUtil.getVersionName
                (this));
        versionItem.setRightIconRes(R.drawable.icon_fanhui);
        items.add(versionItem);

        // Left blank until onBleServiceConnected writes the firmware version or the connect
        // prompt.
        LabeledBean firmwareItem = new LabeledBean(0, R.string.fw_version, "");
        firmwareItem.setRightIconRes(R.drawable.icon_fanhui);
        items.add(firmwareItem);

        listAdapter = new InnerItemAdapter(this, items);
        listView.setAdapter(listAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The firmware row asks the server for the release notes of the watch's firmware.
        if (position == 2 && bleService != null && bleService.isSyncing()) {
            String hexCode = WatchSettings.getInstance().getHexCode();
            // The product code is the ten characters right after the first "FF"; e.g. with "FF" at
            // index 4, substring(6, 16) is taken. With no "FF", indexOf gives -1 and characters 1
            // to 10 are used; a hex code that is too short throws.
            int modelBeginIndex = hexCode.indexOf("FF");
            requestFirmwareVersion(ProductModelParser.parse(hexCode.substring(modelBeginIndex + 2, modelBeginIndex + 12)));
        }
    }

    @Override
    public void onBleServiceConnected(BleService service) {
        bleService = service;
        if (bleService != null && bleService.isSyncing()) {
            // The list is refreshed in both branches so row 2 shows the new label at once.
            items.get(2).setLabel(bleService.getFirmwareVersion());
            listAdapter.notifyDataSetChanged();
        } else {
            items.get(2).setLabel(getString(R.string.play_to_connect_tip));
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBleServiceDisconnected() {
    }

    public void requestVersion(final String sn) {
        int versionCodeOld = 0;
        try {
            versionCodeOld = getApplicationContext().getPackageManager().getPackageInfo
                    (getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The query goes in params rather than in the url; HttpRequestTask hands both to
        // HttpUtils.get.
        String sendParams = "type=oat" + "&sn=" + sn;
        new Thread(new HttpRequestTask("GET", "http://firmware.example/verlog.php",
                sendParams, handler, true)).start();
    }

    public void requestFirmwareVersion(final String sn) {
        // Needs a bound service and a version longer than one character, since the first character
        // is dropped: "V1.05" is sent as ver=1.05.
        if (bleService != null && bleService.getFirmwareVersion().length() > 1) {
            String url = "http://firmware.example/verlog.php?type=oat" + "&sn=" + sn + "&ver=" + bleService
                    .getFirmwareVersion().substring(1, bleService.getFirmwareVersion().length());
            // params is null because the whole query is already in the url.
            new Thread(new HttpRequestTask("GET", url, null, handler, true)).start();
        }
    }

    /**
     * Runs one HTTP call off the main thread and sends its result to the given handler as msg.obj.
     */
    class HttpRequestTask implements Runnable {
        private boolean success;
        private String method;
        private String url;
        private String params;
        private Handler handler;

        public HttpRequestTask(String method, String url, String params, Handler handler, boolean
                success) {
            this.method = method;
            this.url = url;
            this.params = params;
            this.handler = handler;
            this.success = success;
        }

        @Override
        public void run() {
            Message msg = new Message();
            if (success) {
                msg.what = MSG_DONE;
            } else {
                msg.what = MSG_FAILED;
            }
            // Only "GET" and "POST" are handled; any other method sends the message with a null
            // obj.
            if (method.equals("GET")) {
                msg.obj = HttpUtils.get(url, params);
            }
            if (method.equals("POST")) {
                msg.obj = HttpUtils.post(url, params);
            }
            handler.sendMessage(msg);
        }
    }
}
