/*
 * Wraps one HandlerThread and its Handler. Tasks run one at a time in the order they are posted;
 * delayed tasks wait in the queue until they are due.
 */
package com.jalvaza.launcher3d;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Runs the launcher's background tasks one after another on a thread of their own.
 */
public class TaskExecutor {

	private final HandlerThread thread;
	private final Handler handler;

	public TaskExecutor(String name) {
		thread = new HandlerThread(name);
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public void submit(Runnable task) {
		// submit and post do the same thing, as do postDelayed and schedule.
		handler.post(task);
	}

	public void post(Runnable task) {
		handler.post(task);
	}

	public void postDelayed(Runnable task, long delayMillis) {
		handler.postDelayed(task, delayMillis);
	}

	public void schedule(Runnable task, long delayMillis) {
		handler.postDelayed(task, delayMillis);
	}

	public Looper getLooper() {
		return thread.getLooper();
	}

	public void quit() {
		// Quitting drops tasks still queued, and tasks posted afterwards never run.
		thread.quit();
	}
}
