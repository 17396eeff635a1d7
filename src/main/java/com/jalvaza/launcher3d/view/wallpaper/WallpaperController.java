/*
 * Coordinates the launcher's wallpaper loading. start decides whether the next wallpaper comes
 * from the local cache or a download, asking through a dialog on a mobile network when no choice
 * is remembered, then runs the shared WallpaperLoadTask on a new thread. stop marks the controller
 * stopped, notifies the callback and interrupts that thread. The loader task and dialog listeners
 * read and write running, loading, useCache and thread directly, and the file cache is built on
 * first use.
 */
package com.jalvaza.launcher3d.view.wallpaper;

import android.os.Environment;

import com.jalvaza.launcher3d.Launcher;
import com.jalvaza.launcher3d.LauncherPrefs;
import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.http.HttpConnectionStatus;

import common.util.RandomUtils;

import java.io.File;

public class WallpaperController {

    WallpaperLoadTask loaderTask;
    Launcher launcher;
    WallpaperCallback callback;

    /**
     * Set by the loader while its list request is in flight; a run that finds it set clears it and
     * stops the controller.
     */
    boolean loading;
    /**
     * True from start until the loader finishes; start does nothing while it is set.
     */
    boolean running;
    /**
     * Makes stop act once per start; start clears it.
     */
    private boolean stopped;

    Thread thread;

    private WallpaperCache cache;

    boolean useCache = false;

    /**
     * Ends with a separator, so callers append a file name directly; same path as
     * WallpaperChanger.wallpaperDir.
     */
    static final String wallpaperDir = Environment.getExternalStorageDirectory() + "/jalvaza_download/shangcheng/brwallpaper/";


    public WallpaperController(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * The first call creates the file cache and lists the directory; later calls reuse that
     * instance.
     */
    final WallpaperCache getCache() {
        if (this.cache == null) {
            this.cache = new FileWallpaperCache();
            this.cache.loadFiles(this.launcher);
        }
        return this.cache;
    }

    /**
     * The callback is told before the thread is interrupted; the loader checks the interrupt flag
     * between steps and then returns without a callback.
     */
    public void stop() {
        if (!stopped) {
            stopped = true;
            if (callback != null) {
                callback.onLoadStop();
            }
            if (running) {
                running = false;
                if (thread != null) {
                    thread.interrupt();
                }
            }
        }
    }

    public void setCallback(WallpaperCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns false only when already running, and true otherwise, even when a dialog is shown
     * instead of a thread being started. force skips the checks and serves from the cache.
     */
    public boolean start(boolean force) {
        boolean result = false;
        if (!running) {
            running = true;
            stopped = false;
            if (loaderTask == null) {
                loaderTask = new WallpaperLoadTask(this);
            }
            if (callback != null) {
                callback.onLoadStart();
            }
            boolean cachePriority = false;
            if (!force) {
                // The labelled do-while(false) runs once; each break choice jumps to the thread
                // start.
                choice:
                do {
                    HttpConnectionStatus.ConnectionStatus state = HttpConnectionStatus.getConnectionStatus();
                    // The cache is preferred on about 30% of starts, but only when the directory
                    // holds at least 10 entries; with 8 files, for example, a start with a network
                    // up downloads.
                    cachePriority = RandomUtils.nextFloat() < 0.3f;
                    File dir = new File(wallpaperDir);
                    if (dir.exists()) {
                        DebugLog.log("wallpaper start 5");
                        int fileCount = 0;
                        File[] files = dir.listFiles();
                        if (files != null) {
                            fileCount = files.length;
                        }
                        if (fileCount < 10) {
                            cachePriority = false;
                        }
                    } else {
                        DebugLog.log("wallpaper start 6");
                        cachePriority = false;
                    }
                    // useCache true makes the loader serve from the local cache, while false
                    // downloads. On a mobile network, a remembered choice of 1 means cache and any
                    // other remembered value means download.
                    if (state.isAvailable() && !cachePriority) {
                        if (state.isMobile()) {
                            result = false;
                            boolean set = LauncherPrefs.isOnekeyChangeWallpaperCheckboxChecked(launcher);
                            if (set) {
                                int flag = LauncherPrefs.getOnekeyChangeWallpaper(launcher);
                                if (flag == 1) {
                                    result = true;
                                }
                                useCache = result;
                                result = true;
                                break choice;
                            }
                            // The dialog decides here; result stays false so no thread starts now,
                            // and the chosen listener starts it.
                            launcher.runOnUiThread(new ShowChoiceDialogTask(this));
                            break choice;
                        } else {
                            DebugLog.log("wallpaper start 7");
                            result = true;
                            useCache = false;
                            break choice;
                        }
                    } else {
                        // With no network, or with the cache preferred, the wallpaper comes from
                        // the cache.
                        DebugLog.log("wallpaper start 8");
                        result = true;
                        useCache = true;
                        break choice;
                    }
                } while (false);
            } else {
                DebugLog.log("wallpaper start 9");
                result = true;
                useCache = true;
            }
            if (result) {
                DebugLog.log("wallpaper start 10");
                thread = new Thread(loaderTask);
                thread.start();
            }
            result = true;
        }
        return result;
    }

    /**
     * The loader posts this with an 8-second delay and removes it when it finishes.
     */
    Runnable timeoutRunnable = new LoadTimeoutRunnable(this);

}
