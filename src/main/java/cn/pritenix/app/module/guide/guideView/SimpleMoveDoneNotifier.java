package cn.pritenix.app.module.guide.guideView;

class SimpleMoveDoneNotifier implements Runnable {
    final SimpleMoveTask ctask;
    SimpleMoveDoneNotifier(SimpleMoveTask task) {
        ctask = task;
    }
    @Override
    public void run() {
        // Always reports step 0, on the handler's thread.
        ctask.smoveView.listener.onStepReached(0);
    }
}
