/*
 * Keeps at most one pending flag-reset task: each schedule call cancels the previous Timer,
 * dropping its task, before starting a new one.
 */
package com.smart.smartutils.timing;

import java.util.Timer;

/**
 * 复位计时器封装
 */
public class TaskTimer
{

    private static Timer timer;


    /**
     * 安排默认 30 秒后的复位
     */
    public static void scheduleDefault()
    {
        if (timer != null)
        {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new DefaultResetTask(), 30 * 1000);
    }

    /**
     * 安排指定秒数后的复位
     *
     * @param seconds 秒
     */
    public static void scheduleAfterSeconds(int seconds)
    {
        if (timer != null)
        {
            timer.cancel();
        }
        timer = new Timer();
        // The delay is in milliseconds, so 5 seconds gives 5000; a negative value makes
        // Timer.schedule throw IllegalArgumentException.
        timer.schedule(new IntervalResetTask(), seconds* 1000);
    }

    public static void cancelTimer()
    {
        if (timer != null)
            timer.cancel();
    }
}
