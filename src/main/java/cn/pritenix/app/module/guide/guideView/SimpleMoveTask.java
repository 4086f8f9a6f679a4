/*
 * Animates a SmartSimpleMoveView on a worker thread. Every 10 ms it moves startPoint toward
 * endPoint by speed on x and by speed times the absolute slope on y. It then sets holding and
 * grows circleSize by one every 5 ms up to 40 for the ripple. Afterwards it resets holding,
 * running and circleSize, and posts a SimpleMoveDoneNotifier only when the move ended with running
 * still set.
 */
package cn.pritenix.app.module.guide.guideView;

class SimpleMoveTask implements Runnable {

    final SmartSimpleMoveView moveView;
    final int speed;
    SimpleMoveTask(SmartSimpleMoveView moveView, int speed) {
        this.moveView = moveView;
        this.speed = speed;
    }

    @Override
    public void run() {

        // Stops once both gaps are at most twice speed; with speed 3 that is 6 px on each axis.
        while (moveView.running && (Math.abs(moveView.endPoint.x - moveView.startPoint.x) > speed * 2 || Math.abs(moveView.endPoint.y - moveView.startPoint.y) > speed * 2)) {
            try {
                Thread.sleep(10);
                moveView.startPoint.x = moveView.startPoint.x + moveView.compareDirection(moveView.startPoint.x, moveView.endPoint.x) * speed;
                moveView.startPoint.y = moveView.startPoint.y + moveView.compareDirection(moveView.startPoint.y, moveView.endPoint.y) * speed * Math.abs(moveView.slope);
                moveView.postInvalidate();

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // False when running was cleared during the move, which suppresses the done callback.
        final boolean reached = moveView.running;
        moveView.holding = true;

        while (moveView.running && moveView.holding && moveView.circleSize < 40) {
            try {
                Thread.sleep(5);
                moveView.circleSize++;
                moveView.postInvalidate();
            } catch (InterruptedException e) {
            }

        }
        moveView.holding = false;
        // Clearing running lets startMoveAnimation start again.
        moveView.running = false;
        moveView.circleSize = 0;

        if (reached && moveView.listener != null) moveView.handler.post(new SimpleMoveDoneNotifier(this));

    }
}
