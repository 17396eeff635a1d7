/*
 * Service that reports a once-a-day silent activation. onCreate sets a repeating one-minute alarm
 * that restarts the service and registers a ServiceScheduler entry. Each later start command
 * spawns a thread running run() if today is unmarked. run() re-checks the day, a static flag and
 * network availability under a static lock, then sends a GET to activesilence. It marks today only
 * when the message is ok.
 */
package com.jalvaza.launcher3d.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.SystemClock;

import com.service.scheduler.ServiceScheduler;
import com.jalvaza.launcher3d.AppInfo;
import com.jalvaza.launcher3d.LauncherPrefs;
import com.jalvaza.launcher3d.http.HttpClientHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Implement silent activation function.
 */
public class LauncherActiveTask extends Service implements BackgroundTask {
	/**
	 * Static so the check-and-send in run() is serialized across every thread started by
	 * startSync.
	 */
	static Object lock = new Object();
	private static boolean silentRunning;
	private Context context;
	boolean started;

	public LauncherActiveTask() {

	}

	public LauncherActiveTask(final Context context) {
		this.context = context;
	}

	/**
	 * Cancels the earlier alarm for an equal PendingIntent first, so repeated onCreate calls leave
	 * one alarm; it fires 60 000 ms after now and then every 60 000 ms of elapsed time.
	 */
	private void scheduleAlarm(final Context context) {
		Intent intent = new Intent();
		intent.setAction("com.show.hklauncher2.ACTION_SILENT_ACTIVE");
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, 0);

		final AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 60 * 1000l, 60 * 1000l,
				pendingIntent);
	}

	/**
	 * No active network, or one not available, gives false and run() returns without sending.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null ? info.isAvailable() : false;
	}

	private void startSync() {
		new Thread(this).start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		scheduleAlarm(this);
		ServiceScheduler.schedule(this, LauncherActiveTask.class, 2 * 60);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The first start command on this instance only sets started; work begins with the next
		// start, such as the first alarm.
		if (!started) {
			started = true;
			return super.onStartCommand(intent, flags, startId);
		}

		// Checked here as well as in run() so no thread is spawned once today is marked.
		if (LauncherPrefs.isSilentActiveNotToday(this)) {
			startSync();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void run() {
		// The request runs while holding the lock, so a second thread waits and then sees today
		// marked or the flag cleared.
		synchronized (lock) {
			if (!LauncherPrefs.isSilentActiveNotToday(this)) {
				return;
			}
			if (silentRunning) {
				return;
			}
			if (!isNetworkAvailable()) {
				return;
			}
			try {
				silentRunning = true;

				if (AppInfo.getVersion() == null) {
					AppInfo.init(this);
				}

				String url = AppInfo.getServerUrl("activesilence");

				HttpGet httpRequest = new HttpGet(url);
				HttpResponse response = HttpClientHelper.execute(httpRequest);
				String ret = EntityUtils.toString(response.getEntity(), "UTF-8");

				// A reply that is not JSON or lacks message is ignored, leaving today unmarked so
				// a later alarm retries.
				try {
					JSONObject json = new JSONObject(ret);
					String msg = json.getString("message");
					if ("ok".equals(msg)) {
						LauncherPrefs.markSilentActiveToday(this);
					}
				} catch (Exception e) {
				}

				// Reset on both paths so a failed request never blocks later attempts.
				silentRunning = false;
			} catch (Exception e) {
				silentRunning = false;
				// ignore the exceptions for keeping silence.
			}
		}
	}
}
