/*
 * Holds one process-wide application Context in a static field; getAppContext returns null until
 * setAppContext has been called.
 */
package cn.pritenix.app.util;

import android.content.Context;

public class ContextHolder {
	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	public static void setAppContext(Context appContext) {
		ContextHolder.appContext = appContext;
	}
}
