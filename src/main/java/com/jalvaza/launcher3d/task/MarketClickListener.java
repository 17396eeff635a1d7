/*
 * Handles the update dialog's market button. It tries each market package from the version check
 * in order and opens the launcher's details page in the first one installed that starts. If none
 * opens, it starts the download service for the update's URL and file path and clears the checking
 * flag. The dialog is dismissed either way.
 */
package com.jalvaza.launcher3d.task;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.jalvaza.launcher3d.Launcher;
import com.jalvaza.launcher3d.LauncherPrefs;
import com.jalvaza.launcher3d.dialog.LauncherDialog;
import com.jalvaza.launcher3d.util.AppUtils;
import com.show.hklauncher2.R;

class MarketClickListener implements View.OnClickListener {

	final UpdateDialogRunnable task;
	final LauncherDialog dialog;

	MarketClickListener(UpdateDialogRunnable task, LauncherDialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		boolean marketOpened = false;
		for (int i = 0; i < task.checkTask.marketPackages.size(); i++) {
			String pkg = task.checkTask.marketPackages.get(i);
			// Null or blank entries are skipped; if starting the activity throws, the loop moves
			// on to the next package.
			if (pkg == null || pkg.trim().length() <= 0) {
				continue;
			}
			if (AppUtils.isAppInstalled(task.checkTask.activity, pkg)) {
				try {
					Uri uri = Uri
							.parse("market://details?id=com.show.hklauncher2");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setPackage(pkg);
					task.checkTask.activity.startActivity(intent);
					marketOpened = true;
					break;
				} catch (Exception e) {
				}
			}
		}
		// The checking flag is cleared only on this download path; opening a market leaves it as
		// it is.
		if (!marketOpened) {
			Drawable drawable = Launcher.getInstance().getResources()
					.getDrawable(R.drawable.icon);
			Intent intent = Launcher
					.getInstance()
					.createShortcutIntent(task.downloadUrl, task.filePath,
							"com.show.hklauncher2",
							((BitmapDrawable) drawable).getBitmap(), 0);
			task.checkTask.activity.startService(intent);
			LauncherPrefs.setCheckingVersionUpdate(task.checkTask.activity,
					false);
		}
		dialog.dismiss();
	}
}
