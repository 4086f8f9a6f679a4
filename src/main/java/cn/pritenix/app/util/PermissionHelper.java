/*
 * Asks, on Android 6.0 and later, for only those of the given runtime permissions that are not yet
 * granted, through either an Activity or a support Fragment.
 */
package cn.pritenix.app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    
    /**
     * Below API 23 it does nothing. When every permission is already granted, no request is made
     * and no result callback follows. Example: CAMERA granted and RECORD_AUDIO not gives a request
     * for RECORD_AUDIO alone, with requestCode passed through.
     */
    public static void requestPermissions(String[] permissions, int requestCode, Object object){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // For a Fragment, permissions are checked against its host activity.
            Activity activity = object instanceof Fragment ? ((Fragment) object).getActivity() : (Activity) object;
            List<String> deniedPermissions = findDeniedPermissions(activity, permissions);
            if (deniedPermissions.size() > 0) {
                if (object instanceof Activity) {
                    ((Activity) object).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                } else if (object instanceof Fragment) {
                    ((Fragment) object).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                } else {
                    throw new IllegalArgumentException(object.getClass().getName() + " is not supported");
                }
            }
        }
    }

    /**
     * Keeps the input order, and a permission listed twice and not granted appears twice.
     */
    @TargetApi(android.os.Build.VERSION_CODES.M)
    private static List<String> findDeniedPermissions(Activity activity, String... permission) {
        List<String> denyPermissions = new ArrayList<>();
        for (String value : permission) {
            if (activity.checkSelfPermission(value) != PackageManager.PERMISSION_GRANTED) {
                denyPermissions.add(value);
            }
        }
        return denyPermissions;
    }
    
}
