/*
 * Lists installed apps with per-app notification switches. onCreate starts a worker thread running
 * AppListLoader, which fills apps and posts AppListUpdater through handler. The updater builds the
 * adapter and closes the loading dialog on the main thread. The package-private fields are the
 * state these classes share.
 */
package cn.pritenix.app.module.play;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pritenix.app.R;
import cn.pritenix.app.adapter.AppSwitchAdapter;
import cn.pritenix.app.bean.AppInfoBean;
import cn.pritenix.app.module.main.BaseActivity;
import cn.pritenix.app.util.DialogHelper;
import cn.pritenix.app.view.SmartToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * app通知列表
 */
public class NotifyActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    ListView listView;
    AppSwitchAdapter adapter;
    DialogHelper dialogHelper;
    /**
     * Starts empty and is replaced by the loader; onStart reads its size to decide on the loading
     * view.
     */
    List<AppInfoBean> apps = new ArrayList<>();
    /**
     * Created on the main thread while the activity is constructed, so posted runnables run on the
     * main looper.
     */
    Handler handler = new Handler();
    private SmartToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq_setting);
        initViews();
        initListeners();
        initToolbar();

        loadAppList();

    }

    private void initViews() {
        dialogHelper = new DialogHelper(this);
        listView = (ListView) findViewById(R.id.eq_listview);
        toolbar = (SmartToolbar) findViewById(R.id.toolbar);
    }

    private void initListeners() {
        if (listView != null) {
            listView.setOnItemClickListener(this);
        }
    }

    private void initToolbar() {
        toolbar.setTittle(getString(R.string.play_notify_setting));
        View view = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        toolbar.addLeftView(view);
    }

    private void loadAppList() {
        new Thread(new AppListLoader(this)).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The loading layout is set only while apps is still empty; if the loader has already
        // finished, this step is skipped.
        if (apps.size() == 0 && dialogHelper != null) {
            dialogHelper.setContentView(R.layout.dialog_loding_sport_data);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
