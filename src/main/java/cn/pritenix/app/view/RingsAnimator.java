package cn.pritenix.app.view;

class RingsAnimator implements Runnable {
    RingsAnimator(final SmartRingsView smartRingsView) {
        ringsView = smartRingsView;
    }

    @Override
    public void run() {
        // Clearing animating from outside stops the loop. Otherwise it steps one degree per 10 ms
        // and ends at progressAngle+1.
        while (ringsView.animating) {
            if (ringsView.currentAngle <= ringsView.progressAngle) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                ringsView.postInvalidate();
                ringsView.currentAngle++;
            } else {
                ringsView.animating = false;
            }
        }
    }

    private final SmartRingsView ringsView;
}
