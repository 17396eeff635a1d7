/*
 * Builds the launcher's shared parts in onCreate and publishes itself through the static instance,
 * so other classes reach the handlers, executor, download parts, statistics and wallpaper
 * controller through its getters. Work runs on three threads: the main looper (handler), a render
 * HandlerThread (renderHandler) and TaskExecutor's own thread, which receives AppFolderClassifier
 * first. Connectivity broadcasts pass through ConnectivityReceiver into LauncherPrefs and
 * NetworkChangeHandler. onDestroy undoes the registration, service and threads, and clears
 * instance only while it still points at this activity.
 */
package com.jalvaza.launcher3d;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.example.floatwindow.receiver.StatisticsHelper;
import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.download.DownloadHelper;
import com.jalvaza.launcher3d.download.DownloadManager;
import com.jalvaza.launcher3d.download.DownloadService;
import com.jalvaza.launcher3d.http.HttpConnectionStatus;
import com.jalvaza.launcher3d.task.LauncherActiveTask;
import com.jalvaza.launcher3d.ui.LauncherContainer;
import com.jalvaza.launcher3d.view.wallpaper.WallpaperCallback;
import com.jalvaza.launcher3d.view.wallpaper.WallpaperController;

import java.io.File;

/**
 * The home activity. It creates the launcher's parts, joins them and hands them to the code that
 * asks for them through getInstance().
 */
public class Launcher extends Activity {

	/**
	 * Null before the first onCreate and after onDestroy, so callers of getInstance() must handle
	 * null.
	 */
	private static Launcher instance;

	private Handler handler;

	private HandlerThread renderThread;

	private Handler renderHandler;

	private TaskExecutor taskExecutor;

	private LauncherContainer launcherContainer;

	private DownloadManager downloadManager;

	private DownloadHelper downloadHelper;

	private Statistics statistics;

	private WallpaperController wallpaperController;

	private NetworkChangeHandler networkChangeHandler;

	private ConnectivityReceiver connectivityReceiver;

	private boolean needRefresh;

	public static Launcher getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any part below is built, so constructors that call getInstance() during
		// onCreate already see this activity.
		instance = this;
		new CrashHandler().install(this);
		AppInfo.init(this);
		StatisticsHelper.init(this);
		HttpConnectionStatus.getInstance();

		handler = new Handler(getMainLooper());
		// The render thread carries the GL renderer's name, by which ThreadUtils knows it.
		renderThread = new HandlerThread("GLThread");
		// start() must come first: HandlerThread.getLooper returns null for a thread that has not
		// started, and once started it blocks until the looper exists.
		renderThread.start();
		renderHandler = new Handler(renderThread.getLooper());
		taskExecutor = new TaskExecutor("launcher-tasks");

		FrameLayout root = new FrameLayout(this);
		setContentView(root);
		TextRenderer.init(root, this);
		launcherContainer = new LauncherContainer(this);

		downloadManager = new DownloadManager();
		downloadHelper = new DownloadHelper(this);
		statistics = new Statistics(this);
		wallpaperController = new WallpaperController(this);
		wallpaperController.setCallback(new WallpaperApplier());

		networkChangeHandler = new NetworkChangeHandler(this);
		connectivityReceiver = new ConnectivityReceiver();
		// Registered only after networkChangeHandler exists, because onReceive calls it. A sticky
		// connectivity broadcast can arrive right after registration.
		registerReceiver(connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		startService(new Intent(this, LauncherActiveTask.class));
		// Runs on TaskExecutor's thread, not here, in the order tasks were posted.
		taskExecutor.submit(new AppFolderClassifier(this));
	}

	@Override
	protected void onDestroy() {
		// Unregistered first so no broadcast reaches networkChangeHandler while the parts below
		// are torn down.
		unregisterReceiver(connectivityReceiver);
		stopService(new Intent(this, LauncherActiveTask.class));
		wallpaperController.stop();
		downloadManager.getExecutor().shutdown();
		TextRenderer.getInstance().destroy();
		// Quitting a HandlerThread drops messages still queued, so tasks and render work that were
		// posted but have not run are discarded.
		taskExecutor.quit();
		renderThread.quit();
		// A newer Launcher may already have set instance in its own onCreate, so only this
		// activity's reference is cleared.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public LauncherContainer getLauncherContainer() {
		return launcherContainer;
	}

