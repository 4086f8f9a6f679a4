/*
 * Screen for keeping a watch's hands in step with phone time. One item sends the phone's current
 * time over BLE, a toggle turns on automatic time-zone following, and another item opens a zone
 * chooser. With the toggle on and location permission held, the last known fix and each later
 * location update go to a background thread with their coordinates, and requestTimezone queries
 * the GeoNames timezone service over HTTP. A zone picked in the chooser comes back through
 * onActivityResult into applyTimezone, which works out that zone's wall-clock time and sends it as
 * hand time. bleService is set by the connection callbacks and used by every send.
 */
package cn.pritenix.app.module.play.timing;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritenix.app.R;
import cn.pritenix.app.util.DialogHelper;
import cn.pritenix.app.util.PermissionHelper;
import cn.pritenix.app.util.TimeZoneFormatter;
import cn.pritenix.app.bean.TimezoneBean;
import cn.pritenix.app.compat.VersionCompat;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.module.play.watch.FunctionGuideActivity;
import cn.pritenix.app.view.SmartSwitchView;
import cn.pritenix.app.view.SmartToolbar;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.DateUtils2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 时区同步
 */
public class TimeAysncActivity extends BaseBleServiceActivity implements View.OnClickListener {
    private static final String TAG = "TimeAysncActivity";

    /**
     * Keeps only the first connected service and is cleared on disconnect, so a send made in
     * between is passed null.
     */
    private BleService bleService;

    /**
     * Used both as the request code when opening ChooseTimeZone and as the result code checked in
     * onActivityResult, because the chooser's item listener returns 200.
     */
    private static final int REQUEST_CHOOSE_TIMEZONE = 200;
    private static final int REQUEST_LOCATION_PERMISSION = 300;

    /**
     * Last calendar built by applyTimezone, already switched to the chosen zone.
     */
    private Calendar calendar;

    private AlarmManager alarmManager;

    private LocationManager locationManager;

    /**
     * Best enabled provider for createCriteria's settings, chosen once in initLocation and reused
     * for every later request and removal.
     */
    private String provider;

    private Criteria criteria;

    private LinearLayout asyncTimezoneItem;
    private SmartSwitchView switchView;
    private LinearLayout chooseTimezoneItem;
    private LinearLayout asyncPhoneItem;

    private ImageView timezoneIcon;
    private TextView chooseText;

    private TimeLocationListener locationListener;

    private String timezoneName;

    private TextView timezoneText;

    /**
     * Base of the GeoNames timezone query; buildRequestUrl appends the coordinates and the account
     * name.
     */
    private String timezoneApiUrl = "http://api.geonames.org/timezoneJSON?";

    private SmartToolbar toolbar;
    private ImageView helpImage;
    private DialogHelper asyncDialog;

    /**
     * Mirrors the async flag in WatchSettings: reloaded in onResume, and flipped and saved
     * together with it on each toggle tap.
     */
    private boolean asyncEnabled;

    /**
     * Views are looked up before listeners are bound, and the location manager and listener exist
     * before onResume calls applyAsyncMode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_async);
        initViews();
        initLocation();
        bindClickListeners();
    }

    /**
     * getBestProvider with enabledOnly true considers only providers switched on at this moment,
     * and the choice is not refreshed until the activity is created again.
     */
    private void initLocation() {
        if (null == locationManager) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        criteria = createCriteria();
        provider = locationManager.getBestProvider(criteria, true);
        locationListener = new TimeLocationListener();
    }

    private void bindClickListeners() {
        asyncPhoneItem.setOnClickListener(this);
        chooseTimezoneItem.setOnClickListener(this);
        asyncTimezoneItem.setOnClickListener(this);
        helpImage.setOnClickListener(this);
    }

