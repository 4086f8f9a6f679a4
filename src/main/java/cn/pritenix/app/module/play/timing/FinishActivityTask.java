/*
 * Finishes the activity held by the given sync task, once the handler runs it.
 */
package cn.pritenix.app.module.play.timing;

class FinishActivityTask implements Runnable {
    final SyncWatchTimeTask syncTask;
    FinishActivityTask(SyncWatchTimeTask syncTask) { this.syncTask = syncTask; }
    @Override public void run() { syncTask.activity.finish(); }
}
