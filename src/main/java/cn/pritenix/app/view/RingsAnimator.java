package cn.pritenix.app.view;

class RingsAnimator implements Runnable {
    RingsAnimator(final SmartRingsView smartRingsView) {
        ringsView = smartRingsView;
    }

    @Override
    public void run() {
        // Clearing animating from outside stops the loop. Otherwise it steps one degree per 10 ms
        // and ends at progressAngle+1. A target lowered below the drawn angle grows again from 0.
        while (ringsView.animating) {
            if (ringsView.currentAngle <= ringsView.progressAngle) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                ringsView.postInvalidate();
                ringsView.currentAngle++;
            } else if (ringsView.currentAngle > ringsView.progressAngle + 1) {
                ringsView.currentAngle = 0;
            } else {
                ringsView.animating = false;
            }
        }
    }

    private final SmartRingsView ringsView;
}
