/*
 * Fetches the update channel text from the server and stores it when it differs from the saved
 * value. It then queues a VersionCheckTask for the launcher, both on success and on failure. The
 * version check's second argument comes from the first-run flag in firstrun_preferences.
 */
package com.jalvaza.launcher3d.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvaza.launcher3d.AppInfo;
import com.jalvaza.launcher3d.Launcher;
import com.jalvaza.launcher3d.LauncherPrefs;
import com.jalvaza.launcher3d.activity.PrefKeys;
import com.jalvaza.launcher3d.http.HttpClientHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * task for check update channel
 * 
 */
public class UpChannelTask implements BackgroundTask {
	private Context context;
	/**
	 * Static, so one fetch at a time across instances; cleared on every path before the version
	 * check is queued.
	 */
	private static boolean running;

	public UpChannelTask(Context context) {
		this.context = context;
	}

	private void showUpdateDialog() {
		SharedPreferences prefs = Launcher.getInstance()
				.getSharedPreferences("firstrun_preferences",
						Context.MODE_PRIVATE);
		// A missing key reads as false; the value becomes VersionCheckTask's fromSettings
		// argument.
		boolean firstRun = prefs.getBoolean(PrefKeys.FIRST_RUN_KEY, false);
		Launcher.getInstance().getTaskExecutor()
				.submit(new VersionCheckTask(Launcher.getInstance(), firstRun));
	}

	@Override
	public void run() {
		if (!running) {
			running = true;
		} else {
			return;
		}
		try {
			String url = AppInfo.getServerUrl("upchannel");
			HttpGet httpRequest = new HttpGet(url);
			HttpResponse response = HttpClientHelper.execute(httpRequest);
			String str = EntityUtils.toString(response.getEntity());
			if (str != null) {
				String old = LauncherPrefs.getCurrentUpdateChannel(context);
				if (str.equals(old)) {
					running = false;
				} else {
					LauncherPrefs.setCurrentUpdateChannel(context, str);
				}
			}
			running = false;
			showUpdateDialog();
		} catch (Exception e) {
			running = false;
			showUpdateDialog();
		}
	}
}
