package com.pgyersdk.crash;

import android.content.Context;

/**
 * Stand-in for the Pgyer SDK's crash reporter (com.pgyersdk.crash.PgyCrashManager), which sends the
 * app's crashes to the Pgyer cloud. Here registering collects and sends nothing.
 */
public class PgyCrashManager {

    public static void register(Context context) {
    }
}
