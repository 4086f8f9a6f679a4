/*
 * Queues a call message on the service's handler, sleeps 500 ms on whichever thread runs the task,
 * then queues a missed-call message.
 */
package com.smart.smartutils.ble;

class DelayedCallTask implements Runnable {
    final BleService service;

    DelayedCallTask(BleService svc) {
        this.service = svc;
    }

    @Override
    public void run() {
        try {
            service.handler.sendEmptyMessage(BleService.MSG_CALL_READ);
            Thread.sleep(500L);
            // The further 500 ms delay makes the second message arrive about one second after the
            // first.
            service.handler.sendEmptyMessageDelayed(BleService.MSG_NOTIFY_CALL_MISS, 500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
