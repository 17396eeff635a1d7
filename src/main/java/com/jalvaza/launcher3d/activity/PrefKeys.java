package com.jalvaza.launcher3d.activity;

/**
 * Keys of the launcher's preference files.
 */
public class PrefKeys {
	/** in "firstrun_preferences" */
	public static final String FIRST_RUN_KEY = "first_run";
}
