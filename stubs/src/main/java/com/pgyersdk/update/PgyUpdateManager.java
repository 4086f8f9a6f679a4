package com.pgyersdk.update;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pgyer SDK's update check (com.pgyersdk.update.PgyUpdateManager), which asks the
 * Pgyer cloud whether a newer build of the app is published. This one knows only the release a test
 * has published with {@link #setLatestRelease(String)} (the JSON text that
 * UpdateManagerListener.getAppBeanFromString reads). A check reports onUpdateAvailable with that
 * text when its versionCode is above the installed app's, and onNoUpdateAvailable otherwise,
 * including when nothing was published. The answer comes later on the main thread, as the cloud's
 * would.
 */
public class PgyUpdateManager {

    private static String latestRelease;

    private static UpdateManagerListener registeredListener;

    /**
     * Publishes a release for the following checks; null withdraws it.
     */
    public static void setLatestRelease(String releaseJson) {
        latestRelease = releaseJson;
    }

    public static void register(final Activity activity, final UpdateManagerListener listener) {
        registeredListener = listener;
        final String release = latestRelease;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (registeredListener != listener) {
                    return;
                }
                if (release != null && isNewer(activity, release)) {
                    listener.onUpdateAvailable(release);
                } else {
                    listener.onNoUpdateAvailable();
                }
            }
        });
    }

    /**
     * Drops the registered listener: a check still under way reports nothing.
     */
    public static void unregister() {
        registeredListener = null;
    }

    private static boolean isNewer(Activity activity, String release) {
        String versionCode = UpdateManagerListener.getAppBeanFromString(release).getVersionCode();
        try {
            int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            return versionCode != null && Integer.parseInt(versionCode) > installed;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
