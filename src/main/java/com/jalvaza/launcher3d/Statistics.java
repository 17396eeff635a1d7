/*
 * Counts each named event under its own key in a private preference file.
 */
package com.jalvaza.launcher3d;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts how often each named launcher event happened, kept in its own preference file.
 */
public class Statistics {

	private final SharedPreferences prefs;

	public Statistics(Context context) {
		prefs = context.getSharedPreferences("launcher.statistics",
				Context.MODE_PRIVATE);
	}

	public void onEvent(String event) {
		// Reads the count (0 when absent), adds one and commits synchronously; a third "open"
		// event stores 3.
		prefs.edit().putInt(event, prefs.getInt(event, 0) + 1).commit();
	}
}
