/*
 * Keeps the changer only to read its context. run shows a long toast, which needs a thread with a
 * Looper, such as the main thread.
 */
package com.jalvaza.launcher3d.view.wallpaper;

import android.widget.Toast;

/**
 * Run on the UI thread: tells the user that the wallpaper folder holds no wallpaper.
 */
class EmptyWallpaperDirTask implements Runnable {
    final WallpaperChanger changer;

    EmptyWallpaperDirTask(WallpaperChanger changer) {
        this.changer = changer;
    }

    @Override
    public void run() {
        Toast.makeText(changer.context, "本地壁纸文件夹为空,请先下载壁纸", Toast.LENGTH_LONG).show();
    }
}
