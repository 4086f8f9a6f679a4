package cn.pritenix.app.module.guide.guideView;

class ClockCountTask implements Runnable {
    final SmartMoveClockView moveView;

    ClockCountTask(SmartMoveClockView moveView) {
        this.moveView = moveView;
    }

    @Override
    public void run() {
        // One degree every 10 ms until targetAngle is reached or running2 is cleared; 90 degrees
        // take about 0.9 s.
        while (moveView.currentDegree < moveView.targetAngle && moveView.running2) {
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
        // Listener calls are posted to handler so they run on the handler's thread.
        moveView.running2 = false;
        if (moveView.listener != null)
            moveView.handler.post(new ClockCompletionNotifier(this));
    }

}
