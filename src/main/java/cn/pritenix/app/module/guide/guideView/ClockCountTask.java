/*
 * Counts a SmartMoveClockView's currentDegree up by one toward targetAngle on a worker thread,
 * redrawing each step. Progress and then completion are posted through the view's handler, so
 * listener callbacks run on that handler's thread.
 */
package cn.pritenix.app.module.guide.guideView;

class ClockCountTask implements Runnable {
    final SmartMoveClockView moveView;

    ClockCountTask(SmartMoveClockView moveView) {
        this.moveView = moveView;
    }

    @Override
    public void run() {
        // One degree every 10 ms until targetAngle is reached or clockRunning is cleared; 90
        // degrees take about 0.9 s.
        while (moveView.currentDegree < moveView.targetAngle && moveView.clockRunning) {
            try {
                Thread.sleep(10);
                //计角
                moveView.currentDegree++;
                moveView.postInvalidate();
                if (moveView.listener != null)
                    moveView.handler.post(new ClockProgressNotifier(this));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // onFinish is posted whether targetAngle was reached or the run was stopped.
        moveView.clockRunning = false;
        if (moveView.listener != null)
            moveView.handler.post(new ClockCompletionNotifier(this));
    }

}
