/*
 * Three calls make up the cache: loadFiles fills it from a Context, addFile adds one name, and
 * nextFile hands files out one at a time.
 */
package com.jalvaza.launcher3d.view.wallpaper;

import android.content.Context;

import java.io.File;

/**
 * The local wallpaper files that the one-key change serves in cache mode.
 */
public interface WallpaperCache {

    /**
     * The next cached wallpaper file, or null when none is left.
     */
    File nextFile();

    void loadFiles(Context context);

    /**
     * Registers a newly saved wallpaper file by its name in the wallpaper directory.
     */
    void addFile(String name);
}
