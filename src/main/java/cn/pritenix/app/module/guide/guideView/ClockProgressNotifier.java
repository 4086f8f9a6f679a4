/*
 * Reports currentDegree plus handDegree as progress, read when the handler runs it, not when it
 * was posted.
 */
package cn.pritenix.app.module.guide.guideView;

class ClockProgressNotifier implements Runnable {
    final ClockCountTask task;
    ClockProgressNotifier(ClockCountTask task) { this.task = task; }
    public void run() { task.moveView.listener.onProgress(task.moveView.currentDegree + task.moveView.handDegree); }
}
