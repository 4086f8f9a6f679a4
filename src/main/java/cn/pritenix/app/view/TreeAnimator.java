/*
 * Raises a SmartTreeView's progress by 0.01 every 10 ms until it reaches 1, posting a redraw after
 * each step. running is true while the loop runs and false once it ends.
 */
package cn.pritenix.app.view;

class TreeAnimator implements Runnable {
    TreeAnimator(final SmartTreeView smartTreeView) {
        treeView = smartTreeView;
    }

    @Override
    public void run() {
        treeView.running = true;
        try {
            while (1.0F > treeView.progress) {
                Thread.sleep(10L);
                treeView.progress += 0.01F;
                treeView.postInvalidate();
            }
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
            treeView.running = true;
        }
        treeView.running = false;
    }

    private final SmartTreeView treeView;
}
