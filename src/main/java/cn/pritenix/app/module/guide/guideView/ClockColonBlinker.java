/*
 * Flips hasIcon every 100 ms with a redraw while the view's running flag is set; after stopping it
 * leaves hasIcon false, redrawing only if it was true.
 */
package cn.pritenix.app.module.guide.guideView;

class ClockColonBlinker implements Runnable {
    final SmartClockGuideView guideView;

    ClockColonBlinker(SmartClockGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void run() {
        while (guideView.running) {
            try {
                Thread.sleep(100);
                guideView.hasIcon = !guideView.hasIcon;
                guideView.postInvalidate();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (guideView.hasIcon) {
            guideView.hasIcon = false;
            guideView.postInvalidate();
        }
    }
}
