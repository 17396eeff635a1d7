/*
 * Its one static method sends a throwable to Log.e under a fixed tag; nothing is kept or rethrown.
 */
package com.jalvaza.launcher3d.util;

import android.util.Log;

/**
 * Writes an uncaught exception with its stack trace to the Android log.
 */
public class CrashLogger {

	private static final String TAG = "launcher3d-crash";

	public static void log(Throwable ex) {
		Log.e(TAG, "uncaught exception", ex);
	}
}
