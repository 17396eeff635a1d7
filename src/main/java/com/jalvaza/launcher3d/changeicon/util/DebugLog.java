/*
 * Writes launcher debug messages to the Android log at debug level, always under one fixed tag.
 */
package com.jalvaza.launcher3d.changeicon.util;

import android.util.Log;

/**
 * Debug output of the launcher, written to the Android log under one tag.
 */
public class DebugLog {

	private static final String TAG = "launcher3d";

	public static void log(String msg) {
		// String.valueOf turns a null message into the text "null", so Log.d never receives null.
		Log.d(TAG, String.valueOf(msg));
	}
}