    /**
     * Shows the device's default zone on start, as the formatter's output followed by the zone's
     * long display name; applyTimezone later replaces the text but not the timezoneName field.
     */
    private void initViews() {
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        toolbar = (SmartToolbar) findViewById(R.id.toolbar);


        asyncPhoneItem = (LinearLayout) findViewById(R.id.item_async_phone);
        asyncTimezoneItem = (LinearLayout) findViewById(R.id.item_async_timezone);
        chooseTimezoneItem = (LinearLayout) findViewById(R.id.item_choose_timezone);
        switchView = (SmartSwitchView) findViewById(R.id.item_switch);
        timezoneIcon = (ImageView) findViewById(R.id.iv_time_zone);
        chooseText = (TextView) findViewById(R.id.text_choose);
        timezoneText = (TextView) findViewById(R.id.tv_time_zone);

        View leftView = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        toolbar.setTittle(getString(R.string.play_time_async));
        toolbar.addLeftView(leftView);

        View rightView = View.inflate(this, R.layout.right_tip, null);
        helpImage = (ImageView) rightView.findViewById(R.id.img_help);
        toolbar.addRightView(rightView);

        timezoneName = TimeZoneFormatter.format(TimeZone.getDefault());
        timezoneText.setText(timezoneName + " " + TimeZone.getDefault().getDisplayName());

    }

    /**
     * Restores the saved toggle each time the screen returns, which also restarts the location
     * updates that onPause stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        asyncEnabled = WatchSettings.getInstance().isAsync();
        switchView.setCheck(asyncEnabled);
        applyAsyncMode(asyncEnabled);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops updates whenever the screen is hidden, so fixes are handled only while it is in
        // front.
        locationManager.removeUpdates(locationListener);
    }

    /**
     * When enabled with permission, the last known fix is applied at once and updates follow; when
     * disabled, updates stop. The early return on missing permission skips the icon, colour and
     * clickability changes below.
     */
    @SuppressWarnings("MissingPermission")
    private void applyAsyncMode(boolean enabled) {
        switchView.setCheck(enabled);
        if (enabled) {
            // 开启了选择
            // Asks and returns only when both fine and coarse location are denied; either grant is
            // enough to go on, so a coarse-only grant is not asked for fine again.
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION, this);
                Toast.makeText(TimeAysncActivity.this,
                        "请打开对应权限与网络",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            Location location = locationManager.getLastKnownLocation(provider);
            if (null != location) {
                applyLocation(location);
            }
            // Updates arrive no more often than every 20000 ms and only after a move of at least
            // 30000 metres; both thresholds apply together.
            locationManager.requestLocationUpdates(provider, 20000, 30000, locationListener);
        } else {
            locationManager.removeUpdates(locationListener);
        }

        timezoneIcon.setImageResource(enabled ? R.drawable.icon_timeselect : R.drawable.icon_timeselect_common);
        chooseText.setTextColor(enabled ? getResources().getColor(R.color.clock_time_not_click_color) :
                getResources().getColor(R.color.play_text_color));

        // Manual zone choice is possible only while automatic following is off.
        chooseTimezoneItem.setClickable(!enabled);
    }

    @Override
    public void onClick(View v) {
        // The dialog's set_know_tv view is also wired to this listener, which is why it is handled
        // here.
        switch (v.getId()) {
            case R.id.item_async_phone:
                // The phone's time is sent before the dialog appears, so the dialog only informs.
                sendCurrentTime();
                asyncDialog = new DialogHelper(this);
                asyncDialog.showWithText(R.layout.time_async_view, getString(R.string.time_async), R.id.dialog_title);
                asyncDialog.getView(R.id.set_know_tv).setOnClickListener(this);
                break;
            case R.id.item_async_timezone:
                // Flips, persists and applies in that order so the saved flag and the screen stay
                // in step.
                asyncEnabled = !asyncEnabled;
                WatchSettings.getInstance().setAsync(asyncEnabled);
                applyAsyncMode(asyncEnabled);
                break;
            case R.id.item_choose_timezone:
                startActivityForResult(new Intent(this, ChooseTimeZone.class), REQUEST_CHOOSE_TIMEZONE);
                break;
            case R.id.img_help:
                Intent intent = new Intent(this, FunctionGuideActivity.class);
                intent.putExtra("mode", "asyncmode");
                startActivity(intent);
                break;
            case R.id.set_know_tv:
                asyncDialog.dismissSafely();
                break;
        }
    }

