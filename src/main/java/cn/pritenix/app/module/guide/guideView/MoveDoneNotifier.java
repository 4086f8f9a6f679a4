/*
 * Posted by MoveToTargetTask; passes that task's step to the listener's onStepReached on the
 * handler's thread.
 */
package cn.pritenix.app.module.guide.guideView;

class MoveDoneNotifier implements Runnable {
    final MoveToTargetTask task;

    MoveDoneNotifier(MoveToTargetTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.moveView.listener.onStepReached(task.step);

    }
}
