/*
 * Builds the list of user-installed apps as AppInfoBean rows and regroups them into two sections
 * by each package's stored boolean notify preference. listInstalledApps gathers the rows,
 * sortAppsByNotify rebuilds the caller's list in place under a header row per section, and
 * resetAndSortApps first sets every app's preference to false, so all apps land in the second
 * section.
 */
package cn.pritenix.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.pritenix.app.R;
import cn.pritenix.app.bean.AppInfoBean;

import com.smart.smartutils.config.WatchSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to read the installed apps on the device.
 *
 */
public class InstalledAppLoader {
	private static final String ownPackageName = "cn.pritenix.app";
	public static List<AppInfoBean> listInstalledApps(PackageManager packageManager) {
		List<AppInfoBean> installedApps = new ArrayList<AppInfoBean>();
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);

		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			// The flag test keeps only packages without FLAG_SYSTEM set, and the package-name
			// check keeps this app out of its own list.
			if ((packageInfo.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM)) <= 0 && !ownPackageName.equals(packageInfo.packageName)) {

				AppInfoBean app = new AppInfoBean();
				app.setLabel(packageInfo.applicationInfo.loadLabel(packageManager).toString());
				app.setPackageName(packageInfo.packageName);
				app.setVersionName(packageInfo.versionName);
				app.setVersionCode(packageInfo.versionCode);
				app.setIcon(packageInfo.applicationInfo.loadIcon(packageManager));
				installedApps.add(app);
			}
		}
		return installedApps;
	}

	public static List<AppInfoBean> sortAppsByNotify(Context context, List<AppInfoBean> apps) {
		List<AppInfoBean> notifyApps = new ArrayList<AppInfoBean>();
		notifyApps.add(new AppInfoBean(true, context.getString(R.string.play_notify), true));
		List<AppInfoBean> otherApps = new ArrayList<AppInfoBean>();
		otherApps.add(new AppInfoBean(true, context.getString(R.string.play_no_notify)));

		for (int i = 0; i < apps.size(); i++) {
			AppInfoBean app = apps.get(i);
			// Header rows left by an earlier sort are dropped here, so sorting the same list again
			// does not stack headers.
			if (app.isHeader()) {
				continue;
			}
			// The preference key is the package name itself, and a missing key counts as notify
			// off.
			boolean notifyEnable = WatchSettings.getInstance().getBooleanPref(app.getPackageName(), false);
			if (notifyEnable) {
				notifyApps.add(app);
			}
			else {
				otherApps.add(app);
			}
		}
		apps.clear();
		// A size of 1 means the section holds only its header, so empty sections are left out; an
		// app list with no apps comes back empty.
		if (1 < notifyApps.size()) {
			apps.addAll(notifyApps);
		}
		if (1 < otherApps.size()) {
			apps.addAll(otherApps);
		}
		return apps;
	}

	public static List<AppInfoBean> resetAndSortApps(Context context, List<AppInfoBean> apps) {
		for (int i = 0; i < apps.size(); i++) {
			AppInfoBean appInfo = apps.get(i);
			if (appInfo.isHeader()) {
				continue;
			}
			WatchSettings.getInstance().setBooleanPref(appInfo.getPackageName(), false);
		}
		return sortAppsByNotify(context, apps);
	}
}