    /**
     * Reads hour, minute and second in the device's default zone, e.g. 14:05:09 gives 14, 5 and 9,
     * then sends a sync record stamped with DateUtils2.now() followed by the hand time.
     */
    private void sendCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);
        final int second = calendar.get(Calendar.SECOND);
        VersionCompat.syncRecord(bleService, DateUtils2.now(), hour, minute, second);
        VersionCompat.sendHandTime(bleService, hour, minute, second);
    }

    @Override
    public void onBleServiceConnected(BleService service) {
        // A later callback while a service is already held is ignored.
        if (null == bleService)
            bleService = service;
    }

    @Override
    public void onBleServiceDisconnected() {
        bleService = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pressing back in the chooser yields RESULT_CANCELED (0), which does not match 200, so a
        // null data intent is not read here.
        if (resultCode == REQUEST_CHOOSE_TIMEZONE) {
            TimezoneBean bean = data.getParcelableExtra("bean");
            applyTimezone(bean.getTimezone());
        }
    }

    /**
     * Calendar.getInstance takes the current instant and setTimeZone recomputes its fields in the
     * chosen zone; e.g. 12:00 UTC with Asia/Tokyo gives 21, 0 and 0 as hand time.
     * TimeZone.getTimeZone returns GMT for an unknown ID. The local timezoneName shadows the
     * field, so the field keeps the default zone's name, and the phone's own zone is not changed.
     */
    void applyTimezone(String timezoneId) {
        TimeZone timeZone = TimeZone.getTimeZone(timezoneId);
        String timezoneName = TimeZoneFormatter.format(timeZone);
        calendar = Calendar.getInstance();
        calendar.setTimeZone(timeZone);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        VersionCompat.sendHandTime(bleService, hour, minute, second);
        timezoneText.setText(timezoneName + " "+timeZone.getDisplayName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_LOCATION_PERMISSION == requestCode) {
            // A grant of either fine or coarse location counts. A grant recreates the screen so
            // onResume starts location again, and a denial closes it.
            boolean granted = false;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            }
            if (granted) {
                recreate();
            } else {
                finish();
            }
        }
    }

    /**
     * Each fix starts its own TimezoneFetchThread with this activity and the coordinates, so
     * network work stays off the main thread.
     */
    private void applyLocation(Location location) {
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        TimezoneFetchThread fetchThread = new TimezoneFetchThread(this, latitude, longitude);
        fetchThread.start();
    }

    public static Criteria createCriteria() {
        Criteria criteria = new Criteria();
        // Set Accuracy
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // Set allow altitude
        criteria.setAltitudeRequired(true);
        // Set allow need azimuth
        criteria.setBearingRequired(true);
        // Set allow need speed
        criteria.setSpeedRequired(true);
        // Set allow cost
        criteria.setCostAllowed(true);
        // Set power requirement
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        return criteria;
    }

    /**
     * Receives fixes from requestLocationUpdates and acts on them only while the switch view
     * reports selected; provider status changes are ignored.
     */
    private class TimeLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            if (switchView.isSelected()) {
                applyLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    /**
     * Builds the GET query from Double's string form, e.g. 31.23 and 121.47 append
     * lat=31.23&lng=121.47 to the base URL; magnitudes below 0.001 come out in exponent form such
     * as 1.0E-4.
     */
    private String buildRequestUrl(double latitude, double longitude) {
        return new StringBuffer()
                .append(timezoneApiUrl)
                .append("lat=" + latitude)
                .append("&lng=" + longitude)
                .append("&username=YOUR_GEONAMES_USERNAME")
                .toString();
    }

    /**
     * Performs a blocking HTTP GET with a 30 s read timeout and returns the whole response body,
     * or null on a non-200 status or any exception. It must therefore run off the main thread, and
     * callers must check for null.
     */
    @SuppressWarnings("null")
    public String requestTimezone(double latitude, double longitude) {
        try {
            URL url = new URL(buildRequestUrl(latitude, longitude));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(1000 * 30);
            conn.setRequestMethod("GET");
            // 必须要有数据流才能操作缓存区
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                try {
                    int len = 0;
                    byte[] buffer = new byte[1024];
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Copies the body in 1024-byte chunks until read returns -1, so a body of any
                    // length is kept whole.
                    while ((len = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    // Decodes the bytes with the platform default charset, which on Android is
                    // UTF-8.
                    return new String(baos.toByteArray());
                } finally {
                    // Runs even when reading throws, before the exception reaches the outer catch.
                    is.close();
                    conn.disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
