package com.jalvaza.launcher3d.view.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.launcher3d.Launcher;
import com.jalvaza.launcher3d.LauncherPrefs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import common.util.RandomUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperControllerTest {
    StubServer server;
    Launcher launcher;
    WallpaperController controller;
    File dir;
    final List<String> events = new ArrayList<String>();

    /** Records what the callback is told; "cache:" when a cached file is served. */
    final WallpaperCallback recorder = new WallpaperCallback() {
        public void onLoadStart() {
        }

        public void onLoadStop() {
            events.add("stop");
        }

        public void onWallpaperLoaded(Bitmap bitmap, File file) {
            events.add((bitmap == null ? "cache:" : "download:") + file.getName());
        }

        public void onLoadError(Exception e) {
            events.add("error:" + e.getMessage());
        }
    };

    static void fixRandom(final float f, final int i) throws Exception {
        Field field = RandomUtils.class.getDeclaredField("random");
        field.setAccessible(true);
        field.set(null, new Random() {
            public float nextFloat() {
                return f;
            }

            public int nextInt(int n) {
                return i;
            }
        });
    }

    static void setNetwork(Context context, int type) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    static File makeFiles(File dir, int count) throws Exception {
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            new File(dir, "f" + i + ".jpg").createNewFile();
        }
        return dir;
    }

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StubServer.start();
        server.proxyHere();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        controller = launcher.getWallpaperController();
        dir = new File(WallpaperController.wallpaperDir);
        makeFiles(dir, 0);
        for (File f : dir.listFiles()) {
            f.delete();
        }
        setNetwork(launcher, ConnectivityManager.TYPE_WIFI);
        fixRandom(0.9f, 0);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    void runLoad(boolean force) throws Exception {
        assertTrue(controller.start(force));
        controller.thread.join(10000);
        ShadowLooper.idleMainLooper();
    }

    int requests(String part) {
        return count(server, part);
    }

    static int count(StubServer server, String part) {
        int n = 0;
        for (String r : server.requests()) {
            n += r.contains(part) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void oneKeyChangeOnWifiDownloadsSavesAndAppliesTheWallpaper() throws Exception {
        runLoad(false);
        assertEquals(1, requests("/api/randomWallpaper"));
        assertEquals(1, requests("/wallpaper/1.jpg"));
        assertTrue(new File(dir, "1.jpg").exists());
        WallpaperManager manager = WallpaperManager.getInstance(launcher);
        Bitmap applied = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(480 * 800, applied.getWidth() * applied.getHeight());
        assertFalse(controller.running);
        // forced: the cached file is applied
        int id = manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
        runLoad(true);
        assertTrue(manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM) != id);
        assertEquals(1, requests("randomWallpaper"));
    }

    @Test
    public void eachDownloadedWallpaperIsCachedOnce() throws Exception {
        controller.setCallback(recorder);
        runLoad(false);
        runLoad(false);
        shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int i = 0; i < 4; i++) {
            runLoad(true);
        }
        assertEquals("[download:1.jpg, download:2.jpg, cache:1.jpg, cache:2.jpg, cache:1.jpg, cache:2.jpg]",
                events.toString());
    }

    @Test
    public void cacheModeCyclesThroughTheFilesAndStopsWhenNoneIsLeft() throws Exception {
        makeFiles(dir, 3);
        controller.setCallback(recorder);
        for (int i = 0; i < 6; i++) {
            runLoad(true);
        }
        assertEquals(3, new java.util.HashSet<String>(events.subList(0, 3)).size());
        assertEquals(events.subList(0, 3), events.subList(3, 6));
        assertEquals(0, requests("randomWallpaper"));

        for (File f : dir.listFiles()) {
            f.delete();
        }
        events.clear();
        runLoad(true);
        assertEquals("[stop]", events.toString());
        assertEquals("本地无壁纸缓存,请先下载", ShadowToast.getTextOfLatestToast());
        assertFalse(controller.running);
    }

    @Test
    public void onlineA30PercentDrawServesTheCacheOnlyFromTenFiles() throws Exception {
        controller.setCallback(recorder);
        fixRandom(0.1f, 0);
        makeFiles(dir, 9);
        runLoad(false);
        assertEquals(1, requests("randomWallpaper"));
        makeFiles(dir, 10);
        runLoad(false);
        assertEquals(1, requests("randomWallpaper"));
        assertTrue(events.get(1).startsWith("cache:"));

        // with no network the cache is used whatever the draw
        fixRandom(0.9f, 0);
        shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        runLoad(false);
        assertEquals(1, requests("randomWallpaper"));
    }

    @Test
    public void mobileNetworkAsksOnceThenUsesTheRememberedChoice() throws Exception {
        setNetwork(launcher, ConnectivityManager.TYPE_MOBILE);
        controller.setCallback(recorder);
        makeFiles(dir, 1);
        assertTrue(controller.start(false));
        assertNull(controller.thread);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getShownDialogs().get(0);
        ViewGroup choices = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("记住我的选择", ((TextView) choices.getChildAt(1)).getText());
        choices.getChildAt(1).performClick();
        assertEquals("下载新壁纸", ((TextView) choices.getChildAt(3)).getText());
        choices.getChildAt(3).performClick();
        controller.thread.join(10000);
        assertFalse(dialog.isShowing());
        assertEquals(1, requests("randomWallpaper"));
        assertEquals(0, LauncherPrefs.getOnekeyChangeWallpaper(launcher));

        runLoad(false);
        assertEquals(2, requests("randomWallpaper"));
        LauncherPrefs.setOnekeyChangeWallpaper(launcher, 1);
        runLoad(false);
        assertEquals(2, requests("randomWallpaper"));
        assertTrue(events.get(2).startsWith("cache:"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aDownloadBeyondNinetyNineCachedFilesDeletesTheOldestServed() throws Exception {
        makeFiles(dir, 99);
        controller.setCallback(recorder);
        runLoad(true);
        String served = events.get(0).substring("cache:".length());
        runLoad(false);
        assertTrue(new File(dir, "1.jpg").exists());
        assertFalse(new File(dir, served).exists());
        assertEquals(99, dir.listFiles().length);
    }

    @Test
    public void aListRequestThatFailsOnTheNetworkIsAskedAgainOnTheNextRun() throws Exception {
        controller.setCallback(recorder);
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        runLoad(false);
        assertTrue(events.get(0).startsWith("error:"));
        server.proxyHere();
        runLoad(false);
        assertEquals("download:1.jpg", events.get(1));
    }

    /** Answers randomWallpaper with the given id once the latch opens. */
    HttpServer fakeServer(final String id, final CountDownLatch latch) throws Exception {
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                events.add("request");
                try {
                    latch.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                byte[] body = ("{\"list\":[{\"id\":\"" + id + "\",\"big_pic\":\"http://x.example/a.jpg\"}]}").getBytes();
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        fake.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        fake.start();
        System.setProperty("http.proxyPort", String.valueOf(fake.getAddress().getPort()));
        return fake;
    }

    @Test
    public void aLoadOver8SecondsIsStoppedAndAnIdLeavingTheFolderRefused() throws Exception {
        controller.setCallback(recorder);
        CountDownLatch latch = new CountDownLatch(1);
        HttpServer fake = fakeServer("7", latch);
        assertTrue(controller.start(false));
        Thread first = controller.thread;
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertTrue(controller.running);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(controller.running);
        // a new start while the request is still in flight stops instead of asking again
        runLoad(false);
        latch.countDown();
        first.join(10000);
        fake.stop(0);
        assertEquals("[request, stop, stop]", events.toString());

        events.clear();
        fake = fakeServer("../../evil", new CountDownLatch(0));
        runLoad(false);
        fake.stop(0);
        assertEquals("[request, error:invalid wallpaper id: ../../evil.jpg]", events.toString());
    }
}
