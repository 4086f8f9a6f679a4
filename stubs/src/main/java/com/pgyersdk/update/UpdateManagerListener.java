package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Pgyer SDK's update callback (com.pgyersdk.update.UpdateManagerListener).
 * PgyUpdateManager calls one of the two abstract methods per check. The release text handed to
 * onUpdateAvailable is a JSON object with the fields "versionName", "versionCode", "releaseNote"
 * and "downloadURL".
 */
public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /**
     * Reads a release text into an AppBean. A missing field, or text that is not a JSON object,
     * gives null fields.
     */
    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject json = new JSONObject(result);
            return new AppBean(json.optString("versionName", null), json.optString("versionCode", null),
                    json.optString("releaseNote", null), json.optString("downloadURL", null));
        } catch (JSONException e) {
            return new AppBean(null, null, null, null);
        }
    }

    /**
     * Hands the download address of the new build to the system (ACTION_VIEW), which downloads
     * the package for the user to install.
     */
    public static void startDownloadTask(Activity activity, String downloadUrl) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
    }
}
