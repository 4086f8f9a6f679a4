package cn.pritenix.app.view;

/**
 * Moves CustomView's hand on by one second (6 degrees) each second while the view is running.
 */
class ClockRunnable implements Runnable {
    ClockRunnable(final CustomView customView) {
        this.customView = customView;
    }

    @Override
    public void run() {
        if (customView.running) {
            customView.degree = (customView.degree + 6) % 360;
            customView.invalidate();
            customView.postDelayed(this, 1000);
        }
    }

    private final CustomView customView;
}
