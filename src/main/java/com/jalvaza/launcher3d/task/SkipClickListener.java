/*
 * Handles the update dialog's skip button. It clears the version-checking flag and stores the
 * offered version as ignored, so VersionCheckTask shows no dialog for that version. It then
 * dismisses the dialog.
 */
package com.jalvaza.launcher3d.task;

import android.view.View;

import com.jalvaza.launcher3d.LauncherPrefs;
import com.jalvaza.launcher3d.dialog.LauncherDialog;

class SkipClickListener implements View.OnClickListener {

	final UpdateDialogRunnable task;
	final LauncherDialog dialog;

	SkipClickListener(UpdateDialogRunnable task, LauncherDialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		LauncherPrefs.setCheckingVersionUpdate(task.checkTask.activity, false);
		LauncherPrefs.setIgnoredVersion(task.checkTask.activity, task.version);
		dialog.dismiss();
	}
}
