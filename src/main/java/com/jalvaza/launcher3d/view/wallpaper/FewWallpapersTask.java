/*
 * Keeps the changer for its context and the file array for its count.
 */
package com.jalvaza.launcher3d.view.wallpaper;

import android.widget.Toast;

import java.io.File;

/**
 * Run on the UI thread: tells the user how few wallpapers the wallpaper folder holds.
 */
class FewWallpapersTask implements Runnable {
    final WallpaperChanger changer;
    final File[] files;

    FewWallpapersTask(WallpaperChanger changer, File[] files) {
        this.changer = changer;
        this.files = files;
    }

    @Override
    public void run() {
        // files.length is read when the task runs, not when it is built; a null array would throw
        // here.
        Toast.makeText(changer.context, "本地壁纸只有" + files.length + "张,建议多下载几张", Toast.LENGTH_LONG).show();
    }
}
