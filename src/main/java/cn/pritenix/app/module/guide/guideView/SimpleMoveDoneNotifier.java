/*
 * Posted by SimpleMoveTask; calls the listener's onStepReached with step 0 on the handler's
 * thread.
 */
package cn.pritenix.app.module.guide.guideView;

class SimpleMoveDoneNotifier implements Runnable {
    final SimpleMoveTask task;
    SimpleMoveDoneNotifier(SimpleMoveTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        task.moveView.listener.onStepReached(0);
    }
}
