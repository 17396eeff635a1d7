/*
 * Posts device details (screen size, brand, model and idAwb) as a JSON body to the activation URL.
 * When the reply's data.status is "success", it marks the launcher activated, queues
 * ActivationFollowUpTask and stores the current version. The static running flag makes a second
 * run a no-op while one is in progress, and the finally block clears the flag on every outcome.
 * Any failure, from HTTP to JSON parsing, is logged and swallowed.
 */
package com.jalvaza.launcher3d.task;

import android.content.Context;
import android.content.res.Resources;

import com.jalvaza.launcher3d.AppInfo;
import com.jalvaza.launcher3d.Launcher;
import com.jalvaza.launcher3d.LauncherPrefs;
import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.http.HttpClientHelper;
import com.jalvaza.launcher3d.util.AppUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * reports launcher activation to the server
 */
public class ActivationReportTask implements BackgroundTask {
	/**
	 * Sent as is_update=1 when true; the no-argument constructor leaves it false, sent as 0.
	 */
	private boolean isUpdate;
	static boolean running;

	public ActivationReportTask() {
	}

	public ActivationReportTask(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	@Override
	public void run() {
		if (!running) {
			running = true;
		} else {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			try {
				json.put("screen", AppInfo.getScreenSize());
				json.put("brands", AppInfo.getBrands());
				json.put("model", AppInfo.getModel());
				json.put("idawb", AppUtils.idAwb);
				String url;
				DebugLog.log("send js--->" + json.toString());
				Launcher launcher = Launcher.getInstance();

				String pkg = LauncherPrefs.getCurrentTheme(Launcher
						.getInstance());
				String channel = null;
				// A pic_channel value is read only when a current theme is set, that theme is not
				// the one package excluded here, and the other named app is installed. Its string
				// resource show_wallpaper_channel_id is then looked up by name through that app's
				// package context.
				if (pkg != null
						&& !pkg.equals("com.show.hklauncher2")
						&& AppUtils
								.isAppInstalled(launcher,
										"com.jalvaza.picturestore")) {

					Context context = launcher.createPackageContext(
							"com.jalvaza.picturestore", 0);
					Resources resources = context.getResources();
					int id = resources.getIdentifier(
							"show_wallpaper_channel_id", "string",
							"com.jalvaza.picturestore");
					// getIdentifier returns 0 when no such resource exists, in which case channel
					// stays null.
					if (id > 0) {
						channel = resources.getString(id);
					}
				}

				// Example: with isUpdate true and channel "7", the s1 base URL gets
				// "&is_update=1&pic_channel=7" appended.
				if (channel != null) {
					url = AppInfo.buildUrl("s1") + "&is_update="
							+ (isUpdate ? 1 : 0) + "&pic_channel=" + channel;
				} else {
					url = AppInfo.buildUrl("s1") + "&is_update="
							+ (isUpdate ? 1 : 0);
				}
				HttpPost postRequest = new HttpPost(url);
				// The JSON body is sent as UTF-8 text.
				StringEntity s = new StringEntity(json.toString(), "UTF-8");
				postRequest.setEntity(s);

				HttpResponse httpResponse = HttpClientHelper
						.execute(postRequest);
				String str = EntityUtils.toString(httpResponse.getEntity());

				JSONObject jsonObject = new JSONObject(str);
				// getJSONObject throws when data is missing, and that lands in the catch like any
				// other failure.
				JSONObject data = jsonObject.getJSONObject("data");
				if (data != null) {
					String status = data.getString("status");
					if ("success".equals(status)) {
						// On success the order is: mark the launcher activated, queue the
						// follow-up on the launcher's task executor, then record the version that
						// was reported.
						LauncherPrefs.markLauncherActived(Launcher
								.getInstance());
						Launcher.getInstance().getTaskExecutor()
								.submit(new ActivationFollowUpTask(launcher));
						LauncherPrefs.setLauncherActivedVersion(
								Launcher.getInstance(), AppInfo.getVersion());
					}
				}
			} catch (Exception e) {
				DebugLog.log("activation exception--->" + e.toString());
			}
		} finally {
			running = false;
		}
	}
}
