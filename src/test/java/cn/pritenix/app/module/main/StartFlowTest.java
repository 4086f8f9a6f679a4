/*
 * Robolectric tests of process start and the splash screen. Robolectric runs the application's
 * start-up before each test, so the first test only inspects what it left behind: the context
 * holder, the first started service, the listener component and a contacts observer. The second
 * test builds IndexActivity and checks that Back does not close it. It then waits for the splash
 * to finish by itself and checks the first-run flags that it stored.
 */
package cn.pritenix.app.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;

import cn.pritenix.app.Host;
import cn.pritenix.app.util.ContextHolder;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.eventListener.NotiService;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The process start (BApplication) and the splash's first-run flags and ignored Back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    Application app;
    Host host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app).grantAll();
    }

    @Test
    public void theProcessStartStartsTheWatchServiceKeepsTheListenerOnAndWatchesContacts() {
        // The application object created for the test is the one ContextHolder hands out.
        assertSame(app, ContextHolder.getAppContext());
        // The first service started by the process start is BleService.
        assertEquals(BleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, NotiService.class)));
        // At least one observer is registered on the contacts URI.
        assertFalse(shadowOf(app.getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).isEmpty());
    }

    @Test
    public void theSplashIgnoresBackAndStoresTheFirstRunFlags() throws Exception {
        host.startServices();
        Activity splash = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Back during the splash is ignored, so the activity is not finishing right after it.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // The splash closes by itself within 5000 ms.
        assertTrue(host.waitUntil(splash::isFinishing, 5000));
        assertEquals(1, WatchSettings.getInstance().getUserOneOpen1());
        // Leaving the splash stores the first-open counter as 1 and turns the navigation flag on.
        assertTrue(WatchSettings.getInstance().isNavigation());
    }
}