	/**
	 * The same object as getTaskExecutor(); both names return the one executor.
	 */
	public TaskExecutor getTaskScheduler() {
		return taskExecutor;
	}

	public TaskExecutor getTaskExecutor() {
		return taskExecutor;
	}

	public Handler getHandler() {
		return handler;
	}

	public Handler getRenderHandler() {
		return renderHandler;
	}

	public DownloadManager getDownloadManager() {
		return downloadManager;
	}

	public DownloadHelper getDownloadHelper() {
		return downloadHelper;
	}

	public Statistics getStatistics() {
		return statistics;
	}

	public WallpaperController getWallpaperController() {
		return wallpaperController;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	/**
	 * A crash leaves the launcher's state unknown: start it again in a second and end this process.
	 */
	public void handleCrash() {
		DebugLog.log("launcher crashed, restarting");
		PendingIntent restart = PendingIntent.getActivity(this, 0, new Intent(
				this, Launcher.class), 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME counts from boot, so the alarm fires 1000 ms from now whatever the wall
		// clock does, though it does not wake a sleeping device. The alarm outlives the process,
		// and that is what relaunches Launcher.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 1000, restart);
		// Ends the process at once, so the alarm must already be set.
		Process.killProcess(Process.myPid());
	}

	public void showToast(int resId) {
		showMessage(getString(resId));
	}

	public void showToast(String msg) {
		showMessage(msg);
	}

	/** Shows the message as a toast; may be called from any thread. */
	public void showMessage(final String msg) {
		// runOnUiThread shows the toast at once when called on the main thread and posts it
		// otherwise.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Launcher.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The intent that starts DownloadService for the file at url, saved as path.
	 */
	public Intent createShortcutIntent(String url, String path, String pkg,
			Bitmap icon, int type) {
		// Only builds the intent; nothing here starts the service. The icon travels as a
		// Parcelable extra, so a large bitmap makes the intent large.
		Intent intent = new Intent(this, DownloadService.class);
		intent.putExtra("url", url);
		intent.putExtra("path", path);
		intent.putExtra("packageName", pkg);
		intent.putExtra("icon", icon);
		intent.putExtra("type", type);
		return intent;
	}

	/**
	 * Saves the network state and, when a network is up, lets NetworkChangeHandler do its checks.
	 */
	class ConnectivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when there is no active network. available is
			// false then, and also when a network exists but is not connected.
			boolean available = info != null && info.isConnected();
			LauncherPrefs.setNetworkAvailable(Launcher.this, available);
			// The short-circuit on available keeps info.getType() from running when info is null.
			// A connected Wi-Fi network stores available true and mobile false.
			LauncherPrefs.setNetworkIsMobile(Launcher.this, available
					&& info.getType() == ConnectivityManager.TYPE_MOBILE);
			// Losing the network only updates the prefs; NetworkChangeHandler hears only of
			// networks that are up.
			if (available) {
				networkChangeHandler.onNetworkAvailable();
			}
		}
	}

	/**
	 * Applies each wallpaper the controller loads as the system wallpaper.
	 */
	class WallpaperApplier implements WallpaperCallback {
		/**
		 * Start and stop of loading need no action here.
		 */
		@Override
		public void onLoadStart() {
		}

		@Override
		public void onLoadStop() {
		}

		@Override
		public void onWallpaperLoaded(Bitmap bitmap, File file) {
			try {
				// Callers may pass only the file. Decoding it here makes both cases end in the
				// same setBitmap call.
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeFile(file.getPath());
				}
				WallpaperManager.getInstance(Launcher.this).setBitmap(bitmap);
			} catch (Exception e) {
				onLoadError(e);
			}
		}

		@Override
		public void onLoadError(Exception e) {
			DebugLog.log("wallpaper load error --- >" + e);
		}
	}
}
