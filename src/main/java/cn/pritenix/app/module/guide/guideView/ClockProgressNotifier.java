package cn.pritenix.app.module.guide.guideView;

class ClockProgressNotifier implements Runnable {
    final ClockCountTask ccTask;
    ClockProgressNotifier(ClockCountTask ctask) { ccTask = ctask; }
    /**
     * Reports hand angle plus counted degrees, read when this runs rather than when it was posted.
     */
    public void run() { ccTask.moveView.listener.onProgress(ccTask.moveView.currentDegree + ccTask.moveView.handDegree); }
}
