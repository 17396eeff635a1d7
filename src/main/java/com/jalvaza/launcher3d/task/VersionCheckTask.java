/*
 * Asks the server for the latest version and, when it is newer and not ignored, shows an update
 * dialog on the activity's UI thread. The constructor inflates the dialog view, records whether a
 * check is already in progress, and loads market package names from the stored channel JSON. run()
 * sets the checking flag, posts device data to the version endpoint, and compares versions. It
 * then queues the dialog runnables or a status message, and clears the flag in finally. The click
 * listeners reach activity and marketPackages through UpdateDialogRunnable.
 */
package com.jalvaza.launcher3d.task;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.launcher3d.AppInfo;
import com.jalvaza.launcher3d.LauncherPrefs;
import com.jalvaza.launcher3d.http.HttpClientHelper;
import com.jalvaza.launcher3d.http.HttpConnectionStatus;
import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.settings.MyLauncherSettings;
import com.jalvaza.launcher3d.util.AppUtils;
import com.show.hklauncher2.R;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * check version update
 * 
 * 
 */
public class VersionCheckTask implements BackgroundTask {
	 Activity activity;
	private boolean fromSettings;
	 LinearLayout dialogView;
	 LayoutInflater inflater;
	/**
	 * Captured once at construction; if a check was marked in progress then, run() does nothing.
	 */
	private boolean skipCheck;
	/**
	 * Filled only in the constructor, in the server's order, which is the order
	 * MarketClickListener tries them.
	 */
	ArrayList<String> marketPackages = new ArrayList<String>();

	public VersionCheckTask(final Activity activity) {
		this(activity, false);
	}

	public VersionCheckTask(final Activity activity, final boolean fromSettings) {
		inflater = LayoutInflater.from(activity);
		dialogView = (LinearLayout) inflater.inflate(
				R.layout.update_version_dialog, null);
		this.activity = activity;
		this.fromSettings = fromSettings;
		skipCheck = LauncherPrefs.isCheckingVersionUpdate(activity);
		String json = LauncherPrefs.getCurrentUpdateChannel(activity);
		// With no stored channel the list stays empty; a parse error keeps whatever entries were
		// read before it.
		if (json != null) {
			try {
				JSONObject object = new JSONObject(json);
				JSONArray list = object.getJSONArray("list");
				String marketPackage;
				for (int i = 0; i < list.length(); i++) {
					marketPackage = list.getString(i);
					if (marketPackage != null) {
						marketPackages.add(marketPackage);
					}
				}
			} catch (Exception e) {
				DebugLog.log("get version data--->" + e.toString());
			}
		}
	}

	private void showMessage(final int resId) {
		activity.runOnUiThread(new ShowMessageRunnable(this, resId));
	}

	@Override
	public void run() {
		if (skipCheck) {
			return;
		}
		try {
			// Set before the network check, so the finally block clears it after the no-network
			// return too.
			LauncherPrefs.setCheckingVersionUpdate(activity, true);
			if (!HttpConnectionStatus.getInstance().isAvailable()) {
				// Messages appear only when the activity is the settings screen; elsewhere the
				// check runs silently.
				if (activity instanceof MyLauncherSettings) {
					showMessage(R.string.update_internet_exception);
				}
				return;
			}
			// A true fromSettings suppresses this message and, below, all result handling, so
			// neither a dialog nor an up-to-date message appears.
			if (!fromSettings) {
				if (activity instanceof MyLauncherSettings) {
					showMessage(R.string.update_check_version);
				}
			}
			JSONObject json = new JSONObject();
			json.put("model", AppInfo.getModel());
			json.put("brands", AppInfo.getBrands());
			json.put("screen", AppInfo.getScreenSize());
			String url = AppInfo.buildUrl("i1");
			HttpPost postRequest = new HttpPost(url);
			StringEntity s = new StringEntity(json.toString(), "UTF-8");
			postRequest.setEntity(s);
			DebugLog.log("send data:" + json.toString() + " url=" + url);
			HttpResponse httpResponse = HttpClientHelper.execute(postRequest);
			String str = EntityUtils.toString(httpResponse.getEntity());
			JSONObject jsonObject = new JSONObject(str);
			DebugLog.log("get version data--->" + marketPackages.size());
			String latest = jsonObject.getJSONObject("data")
					.getString("version");
			DebugLog.log("get version data--->" + latest);
			// Only a positive result leads to the dialog; zero or negative counts as up to date.
			int result = AppUtils.compareVersion(latest, AppInfo.getVersion());
			DebugLog.log("get version data--->" + result);
			String ignored = LauncherPrefs.getIgnoredVersion(activity);
			boolean ignoredVersion;
			if (ignored != null && ignored.equals(latest)) {
				ignoredVersion = true;
			} else {
				ignoredVersion = false;
			}
			DebugLog.log("get version data--->" + ignoredVersion + " "
					+ fromSettings);
			if (!fromSettings && !ignoredVersion) {
				if (result > 0) {
					DebugLog.log("result-->" + result);
					String downloadUrl = jsonObject.getJSONObject("data")
							.getString("downloadUrl");
					// new File(latest).getName() keeps only the part after the last slash, so
					// version 2.3 gives the download dir followed by 2.3.apk.
					String filePath = AppInfo.getDownloadDir()
							+ new File(latest).getName() + ".apk";
					String des = jsonObject.getJSONObject("data").getString(
							"description");
					// The description goes into the inflated dialog view here and is also passed
					// to the runnable.
					TextView textView = (TextView) dialogView
							.findViewById(R.id.update_version_text);
					textView.setText(des);
					// Both runnables are queued on the UI thread, dialog first, then the notice.
					activity.runOnUiThread(new UpdateDialogRunnable(this, des,
							latest, downloadUrl, filePath));
					activity.runOnUiThread(new UpdateNoticeRunnable(this));
				} else {
					if (activity instanceof MyLauncherSettings) {
						showMessage(R.string.update_version_complete);
					}
				}
			}
		} catch (Exception e) {
			DebugLog.log("check version exception ---- >" + e.toString());
			e.printStackTrace();
		} finally {
			// Cleared after success, an exception or the no-network return; the skipCheck return
			// never reaches here.
			LauncherPrefs.setCheckingVersionUpdate(activity, false);
		}
		DebugLog.log("check version ? 111" + skipCheck);
	}
}
