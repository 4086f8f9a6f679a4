/*
 * Runs a SmartTransImageView reveal on a worker thread. While isRevealing holds, it adds 10 to
 * elapsed and posts a redraw every 10 ms. It then clears running, which ends the outer loop, and
 * posts a TransImageDoneNotifier.
 */
package cn.pritenix.app.module.guide.guideView;

class TransImageAnimTask implements Runnable {
    final SmartTransImageView animView;
    TransImageAnimTask(SmartTransImageView animView) {
        this.animView = animView;
    }
    @Override
    public void run() {
        while (animView.running&&animView.drawing) {
            while (animView.isRevealing()) {
                try {
                    Thread.sleep(10);
                    animView.elapsed = animView.elapsed + 10;
                    animView.postInvalidate();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            animView.running = false;
            if (animView.listener != null) animView.handler.post(new TransImageDoneNotifier(this));
        }
    }
}
