/*
 * Static connection, scanning and ready flags shared by every caller, including the reset tasks
 * that run on Timer threads.
 */
package com.smart.smartutils.timing;

/**
 * 状态标记
 */
public class StateFlags
{

    private static boolean connected = false;
    private static boolean scanning = false;
    private static boolean ready = false;

    public static boolean isConnected()
    {
        return connected;
    }

    public static void setConnected(boolean value)
    {
        StateFlags.connected = value;
    }

    public static boolean isScanning()
    {
        return scanning;
    }

    public static void setScanning(boolean value)
    {
        StateFlags.scanning = value;
    }

    public static void reset()
    {
        // reset clears connected and scanning but leaves ready unchanged.
        StateFlags.connected = false;
        StateFlags.scanning = false;
    }

    public static boolean isConnectedAndScanning()
    {
        // True only while both connected and scanning are set; reset makes it false.
        return StateFlags.connected && StateFlags.scanning;
    }

    public static boolean isReady()
    {
        return ready;
    }

    public static void setReady(boolean value)
    {
        StateFlags.ready = value;
    }

    /**
     * 是否处于就绪状态
     */
    public static boolean isReadyState()
    {
        // Returns the same ready flag as isReady.
        return ready;
    }
}
