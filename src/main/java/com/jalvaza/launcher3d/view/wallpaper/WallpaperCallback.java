/*
 * Four events of one change reach the implementer: start, stop, a loaded result and an error. Only
 * onWallpaperLoaded's thread is fixed here.
 */
package com.jalvaza.launcher3d.view.wallpaper;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Told by WallpaperController and its loader how a one-key wallpaper change goes.
 */
public interface WallpaperCallback {

    void onLoadStart();

    void onLoadStop();

    /**
     * Called on the loader thread. The bitmap is null when a cached file is served; the file may
     * not exist when a downloaded bitmap could not be saved.
     */
    void onWallpaperLoaded(Bitmap bitmap, File file);

    void onLoadError(Exception e);
}
