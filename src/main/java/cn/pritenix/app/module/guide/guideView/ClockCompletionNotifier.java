/*
 * Posted by ClockCountTask to the handler; calls the listener's onFinish there.
 */
package cn.pritenix.app.module.guide.guideView;

class ClockCompletionNotifier implements Runnable {
    final ClockCountTask task;
    ClockCompletionNotifier(ClockCountTask task) { this.task = task; }
    public void run() { task.moveView.listener.onFinish(); }
}
