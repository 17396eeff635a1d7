/*
 * Wraps one LauncherContainer fixed at construction and hands it out; the reference cannot be
 * replaced later.
 */
package com.jalvaza.launcher3d.view.dock;

import com.jalvaza.launcher3d.ui.LauncherContainer;

/**
 * What the desktop's views share: the launcher container they belong to.
 */
public class DesktopContext {
	private final LauncherContainer container;

	public DesktopContext(LauncherContainer container) {
		this.container = container;
	}

	public LauncherContainer getContainer() {
		return container;
	}
}
