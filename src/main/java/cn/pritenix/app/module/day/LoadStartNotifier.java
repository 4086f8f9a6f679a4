package cn.pritenix.app.module.day;

/**
 * Posted when a load is requested while another one is still running.
 */
class LoadStartNotifier implements Runnable {
    final SleepDayLoader owner;

    LoadStartNotifier(SleepDayLoader loader) {
        this.owner = loader;
    }

    @Override
    public void run() {
        // Runs on the loader's handler thread; listener is checked only before posting.
        this.owner.listener.refresh();
    }
}
