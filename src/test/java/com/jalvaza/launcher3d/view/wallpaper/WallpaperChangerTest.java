/*
 * Tests WallpaperChanger runs against the StubServer and a local wallpaper folder. Each test
 * builds a changer from mode flags and a type mask, runs it on the test thread and idles the main
 * looper. It then checks the applied bitmap in the WallpaperManager shadow, the toasts shown and
 * the server's request counts. Mode 1 draws from the local folder, mode 2 fetches by class from
 * the server, and the 4 bit allows fetching on a mobile network. setUp empties the folder, resets
 * the static firstAttempt flag, reports an available non-mobile network and fixes the random
 * draws.
 */
package com.jalvaza.launcher3d.view.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.jalvaza.launcher3d.Launcher;
import com.jalvaza.launcher3d.LauncherPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperChangerTest {
    StubServer server;
    Launcher launcher;
    WallpaperManager manager;
    File dir;

    @Before
    public void setUp() throws Exception {
        // Storage is reported as mounted before the folder is prepared below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StubServer.start();
        server.proxyHere();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        manager = WallpaperManager.getInstance(launcher);
        dir = new File(WallpaperChanger.wallpaperDir);
        // makeFiles with 0 followed by the delete loop leaves the folder existing but empty at the
        // start of every test.
        WallpaperControllerTest.makeFiles(dir, 0);
        for (File f : dir.listFiles()) {
            f.delete();
        }
        // This flag is static and carries over between tests, so it is reset here.
        WallpaperChanger.firstAttempt = true;
        LauncherPrefs.setNetworkAvailable(launcher, true);
        LauncherPrefs.setNetworkIsMobile(launcher, false);
        // Fixes the random draws, so every run picks the same file and the same fetched item.
        WallpaperControllerTest.fixRandom(0.9f, 0);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the proxy properties keeps later tests from sending requests to this stopped
        // server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    void change(int modeFlags, int typeMask) {
        new WallpaperChanger(launcher, modeFlags, typeMask).run();
        // Drains what the run posted to the main looper, such as the wallpaper apply and toasts,
        // before the test reads them.
        ShadowLooper.idleMainLooper();
    }

    /** The applied wallpaper's width, after checking it was scaled to the screen height. */
    int appliedWidth() {
        Bitmap applied = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Every applied wallpaper is scaled to screenHeight. The width then shows the source: a
        // local 100×200 file gives screenHeight / 2, and a fetched one gives screenHeight × 0.6.
        assertEquals(WallpaperChanger.screenHeight, applied.getHeight());
        return applied.getWidth();
    }

    int requests(String part) {
        return WallpaperControllerTest.count(server, part);
    }

    @Test
    public void timedChangeAppliesALocalWallpaperThatIsNotTheLastOne() throws Exception {
        for (String name : new String[]{"a.jpg", "b.png"}) {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            // Both files hold 100×200 JPEG data whatever their extension, so either one scales to
            // a width of screenHeight / 2.
            Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        }
        new File(dir, "notes.txt").createNewFile();
        // the fixed draw picks the first image the folder lists
        File[] fs = dir.listFiles();
        // If the listing puts notes.txt first, the first image is the second entry.
        String first = fs[fs[0].getName().endsWith(".txt") ? 1 : 0].getName();
        String other = first.equals("a.jpg") ? "b.png" : "a.jpg";
        // Marking the other image as the last one applied lets the drawn image be applied.
        LauncherPrefs.setTimerWallpaperLastId(launcher, other);
        change(1, 0);
        assertEquals(WallpaperChanger.screenHeight / 2, appliedWidth());
        assertEquals(first, LauncherPrefs.getTimerWallpaperLastId(launcher));
        assertEquals("本地壁纸只有3张,建议多下载几张", ShadowToast.getTextOfLatestToast());

        // the same draw again is the last one applied: with under five files nothing is applied
        int id = manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
        change(1, 0);
        assertEquals(id, manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM));

        // the few-files notice shows once
        LauncherPrefs.setTimerWallpaperLastId(launcher, other);
        change(1, 0);
        assertTrue(manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM) != id);
        // After three runs only the first notice has been shown.
        assertEquals(1, ShadowToast.shownToastCount());
        // Local mode never contacts the server.
        assertEquals(0, requests("changewallpaper"));
    }

    @Test
    public void aWallpaperFetchedByClassIdIsScaledAndSavedOnlyWhenNeedSaveIsOn() throws Exception {
        LauncherPrefs.setTimerWallpaperNeedSave(launcher, true);
        // Mask 4 sends class_id 41 in the changewallpaper body. The answer leads to downloading
        // /wallpaper/2.png, which is saved as 2.jpg because need-save is on.
        change(2, 4);
        assertTrue(server.lastBody("changewallpaper").contains("\"class_id\":41"));
        assertEquals(1, requests("/wallpaper/2.png"));
        assertEquals((int) (WallpaperChanger.screenHeight * 0.6f), appliedWidth());
        assertTrue(new File(dir, "2.jpg").exists());

        LauncherPrefs.setTimerWallpaperNeedSave(launcher, false);
        // Mask 1 leads to item 4. With need-save off, it is applied but no 4.jpg is written to the
        // folder.
        change(2, 1);
        assertEquals(1, requests("/wallpaper/4.png"));
        assertFalse(new File(dir, "4.jpg").exists());

        // a saved id is applied without fetching it again
        int id = manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
        // Item 2 is already in the folder, so it is applied from there: still only one download of
        // 2.png, yet the wallpaper id changes.
        change(2, 4);
        assertEquals(1, requests("/wallpaper/2.png"));
        assertTrue(manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM) != id);

        // on a mobile network only bit 4 lets the fetch go ahead
        LauncherPrefs.setNetworkIsMobile(launcher, true);
        // The count stays at the three earlier requests, because the mobile run without bit 4
        // sends none. Adding bit 4 sends the fourth.
        change(2, 4);
        assertEquals(3, requests("changewallpaper"));
        change(2 | 4, 4);
        assertEquals(4, requests("changewallpaper"));
    }

    @Test
    public void anEmptyFolderShowsItsNoticeAndTheChangeFallsBackToAFetch() throws Exception {
        // With the folder empty, local mode shows the empty notice and then fetches. The width of
        // screenHeight × 0.6 confirms the fetch.
        change(1, 1);
        assertEquals("本地壁纸文件夹为空,请先下载壁纸", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(1, requests("changewallpaper"));
        assertEquals((int) (WallpaperChanger.screenHeight * 0.6f), appliedWidth());

        // a failed fetch falls back to the local folder again
        server.fail("changewallpaper");
        change(1, 1);
        // The failed fetch falls back to the still-empty folder, which adds two more toasts, three
        // in all.
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
