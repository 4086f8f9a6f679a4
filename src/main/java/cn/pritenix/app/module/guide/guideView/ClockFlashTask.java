package cn.pritenix.app.module.guide.guideView;

class ClockFlashTask implements Runnable {
    final SmartMoveClockView moveView;

    ClockFlashTask(SmartMoveClockView moveView) {
        this.moveView = moveView;
    }

    @Override
    public void run() {
        // Blinks the hour every 100 ms while clockRunning is set, and leaves it visible on exit.
        while (moveView.clockRunning) {
            try {
                Thread.sleep(100);
                moveView.showHour = !moveView.showHour;
                moveView.postInvalidate();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!moveView.showHour) moveView.showHour = true;
        moveView.postInvalidate();
    }

}
