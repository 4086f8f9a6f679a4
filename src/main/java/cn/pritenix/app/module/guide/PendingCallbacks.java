/*
 * Holds up to five posted Runnables for one animation chain so that all of them can be cancelled
 * together.
 */
package cn.pritenix.app.module.guide;

import android.os.Handler;

public class PendingCallbacks {
    public Runnable firstTask;
    public Runnable secondTask;
    public Runnable thirdTask;
    public Runnable fourthTask;
    public Runnable fifthTask;

    /**
     * Null slots are skipped. Removing a task that has already run has no effect. The slots keep
     * their references after cancelling.
     */
    void cancelAll(Handler handler) {
        if (firstTask != null) handler.removeCallbacks(firstTask);
        if (secondTask != null) handler.removeCallbacks(secondTask);
        if (thirdTask != null) handler.removeCallbacks(thirdTask);
        if (fourthTask != null) handler.removeCallbacks(fourthTask);
        if (fifthTask != null) handler.removeCallbacks(fifthTask);
    }
}
