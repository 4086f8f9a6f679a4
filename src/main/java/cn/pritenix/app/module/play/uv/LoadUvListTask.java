/*
 * Reads the stored UV entries, appends them to the activity's list, and builds a new adapter over
 * that list.
 */
package cn.pritenix.app.module.play.uv;

import cn.pritenix.app.adapter.UvListAdapter;

import com.smart.smartutils.model.WatchData;
import com.smart.smartutils.config.DataManager;

import java.util.List;

class LoadUvListTask implements Runnable {
    final UVActivity activity;
    LoadUvListTask(UVActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        List<WatchData> uvEntityList = DataManager.getInstance(activity)
                .getWatchDataList(null, 0, true);
        // addAll appends, so a second run without clearing would list the entries twice; onRefresh
        // clears the list first.
        activity.uvList.addAll(uvEntityList);
        activity.uvAdapter = new UvListAdapter(activity, activity.uvList);
        activity.listView.setAdapter(activity.uvAdapter);
        // An empty list returns here, before get(0) would throw.
        if (activity.uvList.size() == 0)
            return;

        activity.updateUvIndicators(activity.uvList.get(0).getUvIndex());
    }
}
