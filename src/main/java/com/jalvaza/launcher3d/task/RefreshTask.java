package com.jalvaza.launcher3d.task;

import com.jalvaza.launcher3d.LauncherPrefs;

/**
 * refresh task
 * 
 */
class RefreshTask implements Runnable {
	final RefreshHandler task;

	RefreshTask(RefreshHandler task) {
		this.task = task;
	}

	@Override
	public void run() {
		LauncherPrefs.refresh(task.owner.context);
	}
}
