/*
 * Creates a main-looper Handler in onCreate and initialises DelayedToastController. getHandler
 * returns null until onCreate has run.
 */
package com.jalvaza.launcher3d;

import android.app.Application;
import android.os.Handler;

/**
 * The launcher's application; holds the main-thread handler that toast messages go through.
 */
public class LauncherApplication extends Application {

	private static Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(getMainLooper());
		DelayedToastController.init(this);
	}

	public static Handler getHandler() {
		return handler;
	}
}
