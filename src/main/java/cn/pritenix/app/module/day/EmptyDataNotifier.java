package cn.pritenix.app.module.day;

class EmptyDataNotifier implements Runnable {

    final DayLoadTask loader;

    EmptyDataNotifier(DayLoadTask task) {
        this.loader = task;
    }

    @Override
    public void run() {
        // Runs on the handler thread and reaches the listener through the task's loader.
        loader.owner.listener.release();
    }
}
