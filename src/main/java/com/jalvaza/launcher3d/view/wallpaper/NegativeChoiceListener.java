/*
 * Click handler for the download button of the mobile-network choice dialog. If the checkbox
 * preference is set, it remembers the choice. It then closes the dialog and runs the controller's
 * loader task on a new thread, which the controller keeps so stop can interrupt it.
 */
package com.jalvaza.launcher3d.view.wallpaper;

import android.view.View;

import com.jalvaza.launcher3d.LauncherPrefs;
import com.jalvaza.launcher3d.dialog.CustomDialog;

/**
 * Handles the download option of the mobile-network dialog: useCache false makes the loader
 * download.
 */
class NegativeChoiceListener implements View.OnClickListener {
    final ShowChoiceDialogTask holder;
    final CustomDialog dialog;

    NegativeChoiceListener(ShowChoiceDialogTask holder, CustomDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        boolean set = LauncherPrefs.isOnekeyChangeWallpaperCheckboxChecked(holder.controller.launcher);
        if (set) {
            // A stored 0 makes later mobile-network starts skip the dialog and download.
            LauncherPrefs.setOnekeyChangeWallpaper(holder.controller.launcher, 0);
        }
        holder.controller.useCache = false;
        dialog.dismiss();
        holder.controller.thread = new Thread(holder.controller.loaderTask);
        holder.controller.thread.start();
    }
}
