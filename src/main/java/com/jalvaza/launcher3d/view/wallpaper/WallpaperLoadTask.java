/*
 * Produces the next wallpaper for WallpaperController and reports it through the controller's
 * callback. In cache mode it takes the next file from the controller's file cache. Otherwise it
 * requests a list from the randomWallpaper URL and names <id>.jpg in the wallpaper directory after
 * the first entry's id. It reuses that file if present, or else downloads big_pic, saves it as
 * JPEG and adds it to the cache. Both modes clear controller.running when done; the download mode
 * also arms and cancels the timeout and checks for interrupts between slow steps.
 */
package com.jalvaza.launcher3d.view.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvaza.launcher3d.AppInfo;
import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.http.HttpClientHelper;
import com.jalvaza.launcher3d.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class WallpaperLoadTask implements Runnable {
    final WallpaperController controller;

    WallpaperLoadTask(WallpaperController controller) {
        this.controller = controller;
    }

    /**
     * Thread.interrupted clears the flag, so only the first check after an interrupt sees it.
     */
    private boolean isInterrupted() {
        return Thread.interrupted();
    }

    /**
     * Canonical paths resolve .. and links, and the trailing separator keeps a sibling directory
     * whose name starts with this one's from passing as inside.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * The callback gets the file with a null bitmap, unlike the download path; with no file left,
     * a message is shown and the controller stops.
     */
    private void loadWallpaper() {
        DebugLog.log("wallpaper start 23" + controller.callback);
        File f = controller.getCache().nextFile();
        if (f == null) {
            controller.launcher.showMessage("本地无壁纸缓存,请先下载");
            controller.stop();
        } else if (controller.callback != null) {
            controller.callback.onWallpaperLoaded(null, f);
        } else if (controller.callback != null) {
            controller.callback.onLoadError(null);
        }
    }
    @Override
    public void run() {
        DebugLog.log("wallpaper start 11");
        if (controller.useCache) {
            DebugLog.log("wallpaper start 12");
            try {
                loadWallpaper();
            } finally {
                controller.running = false;
            }
        } else {
            // The timeout is armed before any request; the finally removes it on every exit from
            // this branch.
            controller.launcher.getHandler().postDelayed(controller.timeoutRunnable, 8000);
            String url = AppInfo.getUrl("randomWallpaper");
            HttpGet get = new HttpGet(url);
            File target = null;
            // only a file whose download has begun is removed on failure
            File downloadTarget = null;
            try {
                DebugLog.log("wallpaper start 13");
                // The flag still set means an earlier list request never finished; this run clears
                // it and stops instead of requesting again.
                if (controller.loading) {
                    DebugLog.log("wallpaper start 14");
                    controller.loading = false;
                    controller.stop();
                    return;
                }
                controller.loading = true;
                DebugLog.log("wallpaper.load url=" + url);
                String str = EntityUtils.toString(HttpClientHelper.execute(get).getEntity());
                controller.loading = false;
                DebugLog.log("wallpaper.load str=" + str);
                DebugLog.log("wallpaper start 15");
                JSONObject responseJson = new JSONObject(str);
                // Only the first entry is used; an empty list throws and reaches onLoadError.
                JSONObject json = responseJson.getJSONArray("list").getJSONObject(0);
                String id = json.getString("id");
                id = id + ".jpg";
                target = new File(WallpaperController.wallpaperDir + id);
                // Checked before any file is touched, so an id that escapes the directory goes
                // through the error path.
                if (!isInsideDir(new File(WallpaperController.wallpaperDir), target)) {
                    throw new IOException("invalid wallpaper id: " + id);
                }
                DebugLog.log("wallpaper start 16");
                if (isInterrupted()) {
                    return;
                }
                // A file already on disk is decoded and reported without downloading; if it fails
                // to decode, a null bitmap is passed.
                if (target.exists()) {
                    DebugLog.log("wallpaper start 17");
                    Bitmap b = BitmapFactory.decodeFile(target.getPath());
                    if (isInterrupted()) {
                        if (b != null) {
                            b.recycle();
                        }
                        return;
                    }
                    DebugLog.log("wallpaper start 18");
                    if (controller.callback != null) {
                        controller.callback.onWallpaperLoaded(b,target);
                    }
                    return;
                }
                DebugLog.log("wallpaper start 19");
                // A leftover .tmp from an earlier run is removed; the download itself writes
                // directly to target.
                File tempFile = new File(WallpaperController.wallpaperDir + id + ".tmp");
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                downloadTarget = target;
                HttpGet download = new HttpGet(json.getString("big_pic"));
                HttpResponse resp = HttpClientHelper.execute(download);
                // An interrupted run returns without any callback. The finally still clears
                // running and the timeout.
                if (isInterrupted()) {
                    return;
                }
                byte[] bytes = EntityUtils.toByteArray(resp.getEntity());
                if (isInterrupted()) {
                    return;
                }
                Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (isInterrupted()) {
                    if (b != null) {
                        b.recycle();
                    }
                    return;
                }
                // A download that does not decode ends with no callback at all, neither loaded nor
                // error.
                if (b != null) {
                    File dir = new File(WallpaperController.wallpaperDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                if (AppUtils.isExternalStorageAvailable()
                        && AppUtils.getExternalStorageFreeSpace() > 0
                        && dir.exists()) {
                    // Taken before the file is written, so a cache created here does not list it
                    // as well as add it.
                    WallpaperCache cache = controller.getCache();
                    // Written at JPEG quality 100, and only when external storage reports free
                    // space.
                    FileOutputStream fos = new FileOutputStream(target);
                    try {
                        b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } finally {
                        fos.close();
                    }
                    // The name is added only after the stream is closed, so nextFile can serve it.
                    cache.addFile(target.getName());
                }

                    // Reported even when storage checks failed and nothing was saved, in which
                    // case target may not exist.
                    DebugLog.log("wallpaper start 22");
                    if (controller.callback != null) {
                        controller.callback.onWallpaperLoaded(b,target);
                    }
                }
            } catch (Exception e) {
                DebugLog.log("wallpaper.load e=" + e.getMessage());
                e.printStackTrace();
                // A failed list request is no longer in flight, so the next run requests again.
                controller.loading = false;
                if (downloadTarget != null && downloadTarget.exists()) {
                    downloadTarget.delete();
                }
                if (controller.callback != null) {
                    controller.callback.onLoadError(e);
                }
            } finally {
                // Cleared on every exit so start can run the loader again.
                controller.running = false;
                controller.launcher.getHandler().removeCallbacks(controller.timeoutRunnable);
            }
        }
    }
}
