/*
 * Handler bound to the main looper, so anything posted through it runs on the main thread
 * whichever thread created it; it keeps its DayActiveCallback owner.
 */
package com.jalvaza.launcher3d.task;

import android.os.Handler;
import android.os.Looper;

/**
 * main-thread handler that runs the preference refresh for its owner
 */
class RefreshHandler extends Handler {
	final DayActiveCallback owner;

	RefreshHandler(DayActiveCallback owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}
}
