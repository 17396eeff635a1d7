/*
 * End-to-end tests of the download path. A shortcut intent from the launcher starts
 * DownloadService, whose DownloadTask runs on the download manager's executor. It fetches through
 * a StubServer reached as an HTTP proxy and writes to a .tmp file that becomes the final file. It
 * also keeps a row in the download info table and reports through DownloadNotifier to callbacks,
 * dock items and notifications. Other tests run DownloadTask directly with a Recorder to check
 * resuming by range, restarting when the range is ignored, redirects, waiting on a mobile network,
 * and failing after retries.
 */
package com.jalvaza.launcher3d.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ResultReceiver;

import com.jalvaza.launcher3d.AppInfo;
import com.jalvaza.launcher3d.DownloadInfoUris;
import com.jalvaza.launcher3d.Launcher;
import com.jalvaza.launcher3d.LauncherPrefs;
import com.jalvaza.launcher3d.activity.DownloadManagerActivity;
import com.jalvaza.launcher3d.model.DownloadInfo;
import com.jalvaza.launcher3d.model.DownloadObserver;
import com.jalvaza.launcher3d.themes.ThemeConfig;
import com.jalvaza.launcher3d.view.DockItem;
import com.jalvaza.opengles2.Texture;
import com.show.hklauncher2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	/**
	 * Used in every URL. setUp makes the StubServer the proxy, so requests for this host reach it.
	 */
	static final String HOST = "http://dl.launcher.example";

	ActivityController<Launcher> launcherController;
	Launcher launcher;
	StubServer server;
	/**
	 * Filled from Random(7) in setUp, so every run serves the same 1200000 bytes and downloads can
	 * be compared byte for byte.
	 */
	byte[] content = new byte[1200000];

	@Before
	public void setUp() throws Exception {
		// The download directory needs mounted external storage, so this is set before the
		// launcher is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		launcherController = Robolectric.buildActivity(Launcher.class).setup();
		launcher = launcherController.get();
		server = StubServer.start();
		server.proxyHere();
		File dir = Files.createTempDirectory("files").toFile();
		server.setFilesDir(dir);
		new Random(7).nextBytes(content);
		for (String name : new String[] { "app.apk", "theme.brt" })
			write(new File(dir, name), content, content.length);
	}

	@After
	public void tearDown() {
		server.stop();
		// Clears the JVM-wide proxy properties so that later tests do not send requests through a
		// stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Writes the first length bytes and creates any missing parent directories. A length below
	 * bytes.length leaves a partial file, used as a half-finished .tmp.
	 */
	static void write(File file, byte[] bytes, int length) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes, 0, length);
		out.close();
	}

	/** Starts DownloadService as MarketClickListener does; the caller runs the start command it receives. */
	ServiceController<DownloadService> startDownload(String url, String path) {
		return startDownload(url, path, 0);
	}

	ServiceController<DownloadService> startDownload(String url, String path, int type) {
		// Starting the shortcut intent can record other services first, so the started services
		// are drained until the DownloadService one is found.
		launcher.startService(launcher.createShortcutIntent(url, path, "com.show.hklauncher2", null, type));
		Intent intent;
		do {
			intent = shadowOf(launcher).getNextStartedService();
		} while (!DownloadService.class.getName().equals(intent.getComponent().getClassName()));
		// The service is created but not started. The caller runs startCommand after attaching any
		// listener, so no listener misses the first events.
		return Robolectric.buildService(DownloadService.class, intent).create();
	}

	/** The running service's notifier, reached through its binder as a bound screen reaches it. */
	DownloadNotifier notifier(ServiceController<DownloadService> controller) {
		return ((DownloadService.DownloadBinder) controller.get().onBind(new Intent(launcher, DownloadService.class))).getNotifier();
	}

	/** Idles the main looper until the download executor has finished count tasks. */
	void awaitTasks(int count) throws Exception {
		// Polls for up to 20 seconds until the executor has finished count tasks. It then idles
		// the main looper so results posted back to it arrive before the asserts.
		long end = System.currentTimeMillis() + 20000;
		while (launcher.getDownloadManager().getExecutor().getCompletedTaskCount() < count && System.currentTimeMillis() < end)
			Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
		// Asserted after the wait, so a timeout fails here instead of at a later, less clear
		// check.
		assertEquals(count, launcher.getDownloadManager().getExecutor().getCompletedTaskCount());
	}

	@Test
	public void serviceFetchesFileKeepsRowAndHandsApkToInstaller() throws Exception {
		String path = AppInfo.getDownloadDir() + "app.apk";
		startDownload(HOST + "/files/app.apk", path).startCommand(0, 1);
		awaitTasks(1);

		assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
		// The .tmp file is gone, showing that the finished download was moved to its final name.
		assertFalse(new File(path + ".tmp").exists());
		assertTrue(server.requests().contains("GET " + HOST + "/files/app.apk"));
		Cursor c = launcher.getContentResolver().query(DownloadInfoUris.downloadInfoUri, null, "url = ?",
				new String[] { HOST + "/files/app.apk" }, null);
		assertTrue(c.moveToFirst());
		assertEquals("app.apk", c.getString(c.getColumnIndex("file_name")));
		assertEquals("/jalvaza_download/shangcheng/soft/", c.getString(c.getColumnIndex("folder")));
		assertEquals(content.length, c.getLong(c.getColumnIndex("current_length")));
		assertEquals(content.length, c.getLong(c.getColumnIndex("total_length")));
		// A status of 1 is what this row holds after a complete download, matching the
		// updateDownloadInfo test.
		assertEquals(1, c.getInt(c.getColumnIndex("status")));
		assertEquals(1, c.getCount());
		c.close();
		// A finished .apk starts a view intent for the file URI with the package-archive MIME
		// type.
		Intent install = shadowOf(launcher.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(new File(path)), install.getData());
	}

	/** Runs a DownloadTask on this thread with the service's helpers and records what it reports. */
	static class Recorder extends ResultReceiver implements DownloadObserver {
		List<String> events = new ArrayList<String>();

		Recorder() {
			super(null);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// A result code is added only if it differs from the last entry, so repeated codes
			// such as a run of 40002 results are logged once.
			if (events.isEmpty() || !events.get(events.size() - 1).equals("" + resultCode))
				events.add("" + resultCode);
		}

		public void onStart(int progress) {
			events.add("start " + progress);
		}

		/**
		 * Progress is ignored so the event list does not depend on how many chunks arrive.
		 */
		public void onProgress(int progress, String message) {
		}

		public void onFinish(String message) {
			events.add("finish");
		}
	}

	DownloadTask task(String url, String fileName, Recorder recorder) {
		// A freshly created service provides the task's context and helpers. The same recorder
		// serves as both the info's observer and the result receiver.
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		DownloadInfo info = new DownloadInfo();
		info.url = url;
		info.fileName = fileName;
		info.progressObserver = recorder;
		return new DownloadTask(service, info, recorder);
	}

	List<String> runTask(String url, String fileName) {
		Recorder recorder = new Recorder();
		task(url, fileName, recorder).run();
		return recorder.events;
	}

	@Test
	public void resumesTmpFileWithRangeAndReportsStartPercent() throws Exception {
		String path = AppInfo.getDownloadDir() + "app.apk";
		// A .tmp file holding the first half makes the task resume. It reports start 50, the
		// percent already on disk (600000 of 1200000 bytes).
		write(new File(path + ".tmp"), content, content.length / 2);

		List<String> events = runTask(HOST + "/files/app.apk", "app.apk");

		assertEquals("[40001, start 50, 40002, finish, 40003]", events.toString());
		assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
		assertFalse(new File(path + ".tmp").exists());
	}

	@Test
	public void aServerIgnoringTheRangeRestartsTheFile() throws Exception {
		String path = AppInfo.getDownloadDir() + "app.apk";
		write(new File(path + ".tmp"), content, content.length / 2);

		// The test's name says this path ignores the requested range. The task must therefore
		// discard the half .tmp rather than append to it, or the file would be 1.5 times the
		// content and the compare would fail.
		runTask(HOST + "/whole/files/app.apk", "app.apk");

		assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void aDownloadGoesOnAfterTheLauncherIsDestroyed() throws Exception {
		Recorder recorder = new Recorder();
		// The task is created while the launcher is alive but runs on a plain thread after
		// destroy, so it cannot rely on the destroyed activity.
		Thread thread = new Thread(task(HOST + "/files/app.apk", "app.apk", recorder));
		launcherController.destroy();
		thread.start();
		thread.join(20000);

		// start 0, because no .tmp exists here.
		assertEquals("[40001, start 0, 40002, finish, 40003]", recorder.events.toString());
		assertArrayEquals(content, Files.readAllBytes(new File(AppInfo.getDownloadDir() + "app.apk").toPath()));
	}

	@Test
	public void aSilentDownloadOnAMobileNetworkWaitsAndThenFetchesTheWholeFile() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) launcher.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, true));
		String path = AppInfo.getDownloadDir() + "app.apk";
		// Type 1 is passed through createShortcutIntent. On a mobile network this download is
		// expected to make no progress, which the empty .tmp below confirms.
		startDownload(HOST + "/files/app.apk", path, 1).startCommand(0, 1);

		long end = System.currentTimeMillis() + 20000;
		while (server.requests().size() < 3 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		// The extra 300 ms shows that no fourth request follows the third.
		Thread.sleep(300);
		assertEquals(3, server.requests().size()); // three tries, then the task waits on waitLock
		assertEquals(0, new File(path + ".tmp").length());

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, true));
		// After switching to Wi-Fi, notifying waitLock wakes the waiting task, which then fetches
		// the whole file.
		synchronized (DownloadService.waitLock) {
			DownloadService.waitLock.notifyAll();
		}
		awaitTasks(1);
		assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void followsRedirectToTheFile() throws Exception {
		List<String> events = runTask(HOST + "/redirect/files/theme.brt", "theme.brt");

		assertEquals("[40001, start 0, 40002, finish, 40003]", events.toString());
		assertArrayEquals(content, Files.readAllBytes(new File(AppInfo.getDownloadDir() + "theme.brt").toPath()));
		// Two GETs are logged, the redirect and then its target. The file is saved under the name
		// the task was given.
		assertEquals("[GET " + HOST + "/redirect/files/theme.brt, GET " + HOST + "/files/theme.brt]",
				server.requests().toString());
	}

	static class Callback implements DownloadCallback {
		List<String> calls = new ArrayList<String>();
		int progress;

		public void onStart() {
			calls.add("start");
		}

		/**
		 * Only the first progress call is logged, which shows progress was reported without
		 * depending on how often. The last value is still kept.
		 */
		public void onProgress(int progress) {
			if (this.progress == 0)
				calls.add("progress");
			this.progress = progress;
		}

		public void onComplete() {
			calls.add("complete");
		}

		public void onFailed() {
			calls.add("failed");
		}
	}

	@Test
	public void notifierTellsCallbackAndDockItemAndAppliesDownloadedTheme() throws Exception {
		String url = HOST + "/files/theme.brt";
		String path = AppInfo.getDownloadDir() + "theme.brt";
		ServiceController<DownloadService> controller = startDownload(url, path);
		Callback callback = new Callback();
		final List<Float> shown = new ArrayList<Float>();
		// Overrides setDownloadProgress to record each value shown on the dock icon.
		DockItem item = new DockItem(1, 1, "theme", new Texture(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))) {
			@Override
			public void setDownloadProgress(float progress) {
				shown.add(progress);
				super.setDownloadProgress(progress);
			}
		};
		item.setDownloadState(true, launcher);
		// The listener and the view are registered under url.hashCode(). The notification is
		// checked under the same id.
		notifier(controller).setListener(url.hashCode(), callback);
		notifier(controller).setProgressView(url.hashCode(), item);
		// Because a theme apply is pending, the finished theme file is applied: the flag is
		// cleared and its path is stored. No install activity starts, since the file is not an
		// apk.
		ThemeConfig.pendingApply = true;

		controller.startCommand(0, 1);
		awaitTasks(1);

		assertEquals("[start, progress, complete]", callback.calls.toString());
		assertEquals(100, callback.progress);
		// The last value shown is 1f, the full fraction, and the item is no longer downloading.
		assertEquals(Float.valueOf(1f), shown.get(shown.size() - 1));
		assertFalse(item.isDownloading());
		assertTrue(item.getIcon().isDirty());
		assertFalse(ThemeConfig.pendingApply);
		assertEquals(path, LauncherPrefs.getCurrentThemeFile(launcher));
		assertNull(shadowOf(launcher.getApplication()).getNextStartedActivity());
		assertNull(shadowOf(launcher.getSystemService(NotificationManager.class)).getNotification(url.hashCode()));
	}

	@Test
	public void progressNotificationOpensDownloadManager() {
		DownloadNotifier notifier = new DownloadNotifier(launcher);
		assertTrue(notifier.startDownload(5, "a.apk", "/x/a.apk", true));
		// A second start for an id that is already active returns false.
		assertFalse(notifier.startDownload(5, "a.apk", "/x/a.apk", true));
		notifier.updateProgress(5, 40, 80, true);

		Notification notification = shadowOf(launcher.getSystemService(NotificationManager.class)).getNotification(5);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(DownloadManagerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("which", 0));
		// Builds the activity from the notification's saved intent, showing that the intent can
		// actually open DownloadManagerActivity.
		assertTrue(Robolectric.buildActivity(DownloadManagerActivity.class, open).setup().get().getWindow().getDecorView().isShown());
	}

	@Test
	public void failingDownloadRetriesThenWaitsAndFailsWhenInterrupted() throws Exception {
		String url = HOST + "/files/missing.apk";
		ServiceController<DownloadService> controller = startDownload(url, AppInfo.getDownloadDir() + "missing.apk");
		Callback callback = new Callback();
		notifier(controller).setListener(url.hashCode(), callback);
		controller.startCommand(0, 1);

		long end = System.currentTimeMillis() + 20000;
		while (server.requests().size() < 3 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		Thread.sleep(200);
		assertEquals(3, server.requests().size()); // three tries, then the task waits on waitLock
		NotificationManager notifications = launcher.getSystemService(NotificationManager.class);
		// Idles the main looper so the notification posted for the failing task is shown before
		// the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(notifications).getNotification(url.hashCode()) != null);
		// shutdownNow interrupts the task waiting on waitLock. It then fails: the callback gets
		// failed, the notification is removed and the download_internet_exception toast is shown.
		launcher.getDownloadManager().getExecutor().shutdownNow();
		awaitTasks(1);
		assertNull(shadowOf(notifications).getNotification(url.hashCode()));

		assertEquals("[start, failed]", callback.calls.toString());
		assertEquals(launcher.getString(R.string.download_internet_exception), ShadowToast.getTextOfLatestToast());
		// Still three requests, so the interrupt ends the task without another try.
		assertEquals(3, server.requests().size());
	}
}
