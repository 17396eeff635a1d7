/*
 * Reads and clears per-feature usage counters, stored as ints in a private SharedPreferences file;
 * each getter reads one fixed key, and clearCount removes all of them together.
 */
package com.jalvaza.launcher3d.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Usage counts of the launcher's features, kept in preferences until the daily report clears
 * them.
 */
public class StatConfig {

	public static final String PREFS_NAME = "stat_config";

	/**
	 * This must list every key a getter reads, because clearCount removes only the keys found
	 * here; a new counter left out would survive the clear.
	 */
	private static final String[] KEYS = { "dock_contact", "dock_menu", "preview", "save_box",
			"slip_dock", "t9_search" };

	private static int get(Context context, String key) {
		// A counter that was never written reads as 0.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static int getDockContact(Context context) {
		return get(context, "dock_contact");
	}

	public static int getDockMenu(Context context) {
		return get(context, "dock_menu");
	}

	public static int getPreview(Context context) {
		return get(context, "preview");
	}

	public static int getSaveBox(Context context) {
		return get(context, "save_box");
	}

	public static int getSlipDock(Context context) {
		return get(context, "slip_dock");
	}

	public static int getT9Search(Context context) {
		return get(context, "t9_search");
	}

	public static void clearCount(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE).edit();
		for (String key : KEYS) {
			editor.remove(key);
		}
		// commit writes synchronously and blocks the calling thread until the file is saved, so
		// all the removals land in one write.
		editor.commit();
	}
}
