package cn.pritenix.app.module.guide.guideView;

class ClockCompletionNotifier implements Runnable {
    final ClockCountTask ctask;
    ClockCompletionNotifier(ClockCountTask task) { ctask = task; }
    /**
     * Runs after counting stops, whether the target was reached or cancelled.
     */
    public void run() { ctask.moveView.listener.onFinish(); }
}
