/*
 * Runs on a worker thread. It reads the installed apps, orders them with sortAppsByNotify into the
 * activity's apps field, then posts an AppListUpdater to the activity's handler so the views
 * change on the main thread.
 */
package cn.pritenix.app.module.play;

import cn.pritenix.app.util.ContextHolder;
import cn.pritenix.app.util.InstalledAppLoader;

class AppListLoader implements Runnable {
    final NotifyActivity activity;

    AppListLoader(NotifyActivity notifyActivity) {
        this.activity = notifyActivity;
    }

    @Override
    public void run() {
        activity.apps = InstalledAppLoader.listInstalledApps(ContextHolder.getAppContext()
                .getPackageManager());
        activity.apps = InstalledAppLoader.sortAppsByNotify(activity, activity.apps);
        activity.handler.post(new AppListUpdater(this));
    }
}
