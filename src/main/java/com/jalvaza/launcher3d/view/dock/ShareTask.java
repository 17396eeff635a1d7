/*
 * Builds an ACTION_SEND intent of type text/plain whose subject and text are both the app name,
 * and starts it from the launcher inside a chooser.
 */
package com.jalvaza.launcher3d.view.dock;

import android.content.Intent;

import com.jalvaza.launcher3d.Launcher;
import com.show.hklauncher2.R;

/**
 * Shares the launcher as plain text through the system chooser.
 */
class ShareTask implements Runnable {
	final DockMenuClickHandler handler;
	final Launcher launcher;

	ShareTask(DockMenuClickHandler handler, Launcher launcher) {
		this.handler = handler;
		this.launcher = launcher;
	}

	@Override
	public void run() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, launcher.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, launcher.getString(R.string.app_name));
		// The chooser title is a fixed literal, not a string resource.
		launcher.startActivity(Intent.createChooser(intent, "分享"));
	}
}
