/*
 * When run, it writes a debug line and calls the controller's stop. It has no state beyond the
 * controller it was built with.
 */
package com.jalvaza.launcher3d.view.wallpaper;

import com.jalvaza.launcher3d.changeicon.util.DebugLog;

/**
 * Ends a wallpaper download still running 8 seconds after it began: the controller is stopped and
 * the loader thread interrupted, so a late result is dropped.
 */
class LoadTimeoutRunnable implements Runnable {
    final WallpaperController controller;

    LoadTimeoutRunnable(WallpaperController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        DebugLog.log("wallpaper load timeout");
        controller.stop();
    }
}
