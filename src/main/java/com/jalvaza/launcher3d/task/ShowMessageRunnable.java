/*
 * Runnable that shows the string resource resId as a short toast on the version check task's
 * activity; like any toast, it needs a thread with a looper, such as the main thread.
 */
package com.jalvaza.launcher3d.task;

import android.widget.Toast;

/**
 * shows a message of the version check on its activity
 */
class ShowMessageRunnable implements Runnable {
	final VersionCheckTask task;
	final int resId;

	ShowMessageRunnable(VersionCheckTask task, int resId) {
		this.task = task;
		this.resId = resId;
	}

	@Override
	public void run() {
		Toast.makeText(task.activity, resId, Toast.LENGTH_SHORT).show();
	}
}
