package cn.pritenix.app.module.guide.guideView;

/**
 * 圆点动画
 */
class MoveToTargetTask implements Runnable {

    final SmartMoveClockView moveView;
    final int speed, step;
    MoveToTargetTask(SmartMoveClockView moveView, int speed, int step) {
        this.moveView = moveView;
        this.speed = speed;
        this.step = step;
    }

    @Override
    public void run() {
        // Moves handPoint by 1 px per 10 ms on x and slope px on y until both axes are
        // within 4 px of handBasePoint. speed scales and signs each step.
        while (moveView.clockRunning && (Math.abs(moveView.handBasePoint.x - moveView.handPoint.x) > 4 || Math.abs(moveView.handBasePoint.y - moveView.handPoint.y) > 4)) {
            try {
                Thread.sleep(10);
                moveView.handPoint.x = moveView.handPoint.x + moveView.compareDirection(moveView.handPoint.x, moveView.handBasePoint.x) * speed;
                moveView.handPoint.y = moveView.handPoint.y + moveView.compareDirection(moveView.handPoint.y, moveView.handBasePoint.y) * speed * Math.abs(moveView.slope);
                moveView.postInvalidate();

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        final boolean reached = moveView.clockRunning;
        // Then the dot grows by 1 every 5 ms up to 40, about 200 ms.
        moveView.showDot = true;
        while (moveView.clockRunning && moveView.showDot && moveView.dotSize < 40) {
            try {
                Thread.sleep(5);
                moveView.dotSize++;
                moveView.postInvalidate();
            } catch (InterruptedException e) {}
        }
        // Reset so the next run starts clean; clearing clockRunning also ends the other tasks that
        // poll it.
        moveView.showDot = false;
        moveView.clockRunning = false;
        moveView.dotSize = 0;

        if (reached && moveView.listener != null) {
            moveView.handler.post(new MoveDoneNotifier(this));
        }

    }

}
