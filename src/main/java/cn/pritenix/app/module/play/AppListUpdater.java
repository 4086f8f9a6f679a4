/*
 * Posted to the main thread by AppListLoader. It closes the loading dialog and binds a new
 * AppSwitchAdapter over the loaded apps to the list view.
 */
package cn.pritenix.app.module.play;

import cn.pritenix.app.adapter.AppSwitchAdapter;

class AppListUpdater implements Runnable {
    final AppListLoader loader;

    AppListUpdater(AppListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.dialogHelper.dismissSafely();
        loader.activity.adapter = new AppSwitchAdapter(loader.activity, loader.activity.apps);
        loader.activity.listView.setAdapter(loader.activity.adapter);
    }
}
