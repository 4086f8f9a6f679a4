package cn.pritenix.app.module.guide.guideView;

class SimpleMoveTask implements Runnable {

    final SmartSimpleMoveView smoveView;
    final int speed;
    SimpleMoveTask(SmartSimpleMoveView smove, int spe) {
        smoveView = smove;
        speed = spe;
    }

    @Override
    public void run() {

        // Moves startPoint by speed on x and speed*|slope| on y every 10 ms. It stops once both
        // axes are within 2*speed of endPoint, a tolerance larger than one step.
        while (smoveView.running && (Math.abs(smoveView.endPoint.x - smoveView.startPoint.x) > speed * 2 || Math.abs(smoveView.endPoint.y - smoveView.startPoint.y) > speed * 2)) {
            try {
                Thread.sleep(10);
                smoveView.startPoint.x = smoveView.startPoint.x + (float) (smoveView.compareDirection(smoveView.startPoint.x, smoveView.endPoint.x) * 1 * speed);
                smoveView.startPoint.y = smoveView.startPoint.y + (float) (smoveView.compareDirection(smoveView.startPoint.y, smoveView.endPoint.y) * 1 * speed * Math.abs(smoveView.slope));
                smoveView.postInvalidate();

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        final boolean reached = smoveView.running;
        // Then the ripple grows by 1 px every 5 ms up to 40, about 200 ms.
        smoveView.holding = true;

        while (smoveView.running && smoveView.holding && smoveView.circleSize < 40) {
            try {
                Thread.sleep(5);
                smoveView.circleSize++;
                smoveView.postInvalidate();
            } catch (InterruptedException e) {
            }

        }
        smoveView.holding = false;
        // Clearing running lets startMoveAnimation start again.
        smoveView.running = false;
        smoveView.circleSize = 0;

        if (reached && smoveView.listener != null) smoveView.handler.post(new SimpleMoveDoneNotifier(this));

    }
}
