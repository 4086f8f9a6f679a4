/*
 * Runs on the loader's handler and calls release on the listener when both days had no records.
 */
package cn.pritenix.app.module.day;

class EmptyDataNotifier implements Runnable {

    final DayLoadTask task;

    EmptyDataNotifier(DayLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.listener.release();
    }
}
