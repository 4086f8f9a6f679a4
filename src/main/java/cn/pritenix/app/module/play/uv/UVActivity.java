/*
 * Shows UV readings from the watch: stored entries fill a list, the newest drives a ring, four
 * clothing icons and a prompt text, and a button asks the watch for a new reading. New readings
 * arrive as DATA_UV broadcasts; each is stored on a background thread, then added to the head of
 * the list on the main thread. delayHandler carries the delayed list load and the closing of the
 * loading dialog, and mainHandler carries the updates after a save. The BLE service reference is
 * set and cleared by the service callbacks, and the UV request checks it for null first.
 */
package cn.pritenix.app.module.play.uv;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritenix.app.R;
import cn.pritenix.app.adapter.UvListAdapter;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.util.DialogHelper;
import cn.pritenix.app.view.ShareBoardPopup;
import cn.pritenix.app.view.SmartToolbar;
import cn.pritenix.app.view.UVRingView;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.BleUtils.BleState;
import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.model.WatchData;
import com.smart.smartutils.config.DataManager;
import com.smart.smartutils.log.Logger;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The lint suppression covers the literal storage path that SaveScreenshotTask passes to
 * saveViewAsImage.
 */
@SuppressLint("SdCardPath")
public class UVActivity extends BaseBleServiceActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BleService.BleEventListener, Observer {

