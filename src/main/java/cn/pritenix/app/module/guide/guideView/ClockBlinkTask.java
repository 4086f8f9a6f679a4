/*
 * Blinks one digit group of a SmartClockGuideView on a worker thread. Every 100 ms it flips the
 * show flag chosen by clockType and posts a redraw, until running is cleared. It then sets all
 * three show flags back to true and redraws once.
 */
package cn.pritenix.app.module.guide.guideView;

/**
 * 数字闪烁
 */
class ClockBlinkTask implements Runnable {
    final SmartClockGuideView guideView;

    ClockBlinkTask(SmartClockGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void run() {
        while (guideView.running) {
            try {
                Thread.sleep(100);
                // clockType MODE_THREE, MODE_TWO and MODE_ONE blink the hour, minute and second;
                // any other value blinks nothing but still redraws.
                if (SmartClockGuideView.MODE_THREE == guideView.clockType) {
                    guideView.showHour = !guideView.showHour;
                }
                if (SmartClockGuideView.MODE_TWO == guideView.clockType) {
                    guideView.showMinute = !guideView.showMinute;
                }
                if (SmartClockGuideView.MODE_ONE == guideView.clockType) {
                    guideView.showSecond = !guideView.showSecond;
                }
                guideView.postInvalidate();
            } catch (InterruptedException e) {
                // An interrupt is only logged; the loop keeps going until running is false.
                e.printStackTrace();
            }
        }
        // Makes sure no digit stays hidden after stopping mid-blink.
        if (!guideView.showHour) guideView.showHour = true;
        if (!guideView.showMinute) guideView.showMinute = true;
        if (!guideView.showSecond) guideView.showSecond = true;
        guideView.postInvalidate();
    }
}
