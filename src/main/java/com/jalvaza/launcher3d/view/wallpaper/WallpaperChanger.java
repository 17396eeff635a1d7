/*
 * Changes the system wallpaper in the background, either from image files in a local directory or
 * from a server. run picks a source kind from modeFlags and a wallpaper type from typeMask. It
 * then applies a random local file, or posts the type's class id and the screen size to a URL and
 * sets the returned wallpaper from a stored copy or a download. Images are scaled to the screen
 * height before WallpaperManager gets them. The static isRunning flag makes a run that starts
 * while another is active do nothing, and screen size is measured once and shared.
 */
package com.jalvaza.launcher3d.view.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.WindowManager;

import com.jalvaza.launcher3d.AppInfo;
import com.jalvaza.launcher3d.LauncherPrefs;
import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.http.HttpClientHelper;
import com.jalvaza.launcher3d.task.BackgroundTask;
import com.jalvaza.launcher3d.util.AppUtils;

import common.util.RandomUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WallpaperChanger implements BackgroundTask {
    /**
     * Server class id for the typeFlags entry at the same index; the static block pairs them by
     * position, so both arrays must keep the same length and order.
     */
    public static final int[] classIds = new int[]{15, 3, 41, 10, 16, 17};
    /**
     * Keyed by type flag; for example flag 4, the third entry, maps to 41.
     */
    public static final SparseArray<Integer> classIdMap = new SparseArray<Integer>();

    /**
     * One bit per wallpaper type, tested against typeMask.
     */
    public static final int[] typeFlags = new int[]{1, 2, 4, 8, 16, 32};

    /**
     * Bits of modeFlags for the source kind: run treats 1 as local files and 4 as permission to
     * fetch over a mobile network.
     */
    public static final int[] kindFlags = new int[]{1, 4, 2};

    /**
     * Cleared the first time applyLocalWallpaper finds five or fewer directory entries, so the
     * few-files notice is posted at most once while the class stays loaded.
     */
    static boolean firstAttempt = true;

    /**
     * Same path as WallpaperController.wallpaperDir, so these local files and the controller's
     * cache share one directory.
     */
    static final String wallpaperDir = Environment.getExternalStorageDirectory() + "/jalvaza_download/shangcheng/brwallpaper/";

    Context context;
    /**
     * Bitmask of kindFlags values choosing where wallpapers may come from.
     */
    private int modeFlags = 0;
    /**
     * Bitmask of typeFlags values enabled for server wallpapers.
     */
    private int typeMask;

    static {
        for (int i = 0; i < typeFlags.length; i++) {
            classIdMap.put(typeFlags[i], classIds[i]);
        }
    }

    public WallpaperChanger(Context context, int modeFlags, int typeMask) {
        this.context = context;
        this.modeFlags = modeFlags;
        this.typeMask = typeMask;
        // Screen size is static, so only the first instance queries the display; a height of zero
        // means it has not been measured yet.
        if (screenHeight == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
            screenWidth = dm.widthPixels;
        }
    }

    /**
     * Collects every typeFlags bit set in typeMask and returns one of them at random, or 0 when
     * none is set, which run treats as having no server type. For example, typeMask 5 gives the
     * candidates 1 and 4.
     */
    private int pickRandomType() {
        ArrayList<Integer> typeList = new ArrayList<Integer>();
        for (int i = 0; i < typeFlags.length; i++) {
            int typeFlag = typeFlags[i];
            if ((typeMask & typeFlag) == typeFlag) {
                typeList.add(typeFlag);
            }
        }
        int chosenType = 0;
        if (typeList.size() > 0) {
            if (typeList.size() > 1) {
                int index = RandomUtils.nextInt(0, typeList.size());
                chosenType = typeList.get(index);
                DebugLog.log("load type --- >" + index + " " + chosenType);
            } else {
                chosenType = typeList.get(0);
            }
        }
        return chosenType;
    }

    /**
     * Posts JSON holding the class id and screen size, then reads wallpaper_id and wallpaper_url
     * from the JSON reply. It uses the stored <id>.jpg when present, and otherwise downloads from
     * the URL unless it is blank. A reply missing message, wallpaper_id or wallpaper_url makes the
     * getters throw to the caller.
     */
    private void fetchAndApply(int type, String url) throws Exception {
        JSONObject json = new JSONObject();
        String screen = AppInfo.getScreenSize();
        json.put("class_id", classIdMap.get(type).intValue());
        json.put("screen", screen);
        HttpPost httpPost = new HttpPost(url);
        StringEntity stringEntity = new StringEntity(json.toString(), "UTF-8");
        httpPost.setEntity(stringEntity);
        String result = EntityUtils.toString(HttpClientHelper.execute(httpPost).getEntity());
        JSONObject jsonResult = new JSONObject(result);
        jsonResult.getString("message");
        int wallpaperId = jsonResult.getInt("wallpaper_id");
        String wallpaperUrl = jsonResult.getString("wallpaper_url");
        if (applyCached(wallpaperId)) {
            return;
        }
        if (wallpaperUrl == null || wallpaperUrl.trim().length() <= 0) {
            return;
        }
        downloadAndApply(wallpaperUrl, wallpaperId);
    }

    /**
     * Returns true only when <id>.jpg exists in the wallpaper directory and decodes, after setting
     * it as the wallpaper; a file that fails to decode is deleted so a later call downloads it
     * again.
     */
    private boolean applyCached(int wallpaperId) throws IOException {
        boolean cacheUsed = false;
        File dir = new File(wallpaperDir);
        if (dir.exists()) {
            File cacheFile = new File(dir, wallpaperId + ".jpg");
            if (cacheFile.exists()) {
                FileInputStream fileInputStream = new FileInputStream(cacheFile);
                Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
                if (bitmap != null) {
                    // decoding consumed the stream, so the wallpaper is set from a fresh one
                    fileInputStream.close();
                    fileInputStream = new FileInputStream(cacheFile);
                    try {
                        WallpaperManager.getInstance(context).setStream(fileInputStream);
                    } finally {
                        fileInputStream.close();
                    }
                    // The decoded bitmap only showed that the file is a valid image, so it is
                    // freed once the wallpaper is set.
                    bitmap.recycle();
                    cacheUsed = true;
                } else {
                    fileInputStream.close();
                    cacheFile.delete();
                }
            }
        }
        return cacheUsed;
    }

    /**
     * Sets the downloaded image as wallpaper, scaled to screen height with width in proportion;
     * for example, 1200x800 on a 1920-high screen becomes 2880x1920. When the save preference is
     * on, it writes the original bytes as JPEG quality 90 to <id>.jpg. Returns true when saving is
     * off or saving succeeds, and false when the body is null or compression fails.
     */
    private boolean downloadAndApply(String wallpaperUrl, int wallpaperId) throws Exception {
        HttpGet httpGet = new HttpGet(wallpaperUrl);
        HttpResponse httpResponse = HttpClientHelper.execute(httpGet);
        byte[] content = EntityUtils.toByteArray(httpResponse.getEntity());
        boolean saved = false;
        if (content != null) {
            byte[] mgrContent = content.clone();
            Bitmap bitmap = BitmapFactory.decodeByteArray(mgrContent, 0, mgrContent.length);
            float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
            if (bitmap.getHeight() != screenHeight) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (screenHeight * ratio), screenHeight, true);
                byte[] scaledBytes = AppUtils.bitmapToBytes(scaled);
                if (scaledBytes != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(scaledBytes);
                    WallpaperManager.getInstance(context).setStream(bais);
                }
                bitmap.recycle();
                scaled.recycle();
            } else {
                ByteArrayInputStream bais = new ByteArrayInputStream(mgrContent);
                WallpaperManager.getInstance(context).setStream(bais);
            }
            if (!LauncherPrefs.isTimerWallpaperNeedSave(context)) {
                return true;
            }
            // Decoded again from the untouched bytes because the first bitmap is recycled in the
            // scaling branch.
            bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
            File dir = new File(wallpaperDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, wallpaperId + ".jpg");
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)) {
                    saved = true;
                } else {
                    file.delete();
                }
            } finally {
                fileOutputStream.close();
            }
        }
        return saved;
    }

    /**
     * Same selection as pickRandomType over kindFlags and modeFlags: a random set bit among 1, 4
     * and 2, or 0 when none is set. For example, modeFlags 5 yields 1 or 4.
     */
    private int pickRandomKind() {
        ArrayList<Integer> kindList = new ArrayList<Integer>();
        for (int i = 0; i < kindFlags.length; i++) {
            int kindFlag = kindFlags[i];
            if ((modeFlags & kindFlag) == kindFlag) {
                kindList.add(kindFlag);
            }
        }
        int chosenKind = 0;
        if (kindList.size() > 0) {
            if (kindList.size() > 1) {
                int index = RandomUtils.nextInt(0, kindList.size());
                chosenKind = kindList.get(index);
            } else {
                chosenKind = kindList.get(0);
            }
        }
        return chosenKind;
    }

    /**
     * Sets the wallpaper from a random .jpg or .png file in the wallpaper directory and returns
     * whether it did; a missing directory gives false.
     */
    private boolean applyLocalWallpaper() throws IOException {
        boolean applyLocal = false;
        File dir = new File(wallpaperDir);
        if (dir.exists()) {
            ArrayList<File> list = new ArrayList<File>();
            File f = null;
            File[] fs = dir.listFiles();
            for (int i = 0; i < fs.length; i++) {
                f = fs[i];
                if (f.isFile() && (f.getAbsolutePath().endsWith(".jpg") || f.getAbsolutePath().endsWith(".png"))) {
                    list.add(f);
                }
            }
            File file = null;
            if (list.size() > 0) {
                if (list.size() == 1) {
                    file = list.get(0);
                    // With a single image, reapplying the last wallpaper is skipped and false is
                    // returned.
                    if (file != null && file.getName().equals(LauncherPrefs.getTimerWallpaperLastId(context))) {
                        return applyLocal;
                    }
                } else {
                    file = list.get(RandomUtils.nextInt(0, list.size()));
                    if (file != null && file.getName().equals(LauncherPrefs.getTimerWallpaperLastId(context))) {
                        // With five or more images, a repeat of the last name triggers a new
                        // random pick through recursion; with two to four, it returns false
                        // without retrying.
                        if (list.size() >= 5) {
                            return applyLocalWallpaper();
                        }
                        return applyLocal;
                    }
                }
                String name = file.getName();
                // Remembered so the next call avoids choosing this file again.
                LauncherPrefs.setTimerWallpaperLastId(context, name);
            }
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
                if (bitmap.getHeight() != screenHeight) {
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (ratio * screenHeight), screenHeight, true);
                    byte[] scaledBytes = AppUtils.bitmapToBytes(scaled);
                    if (scaledBytes != null) {
                        ByteArrayInputStream bais = new ByteArrayInputStream(scaledBytes);
                        WallpaperManager.getInstance(context).setStream(bais);
                    }
                    bitmap.recycle();
                    scaled.recycle();
                } else {
                    // The height already matches the screen, so the file stream goes to
                    // WallpaperManager without re-encoding.
                    WallpaperManager.getInstance(context).setStream(fis);
                }
                applyLocal = true;

            } catch (Exception e) {
                applyLocal = false;
                if (fis != null) {
                    fis.close();
                }
                // A file that cannot be decoded or set is deleted so it is not picked again; file
                // is null when no image matched, and the guard skips deletion then.
                if (file != null && file.exists()) {
                    file.delete();
                }
            } finally {
                // fs counts every entry, images or not. An empty directory posts its notice and
                // clears firstAttempt, so the few-files notice below is skipped.
                if (fs.length == 0) {
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new EmptyWallpaperDirTask(this));
                    }
                    firstAttempt = false;
                }
                // This notice is posted only the first time and only when the context is an
                // Activity, though firstAttempt is cleared either way.
                if (fs.length <= 5) {
                    if (firstAttempt) {
                        if (context instanceof Activity) {
                            ((Activity) context).runOnUiThread(new FewWallpapersTask(this, fs));
                        }
                        firstAttempt = false;
                    }
                }
                if (fis != null) {
                    fis.close();
                }
            }
        }
        return applyLocal;
    }

    /**
     * Static, so it is shared by every instance: a run started while another is still active
     * returns at once.
     */
    static boolean isRunning;
    /**
     * Set by the first constructor; the target height for every scaled wallpaper.
     */
    static int screenHeight;
    static int screenWidth;

    @Override
    public void run() {
        if (!isRunning) {
            isRunning = true;
            try {
                if (AppInfo.getInstance() == null) {
                    AppInfo.init(context);
                }
                String url = AppInfo.getUrl("changewallpaper");
                int autoChangeKind = pickRandomKind();
                int chosenType = pickRandomType();
                // Local files come first; if none is applied, the server is tried only on a
                // non-mobile connection.
                if (autoChangeKind == 1) {// 本地壁纸
                    boolean applied = applyLocalWallpaper();
                    if (!applied) {
                        if (chosenType != 0 && LauncherPrefs.isNetworkAvailable(context)) {
                            if ((autoChangeKind & 4) != 4) {
                                if (!LauncherPrefs.isNetworkMobile(context)) {
                                    fetchAndApply(chosenType, url);
                                }
                            }

                        }
                    }
                } else if (LauncherPrefs.isNetworkAvailable(context) && chosenType != 0) {
                    // A mobile connection is used only when modeFlags has bit 4; the kind then
                    // becomes 4 so the fetch below goes ahead.
                    boolean allowMobile = (modeFlags & 4) == 4;
                    if (allowMobile && LauncherPrefs.isNetworkMobile(context))
                        autoChangeKind = 4;

                    // Fetches on a non-mobile connection, or on mobile when allowed; otherwise it
                    // falls back to local files if bit 1 of modeFlags permits them.
                    if ((autoChangeKind & 4) == 4 || !LauncherPrefs.isNetworkMobile(context)) {
                        if (chosenType != 0) {
                            fetchAndApply(chosenType, url);
                        } else {
                            if ((modeFlags & 1) == 1) {
                                applyLocalWallpaper();
                            }
                        }
                    } else {
                        if ((modeFlags & 1) == 1) {
                            applyLocalWallpaper();
                        }
                    }
                } else {
                    // With no network or no enabled type, local files are used if bit 1 allows
                    // them.
                    if ((modeFlags & 1) == 1) {
                        applyLocalWallpaper();
                    }
                }
            } catch (Exception e) {
                // Any failure on the server path, such as a malformed reply, falls back to local
                // files when bit 1 is set; errors from that fallback are ignored.
                if ((modeFlags & 1) == 1) {
                    try {
                        applyLocalWallpaper();
                    } catch (Exception e1) {
                    }
                }
            } finally {
                // Cleared in finally so a failed run does not block later ones.
                isRunning = false;
            }
        }
    }
}
