package cn.pritenix.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenix.app.bean.BaseBean;
import cn.pritenix.app.module.main.IndexActivity;
import cn.pritenix.app.module.main.MainActivity;

import com.smart.smartutils.ble.AssistService;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.BleUtils;
import com.smart.smartutils.ble.SimpleBleManager;
import com.smart.smartutils.ble.WatchStandIn;
import com.smart.smartutils.config.DataManager;
import com.smart.smartutils.timing.StateFlags;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the host's part of running the app under Robolectric: the system creates the services the
 * app binds and hands their binders to bindService, the user allows what the app asks, time passes, and an
 * activity that finishes is destroyed.
 */
public class Host {
    public final Application app;
    public BleService bleService;
    /** The activities started through launch that haven't finished; one that finishes is destroyed. */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    public Host(Application app) {
        this.app = app;
        freshProcess();
    }

    /**
     * Robolectric starts each test with a new application but keeps the classes loaded, so the static state
     * the app kept in the last test's process is put back to what a new process starts with.
     */
    private void freshProcess() {
        try {
            Field instance = DataManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        DataManager.getInstance(app);
        BleService.sendAuthorization = false;
        BleService.firmwareVersion = null;
        BleService.blePower = 0;
        BleService.otaRunning = false;
        BleService.otaReturned = false;
        BleService.otaMode = false;
        SimpleBleManager.authorized = false;
        SimpleBleManager.dataSyncing = false;
        BleUtils.logEnabled = false;
        BleUtils.errorCount = 0;
        BleUtils.writeTimeoutMs = 800;
        StateFlags.reset();
        StateFlags.setReady(false);
    }

    /** The user allows every permission the manifest declares. */
    public Host grantAll() throws Exception {
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        return this;
    }

    /** Creates BleService and AssistService as the system does, and hands their binders to bindService. */
    public BleService startServices() {
        bind(Robolectric.buildService(AssistService.class).create().get());
        bleService = Robolectric.buildService(BleService.class).create().get();
        bind(bleService);
        return bleService;
    }

    /** What the search screen does: scan, pick the watch, connect with authorisation asked of the watch, close. */
    public BleService pair(WatchStandIn watch) {
        startServices();
        BleService.sendAuthorization = true;
        Observer scan = (o, arg) -> { };
        bleService.addScanObserver(scan);
        watch.advertise(-48);
        run(200);
        bleService.bleManager.connectWithData(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getRemoteDevice(watch.address), watch.address);
        run(3000);
        bleService.removeScanObserver(scan);
        return bleService;
    }

    private void bind(Service service) {
        Intent intent = new Intent(app, service.getClass());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service.getClass()),
                service.onBind(intent));
    }

    /** Starts the activity an intent names, as the system does, and lets it settle. */
    public Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        running.add(controller);
        run(500);
        return controller.get();
    }

    /** Starts, in the order the app asked for them, the activities it asked for since the last call. */
    public List<Activity> launchStarted() throws ClassNotFoundException {
        List<Intent> asked = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                asked.add(0, next);
            }
        }
        List<Activity> started = new ArrayList<>();
        for (Intent intent : asked) {
            started.add(launch(intent));
        }
        return started;
    }

    /**
     * Starts the app from the launcher as a returning user with the watch nearby, waits for the link, opens the
     * Play tab and taps the row whose bean has this code.
     */
    public void openPlayRow(WatchStandIn watch, int code) throws Exception {
        startServices();
        Activity splash = Robolectric.buildActivity(IndexActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertTrue(waitUntil(splash::isFinishing, 5000));
        MainActivity main = (MainActivity) launchStarted().get(0);
        watch.advertise(-50);
        assertTrue(waitUntil(() -> bleService.isSyncing(), 10000));
        ((ViewGroup) main.findViewById(R.id.main_bottom_layout)).getChildAt(2).performClick();
        run(500);
        ListView list = (ListView) main.findViewById(R.id.fragment_play_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((BaseBean) list.getAdapter().getItem(i)).getCode() == code) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
    }

    /** Puts the phone's media provider in place; gives it, to read the files it scanned. */
    public MediaProvider mediaProvider() {
        return Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * The phone's media provider, as far as the app's media scans need it: each file scanned gets the next
     * entry under content://media/external/images/media/.
     */
    public static class MediaProvider extends ContentProvider {
        public final List<String> scanned = new ArrayList<>();

        /** The entry the n-th scanned file got. */
        public static Uri entry(int n) {
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, n);
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned.add(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, entry(scanned.size()));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Lets real time and looper time pass until the condition holds or the time is up. */
    public boolean waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(100);
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** The texts a person sees on the activity's screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first view at or under view that is a TextView showing exactly text, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the given time pass on the main looper, in steps of 100 ms; an activity that finished is destroyed. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
                if (controller.get().isFinishing()) {
                    running.remove(controller);
                    controller.pause().stop().destroy();
                }
            }
        }
    }
}
