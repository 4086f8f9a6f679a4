/*
 * Background loop that grows one sweep angle of a SmartProgressBaseView by one degree every 10 ms,
 * posting a redraw each step. The out flag picks the outer sweep; otherwise the inner sweep moves,
 * so only one of the two grows per pass. When that sweep passes its target, the loop clears the
 * shared animating flag and ends. Clearing animating from another thread also stops it at the next
 * check.
 */
package cn.pritenix.app.view;

class ProgressBaseAnimator implements Runnable {
    ProgressBaseAnimator(final SmartProgressBaseView smartProgressBaseView) {
        progressView = smartProgressBaseView;
    }

    @Override
    public void run() {
        while (progressView.animating) {
            if (progressView.out) {
                if (progressView.outSweep <= progressView.outTargetDegrees) {
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                    // Checked again after the sleep, so a target lowered during the wait is not
                    // overshot; otherwise the sweep stops at target + 1, e.g. target 90 ends at
                    // 91.
                    if (progressView.outSweep <= progressView.outTargetDegrees) {
                        progressView.outSweep++;
                    }
                    progressView.postInvalidate();
                } else {
                    progressView.animating = false;
                }
            } else if (progressView.innerSweep <= progressView.innerTargetDegrees) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException interruptedException1) {
                    interruptedException1.printStackTrace();
                }
                if (progressView.innerSweep <= progressView.innerTargetDegrees) {
                    progressView.innerSweep++;
                }
                progressView.postInvalidate();
            } else {
                progressView.animating = false;
            }
        }
    }

    private final SmartProgressBaseView progressView;
}
