package com.jalvaza.launcher3d.themes;

/**
 * Theme state shared across the launcher.
 */
public class ThemeConfig {
	/** Set while a downloaded theme file is to be applied as soon as its download finishes. */
	public static boolean pendingApply;
}
