/*
 * Refreshes launcher preferences using the context of the owner behind the given RefreshHandler.
 */
package com.jalvaza.launcher3d.task;

import com.jalvaza.launcher3d.LauncherPrefs;

/**
 * refresh task
 * 
 */
class RefreshTask implements Runnable {
	final RefreshHandler handler;

	RefreshTask(RefreshHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		LauncherPrefs.refresh(handler.owner.context);
	}
}
