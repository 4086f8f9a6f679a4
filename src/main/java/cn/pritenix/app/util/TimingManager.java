package cn.pritenix.app.util;

/**
 * The single holder of pending work for a watch hand-timing session. TimeActivity cancels it when
 * the watch reports a completed timing. No screen schedules work on it, so cancelling finds none
 * pending.
 */
public class TimingManager {

    private static final TimingManager instance = new TimingManager();

    public static TimingManager getInstance() {
        return instance;
    }

    public void cancel() {
    }
}
