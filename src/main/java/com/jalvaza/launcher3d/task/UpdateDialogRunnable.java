/*
 * Runnable that builds a LauncherDialog titled with the new version, puts the check task's
 * dialogView in it and adds the update and skip buttons. Each button's listener receives this
 * runnable and the dialog.
 */
package com.jalvaza.launcher3d.task;

import com.jalvaza.launcher3d.dialog.LauncherDialog;

/**
 * shows the update dialog: skip remembers the version, update opens a market or downloads the apk
 */
class UpdateDialogRunnable implements Runnable {
	final VersionCheckTask checkTask;
	final String version;
	final String downloadUrl;
	final String filePath;

	UpdateDialogRunnable(VersionCheckTask checkTask, String des, String version,
			String downloadUrl, String filePath) {
		this.checkTask = checkTask;
		this.version = version;
		this.downloadUrl = downloadUrl;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		LauncherDialog dialog = new LauncherDialog(checkTask.activity);
		dialog.setTitle("发现新版本 " + version);
		// The view goes in before the buttons are added; either order works, because both share
		// one button row.
		dialog.setView(checkTask.dialogView);
		dialog.setPositiveButton("立即更新", new MarketClickListener(this, dialog));
		dialog.setNegativeButton("忽略此版本", new SkipClickListener(this, dialog));
		dialog.show();
	}
}
