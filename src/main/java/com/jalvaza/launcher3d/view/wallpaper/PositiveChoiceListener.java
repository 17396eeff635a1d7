/*
 * Click handler for the cache button of the mobile-network choice dialog. If the checkbox
 * preference is set, it remembers the choice. It then closes the dialog and runs the controller's
 * loader task on a new thread, which the controller keeps so stop can interrupt it.
 */
package com.jalvaza.launcher3d.view.wallpaper;

import android.view.View;

import com.jalvaza.launcher3d.LauncherPrefs;
import com.jalvaza.launcher3d.dialog.CustomDialog;

/**
 * Handles the cache option of the mobile-network dialog: useCache true makes the loader serve from
 * the local cache.
 */
class PositiveChoiceListener implements View.OnClickListener {
    final ShowChoiceDialogTask holder;
    final CustomDialog dialog;

    PositiveChoiceListener(ShowChoiceDialogTask holder, CustomDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        boolean set = LauncherPrefs.isOnekeyChangeWallpaperCheckboxChecked(holder.controller.launcher);
        if (set) {
            // A stored 1 makes later mobile-network starts skip the dialog and serve from the
            // cache.
            LauncherPrefs.setOnekeyChangeWallpaper(holder.controller.launcher, 1);
        }
        holder.controller.useCache = true;
        dialog.dismiss();
        holder.controller.thread = new Thread(holder.controller.loaderTask);
        holder.controller.thread.start();
    }
}
