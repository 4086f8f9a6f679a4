/*
 * Background loop that steps the outer and inner sweeps of a SmartProgressView together, one
 * degree per 10 ms. Each sweep stops once it passes its own target, and the loop clears animating
 * once both have. The redraw is posted before the increments, so each frame shows the previous
 * step.
 */
package cn.pritenix.app.view;

class ProgressViewAnimator implements Runnable {
    ProgressViewAnimator(final SmartProgressView smartProgressView) {
        progressView = smartProgressView;
    }

    @Override
    public void run() {
        while (progressView.animating) {
            // Both sweeps finish at target + 1; continue rechecks animating, now false, and the
            // loop exits.
            if (progressView.outSweep > progressView.outTargetDegrees
                    && progressView.innerSweep > progressView.innerTargetDegrees) {
                progressView.animating = false;
                continue;
            }
            try {
                Thread.sleep(10L);
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
            progressView.postInvalidate();
            if (progressView.outSweep <= progressView.outTargetDegrees) {
                progressView.outSweep++;
            }
            if (progressView.innerSweep <= progressView.innerTargetDegrees) {
                progressView.innerSweep++;
            }
        }
    }

    private final SmartProgressView progressView;
}
