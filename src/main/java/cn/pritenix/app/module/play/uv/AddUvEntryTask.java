/*
 * On the main thread, puts a newly saved UV entry at the head of the list, refreshes the adapter
 * and sets the indicators from that entry's UV index.
 */
package cn.pritenix.app.module.play.uv;

import android.util.Log;

import com.smart.smartutils.model.WatchData;

class AddUvEntryTask implements Runnable {
    final UVActivity activity;
    final WatchData entry;
    AddUvEntryTask(UVActivity activity, WatchData entry) { this.activity = activity; this.entry = entry; }

    @Override
    public void run() {
        Log.w("ARZE1000", "run=======>ARZE33");
        activity.uvList.add(0, entry);
        activity.uvAdapter.notifyDataSetChanged();
        activity.updateUvIndicators(entry.getUvIndex());
    }
}
