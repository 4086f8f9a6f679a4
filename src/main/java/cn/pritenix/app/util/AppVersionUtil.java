package cn.pritenix.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads the installed app's own version.
 */
public class AppVersionUtil {

    /**
     * The version name of this package (for example "V1.0.03"), or "" if the package manager does
     * not know it.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
