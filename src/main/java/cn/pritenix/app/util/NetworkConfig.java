/*
 * Holds process-wide retry, heartbeat, and connect, read and write timeout settings as static ints
 * with getter and setter pairs. The fields are public, so direct assignment and the setters change
 * the same value, and no setter checks its range.
 */
package cn.pritenix.app.util;

public class NetworkConfig {

    public static int maxRetries = 3;
    public static int heartbeatIntervalMs = 1800;

    public static int connectTimeoutMs = 2000;
    public static int readTimeoutMs = 5000;
    public static int writeTimeoutMs = 2000;

    public static int getMaxRetries() {
        return maxRetries;
    }

    public static void setMaxRetries(int count) {
        maxRetries = count;
    }

    public static int getHeartbeatIntervalMs() {
        return heartbeatIntervalMs;
    }

    public static void setHeartbeatIntervalMs(int interval) {
        heartbeatIntervalMs = interval;
    }

    public static int getConnectTimeoutMs() {
        return connectTimeoutMs;
    }

    public static void setConnectTimeoutMs(int timeout) {
        connectTimeoutMs = timeout;
    }

    public static int getReadTimeoutMs() {
        return readTimeoutMs;
    }

    public static void setReadTimeoutMs(int timeout) {
        readTimeoutMs = timeout;
    }

    public static int getWriteTimeoutMs() {
        return writeTimeoutMs;
    }

    public static void setWriteTimeoutMs(int timeout) {
        writeTimeoutMs = timeout;
    }
}
