/*
 * Runnable holding its DayActiveTask and the launcher as context; when run, it makes a main-looper
 * RefreshHandler and posts a RefreshTask to it.
 */
package com.jalvaza.launcher3d.task;

import android.content.Context;

import com.jalvaza.launcher3d.Launcher;

/**
 * posted on the main thread when a day active report starts; reloads the preferences that other
 * processes may have written
 */
class DayActiveCallback implements Runnable {
	final DayActiveTask task;
	final Context context;

	DayActiveCallback(DayActiveTask task) {
		this.task = task;
		// The context is captured at construction, so it is null if no launcher exists at that
		// moment.
		this.context = Launcher.getInstance();
	}

	@Override
	public void run() {
		RefreshHandler handler = new RefreshHandler(this);
		handler.post(new RefreshTask(handler));
	}
}
