package cn.pritenix.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.pritenix.app.module.main.IndexActivity;

import com.smart.smartutils.ble.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as its host: BApplication, then the launcher IndexActivity, with the
 * watch stand-in nearby and the server stand-in up. It does the host's part only and prints what each screen it reaches shows.
 * Run with {@code mvn -B -ntp test -Dtest=Start}; add {@code -Dreturning=true} to start as a returning
 * user whose watch was paired before.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static final String WATCH_ADDRESS = "C0:FF:EE:00:00:01";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host host = new Host(app).grantAll();
        WatchStandIn watch = new WatchStandIn(app, WATCH_ADDRESS, WatchStandIn.MODEL_P0002);
        ServerStandIn server = new ServerStandIn();
        if (Boolean.getBoolean("returning")) {
            watch.pairedBefore();
        }
        host.startServices();
        Activity splash = Robolectric.buildActivity(IndexActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        show(splash);
        host.waitUntil(splash::isFinishing, 5000);
        for (Activity activity : host.launchStarted()) {
            watch.advertise(-50);
            host.run(1000);
            show(activity);
        }
        server.close();
    }

    static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : Host.visibleTexts(activity)) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }
}
