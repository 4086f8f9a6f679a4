package cn.pritenix.app.module.guide.guideView;

class MoveDoneNotifier implements Runnable {
    final MoveToTargetTask ctask;

    MoveDoneNotifier(MoveToTargetTask task) {
        ctask = task;
    }

    @Override
    public void run() {
        // Passes the step given when the task was created, on the handler's thread.
        ctask.moveView.listener.onStepReached(ctask.step);

    }
}
