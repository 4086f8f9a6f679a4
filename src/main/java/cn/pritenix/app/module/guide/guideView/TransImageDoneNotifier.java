package cn.pritenix.app.module.guide.guideView;

class TransImageDoneNotifier implements Runnable {
    final TransImageAnimTask ctask;

    TransImageDoneNotifier(TransImageAnimTask task) {
        ctask = task;
    }

    @Override
    public void run() {
        // Runs once for each reveal that finishes or is stopped.
        ctask.animView.listener.onAnimationEnd();
    }
}
