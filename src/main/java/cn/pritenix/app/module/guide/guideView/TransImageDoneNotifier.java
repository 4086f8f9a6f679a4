/*
 * Posted by TransImageAnimTask; calls the listener's onAnimationEnd on the handler's thread.
 */
package cn.pritenix.app.module.guide.guideView;

class TransImageDoneNotifier implements Runnable {
    final TransImageAnimTask task;

    TransImageDoneNotifier(TransImageAnimTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.animView.listener.onAnimationEnd();
    }
}