    private RelativeLayout rlBack;
    private TextView uvValueText;
    private ImageView shirtImage;
    private ImageView umbrellaImage;
    private ImageView hatImage;
    private ImageView glassImage;
    private SmartToolbar toolbar;
    private WatchData uvEntity;
    private TextView uvButton;
    private DialogHelper dialogHelper;
    private UVReceiver uvReceiver;
    private Bitmap screenshot;
    private UVRingView uvRingView;
    SwipeRefreshLayout refreshLayout;
    ListView listView;
    UvListAdapter uvAdapter;
    /**
     * Backs the adapter. LoadUvListTask appends to it, AddUvEntryTask inserts at index 0 and
     * onRefresh clears it, all on the main thread, so index 0 is the entry the indicators show.
     */
    List<WatchData> uvList = new ArrayList<>();
    private BleService bleService;
    private int selectedIndex = 0;
    private final int msgCodeOne = 123;
    private final int msgCodeTwo = 124;
    private final int msgCodeThree = 125;
    private final int msgCodeFour = 126;
    /**
     * msgDismiss is the one UVHandlerCallback handles, by dismissing the loading dialog.
     */
    private static final int msgPrimary = 1;
    /**
     * Package-visible so DismissDialogTask and UVHandlerCallback can use it.
     */
    static final int msgDismiss = 2;
    /**
     * Replaced by a new Dialog on each showLoadingDialog, so the dismiss message closes the most
     * recent one.
     */
    Dialog loadingDialog;
    /**
     * The view captured as the share screenshot.
     */
    View contentView;
    private TextView loadingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uv);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
        setStatusBarColor(getResources().getColor(R.color.main_color_bottom));
        // initViews runs before initToolbar, so the receiver and the delayed load are already set
        // when the toolbar is built.
        initViews();
        initToolbar();

    }

    private void initToolbar() {
        toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        toolbar.setTittle(getString(R.string.uv_detail));
        View layoutBack = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        View imageRight = LayoutInflater.from(this).inflate(R.layout.toolbar_right_layout, null);
        // Share clicks land in onClick under the right layout case.
        imageRight.setOnClickListener(this);
        ((ImageView) imageRight.findViewById(R.id.right_img)).setImageResource(R.drawable.selector_share_click);
        toolbar.addLeftView(layoutBack);
        toolbar.addRightView(imageRight);
    }


    private void initViews() {
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
        contentView = findViewById(R.id.rl_uv_content);
        uvEntity = new WatchData();
        listView = (ListView) findViewById(R.id.uv_listView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.uv_refresh);
        refreshLayout.setOnRefreshListener(this);
        uvValueText = (TextView) findViewById(R.id.tv_uv_point);
        shirtImage = (ImageView) findViewById(R.id.iv_uv_shirt);
        umbrellaImage = (ImageView) findViewById(R.id.iv_uv_umbrella);
        hatImage = (ImageView) findViewById(R.id.iv_uv_hat);
        glassImage = (ImageView) findViewById(R.id.iv_uv_glass);
        uvButton = (TextView) findViewById(R.id.tv_uv);
        uvButton.setOnClickListener(this);
        dialogHelper = new DialogHelper(this);
        // The adapter set here lets the list show the empty list at once; LoadUvListTask later
        // swaps in a new adapter over the same list.
        if (listView != null) {
            uvAdapter = new UvListAdapter(this, uvList);
            listView.setAdapter(uvAdapter);
        }
        // The load runs 100 ms later through delayHandler, and onDestroy drops it if it is still
        // pending.
        this.scheduleDataLoad();
        uvReceiver = new UVReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("SEDENTARY_REMIND");
        filter.addAction("DATA_UV");
        // UVReceiver gets both actions from here on, until onDestroy unregisters it.
        BleConstants.registerOwnReceiver(this, uvReceiver, filter);
        uvRingView = (UVRingView) findViewById(R.id.iv_uv_view);
        // Only the ring is set here, from the first entry of the returned page; an empty result
        // leaves the ring as it is. The icons wait for LoadUvListTask.
        List<WatchData> watchDataList = DataManager.getInstance(UVActivity.this)
                .getWatchDataPage(null, 0, true, 1);
        if (watchDataList.size() > 0) {
            WatchData uvEntity = watchDataList.get(0);
            uvRingView.setUVValue(uvEntity.getUvIndex());
        }
    }

    private class UVReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // SEDENTARY_REMIND is matched but changes nothing.
            if ("SEDENTARY_REMIND".equals(action)) {
            } else if ("DATA_UV".equals(action)) {
                // The reading comes from the "uvEntity" extra; a broadcast without it is ignored.
                final WatchData uvEntity = (WatchData) intent.getSerializableExtra("uvEntity");
                Log.w("ARZE1000", "run=======>111111");
                if (uvEntity != null) {
                    // The ring updates at once in onReceive, while the database insert goes to a
                    // new thread so it stays off the main thread.
                    uvRingView.setUVValue(uvEntity.getUvIndex());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            saveUvEntry(uvEntity);
                        }
                    }).start();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void scheduleDataLoad() {
        delayHandler.postDelayed(new LoadUvListTask(this), 100);
    }

    /**
     * Each step up adds one item: shirt above 3, umbrella above 6, hat above 9, glasses above 12.
     * For example 7 is above 6 and at most 9, so shirt and umbrella are selected and prompt 3
     * shows. Zero and negative values fall into the first branch.
     */
    final void updateUvIndicators(int uvLevel) {
        if (uvLevel <= 3) {
            shirtImage.setSelected(false);
            umbrellaImage.setSelected(false);
            hatImage.setSelected(false);
            glassImage.setSelected(false);
            uvValueText.setText(R.string.uv_prompt1);
        } else if (uvLevel > 3 && uvLevel <= 6) {
            shirtImage.setSelected(true);
            umbrellaImage.setSelected(false);
            hatImage.setSelected(false);
            glassImage.setSelected(false);
            uvValueText.setText(R.string.uv_prompt2);
        } else if (uvLevel > 6 && uvLevel <= 9) {
            shirtImage.setSelected(true);
            umbrellaImage.setSelected(true);
            hatImage.setSelected(false);
            glassImage.setSelected(false);
            uvValueText.setText(R.string.uv_prompt3);
        } else if (uvLevel > 9 && uvLevel <= 12) {
            shirtImage.setSelected(true);
            umbrellaImage.setSelected(true);
            hatImage.setSelected(true);
            glassImage.setSelected(false);
            uvValueText.setText(R.string.uv_prompt4);
        } else if (uvLevel > 12 && uvLevel <= 15) {
            shirtImage.setSelected(true);
            umbrellaImage.setSelected(true);
            hatImage.setSelected(true);
            glassImage.setSelected(true);
            uvValueText.setText(R.string.uv_prompt5);
        } else {
            shirtImage.setSelected(true);
            umbrellaImage.setSelected(true);
            hatImage.setSelected(true);
            glassImage.setSelected(true);
            uvValueText.setText(R.string.uv_prompt5);
        }
    }

    /**
     * Logs the UV index of each entry in list order, newest first.
     */
    private void logUvEntries() {
        if (uvList.size() > 0) {
            for (int i = 0; i < uvList.size(); i++) {
                Logger.logDebug(uvList.get(i).getUvIndex() + "<<<<---------------");
            }
        }
    }

    /**
     * Built during field setup on the thread creating the activity, so its messages and posted
     * tasks run there; UVHandlerCallback handles its messages.
     */
    Handler delayHandler = new Handler(new UVHandlerCallback(this));

    /**
     * The dialog cannot be cancelled by touch or back, so only the scheduled msgDismiss closes it.
     */
    private void showLoadingDialog() {
        loadingDialog = new Dialog(this, R.style.Theme_dialog);
        loadingDialog.setContentView(R.layout.dialog_loding_sport_data);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingText = (TextView) loadingDialog.findViewById(R.id.tv_uvs);
        loadingText.setText(getString(R.string.play_uving));
        // A freshly built dialog is not showing, so it is shown and its dismiss is scheduled on
        // every call.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            scheduleDialogDismiss();
        }
    }

    private void scheduleDialogDismiss() {
        // 2500 ms after showing, DismissDialogTask sends msgDismiss, which closes the dialog in
        // UVHandlerCallback.
        delayHandler.postDelayed(new DismissDialogTask(this), 2500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_uv:
                // The UV button only opens a confirm dialog; confirm and cancel clicks come back
                // to this method.
                dialogHelper.showWithText(R.layout.time_set, getString(R.string.play_uv_sun), R.id.dialog_title);
                dialogHelper.setClickListeners(this, R.id.set_confirm_tv, R.id.set_cancel_tv);
                dialogHelper.setCancelable(false);
                break;
            case R.id.set_confirm_tv:
                Log.w("ARZE1000", "Run---------------->set_confirm_tv");
                dialogHelper.dismissSafely();
                // Without a BLE service no request is sent, yet the loading dialog below still
                // shows and closes after 2500 ms.
                if (bleService != null) {
                    bleService.requestUvValue();
                }
                showLoadingDialog();
                break;
            case R.id.set_cancel_tv:
                dialogHelper.dismissSafely();
                break;
            case R.id.right_layout:
                // The screenshot is taken and saved before the popup reads it. Any exception while
                // sharing is logged.
                new SaveScreenshotTask(this).run();
                try {
                    ShareBoardPopup shareBoardPopup = new ShareBoardPopup(this, getString(R.string.share_title), getString(R.string.share_content), getString(R.string.help_app_http), screenshot);
                    // The share image wraps the same bitmap the popup received, taken by
                    // saveViewAsImage.
                    UMImage umImage = new UMImage(this, screenshot);
                    shareBoardPopup.setUmImage(umImage);
                    shareBoardPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);

                } catch (Exception e) {
                    Logger.logDebug("TAG", "cause for " + e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Captures the view's drawing cache into screenshot, then writes it as screen.png under the
     * given folder when external storage is mounted. The copy made by createBitmap survives
     * destroyDrawingCache, so screenshot stays usable for sharing. Failures while capturing are
     * thrown to the caller, while failures writing the file are only logged.
     */
    public void saveViewAsImage(View view, String fileName) throws Exception {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        screenshot = view.getDrawingCache();
        screenshot = Bitmap.createBitmap(screenshot);
        view.destroyDrawingCache();
        try {
            // When storage is not mounted nothing is written, but screenshot still holds the
            // bitmap.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                String storage = Environment.getExternalStorageDirectory()
                        .getPath();

                // create Smart folder first
                File folder = new File(storage + File.separator + fileName);
                // mkdirs also creates any missing parent folders of the path.
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                // then create screen.png under Smart folder
                File screenFile = new File(storage + File.separator + fileName
                        + File.separator + "screen" + ".png");
                if (!screenFile.exists()) {
                    screenFile.createNewFile();
                }
                // FileOutputStream truncates an existing screen.png, so each share overwrites the
                // last image.
                FileOutputStream foStream = new FileOutputStream(screenFile);
                if (foStream != null) {
                    // PNG is lossless, so the quality value 90 has no effect.
                    screenshot.compress(Bitmap.CompressFormat.PNG, 90, foStream);
                    foStream.close();
                }
            }
        } catch (Exception e) {
            Logger.logDebug("TAG", "cause for " + e.getMessage());
        } finally {
        }
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    @Override
    public void onBleServiceConnected(BleService bleService) {
        // Stored for the UV request, the refresh check and listener removal in onDestroy.
        this.bleService = bleService;
        if (this.bleService != null) {
            if (this.bleService.isConnecting()) {
            }
        }
    }

    @Override
    public void onBleServiceDisconnected() {
        // Cleared so the UV request and onRefresh fall back to their null branches.
        bleService = null;
    }

    /**
     * synchronized makes saves from concurrent receiver threads insert one at a time; the list
     * change is posted to mainHandler so the adapter's list changes only on the main thread.
     */
    private synchronized void saveUvEntry(final WatchData uvEntity) {
        DataManager.getInstance(this).insertWatchData(uvEntity);
        mainHandler.post(new AddUvEntryTask(this, uvEntity));
    }

    /**
     * Created during field setup with no looper argument, so it is bound to the activity's main
     * thread.
     */
    private Handler mainHandler = new Handler();

    @Override
    public void onRefresh() {
        // The list is emptied in both branches. When not syncing, a toast is shown and the spinner
        // stops.
        uvList.clear();
        uvAdapter.notifyDataSetChanged();
        // A null service and a service that is not syncing both take the toast branch.
        if (bleService == null || !bleService.isSyncing()) {
            Toast.makeText(this, getString(R.string.ble_close), Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
        } else {
            // The list was just cleared, so the reload shows each stored entry once.
            this.scheduleDataLoad();
            // The spinner stops after 1000 ms, whether or not the reload has run by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(uvReceiver);
        // Drops a pending list load and dialog dismiss so they do not touch views after
        // destruction.
        delayHandler.removeCallbacksAndMessages(null);
        if (bleService != null) {
            bleService.removeBleListener(this);
        }
    }

    @Override
    public void onEvent(BleState event) {
        // UVHandlerCallback handles only msgDismiss, so msgPrimary falls to its default branch.
        if (event == BleState.DISCOVER_SERVICES_SUCCEE) {
            delayHandler.sendEmptyMessage(msgPrimary);
        }
    }

}
