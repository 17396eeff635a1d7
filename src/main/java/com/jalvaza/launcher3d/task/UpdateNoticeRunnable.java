/*
 * Shows one short toast on the check task's activity, with fixed text rather than a resource,
 * unlike ShowMessageRunnable.
 */
package com.jalvaza.launcher3d.task;

import android.widget.Toast;

/**
 * tells the user that a new version was found
 */
class UpdateNoticeRunnable implements Runnable {
	final VersionCheckTask task;

	UpdateNoticeRunnable(VersionCheckTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		Toast.makeText(task.activity, "发现新版本", Toast.LENGTH_SHORT).show();
	}
}
