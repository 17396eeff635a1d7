/*
 * Sends a once-a-day activity report for the current theme and, on success, records the day and
 * queues UpChannelTask. A broadcast submits the receiver itself to the launcher's task executor.
 * run() then checks the static running flag and whether today is still unreported, and posts a
 * DayActiveCallback. It posts device model, brand and screen size as JSON, with the theme package,
 * author and name in the URL.
 */
package com.jalvaza.launcher3d.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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
 * do day active task
 * 
 */
public class DayActiveTask extends BroadcastReceiver implements BackgroundTask {
	/**
	 * Held for the whole request, so a second run that gets past the running check waits here
	 * rather than sending in parallel.
	 */
	public static final Object lock = new Object();
	/**
	 * Static, so shared by every instance; set just before the handler post and cleared in the
	 * finally block.
	 */
	static boolean running;
	private Context context;

	public DayActiveTask() {

	}

	/**
	 * onReceive otherwise supplies the context before submitting this same object.
	 */
	public DayActiveTask(final Context context) {
		this.context = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context != null) {
			this.context = context;
			// With no launcher instance the broadcast is dropped and nothing is sent.
			if (Launcher.getInstance() != null) {
				Launcher.getInstance().getTaskExecutor().submit(this);
			}
		}
	}

	@Override
	public void run() {
		if (running) {
			return;
		}
		// Falls back to the launcher activity when built with the no-argument constructor.
		if (context == null) {
			context = Launcher.getInstance();
		}
		// Returns once today has been marked; these early returns never set running.
		if (context != null && !LauncherPrefs.isDayActiveNotToday(context))
			return;
		running = true;
		// The callback is posted before the request starts, so it does not wait for the server
		// reply.
		if (Launcher.getInstance() != null
				&& Launcher.getInstance().getHandler() != null) {
			Launcher.getInstance().getHandler()
					.post(new DayActiveCallback(this));
		}
		synchronized (lock) {
			try {
				JSONObject json = new JSONObject();
				json.put("model", AppInfo.getModel());
				json.put("brands", AppInfo.getBrands());
				json.put("screen", AppInfo.getScreenSize());
				String theme = LauncherPrefs.getCurrentTheme(context);
				String author = null;
				String themeName = null;
				PackageManager pm = context.getPackageManager();
				ApplicationInfo appInfo = null;
				// A theme that is not an installed package makes this lookup throw; the exception
				// is swallowed and appInfo stays null, which selects the theme-file branch.
				try {
					appInfo = pm.getApplicationInfo(theme,
							PackageManager.GET_ACTIVITIES);
				} catch (Exception e) {
				}
				if (appInfo != null) {
					Context resContext = context.createPackageContext(theme,
							Context.CONTEXT_IGNORE_SECURITY);
					if (resContext != null) {
						Resources resources = resContext.getResources();
						// Ids are looked up by name; 0 means the string is absent, leaving author
						// or themeName null.
						int authorId = resources.getIdentifier("theme_author",
								"string", theme);
						int nameId = resources.getIdentifier("app_name", "string",
								theme);
						if (authorId > 0) {
							author = resources.getString(authorId);
						}
						if (nameId > 0) {
							themeName = resources.getString(nameId);
						}
					}
				} else {
					// Theme loaded from a file: its resources come from the file but are still
					// queried under the theme package name.
					String filePath = LauncherPrefs
							.getCurrentThemeFile(context);
					if (filePath != null) {
						appInfo = AppUtils.getThemeAppInfo(filePath, context);
						Resources resources = AppUtils.getThemeResources(
								filePath, context);
						if (appInfo != null) {
							int authorId = resources.getIdentifier("theme_author",
									"string", theme);
							int nameId = resources.getIdentifier("app_name",
									"string", theme);
							if (authorId > 0) {
								author = resources.getString(authorId);
							}
							if (nameId > 0) {
								themeName = resources.getString(nameId);
							}
						}
					}
				}
				// Sent only when a theme is set; a null author or themeName is passed to buildUrl
				// as it is.
				if (theme != null) {
					String statUrl = AppInfo.buildUrl("s2", "theme_pkg",
							theme, "theme_author", author, "theme_name", themeName);
					HttpPost postRequest = new HttpPost(statUrl);
					StringEntity s = new StringEntity(json.toString(), "UTF-8");
					postRequest.setEntity(s);
					DebugLog.log("send active data:" + json.toString()
							+ " url=" + statUrl);
					HttpResponse httpResponse = HttpClientHelper
							.execute(postRequest);
					String str = EntityUtils.toString(httpResponse.getEntity());
					DebugLog.log("活跃 str=" + str);
					json = new JSONObject(str);
					// Only status 1 marks today and the time, so any other reply leaves the day
					// unreported and a later run tries again.
					if (json.getInt("status") == 1) {
						Launcher.getInstance().setNeedRefresh(false);
						LauncherPrefs.markDayActiveToday(Launcher
								.getInstance());
						LauncherPrefs.markDayActiveTime(Launcher
								.getInstance());
						Launcher.getInstance().getTaskExecutor()
								.submit(new UpChannelTask(context));
					}
					// Reached for any parsed reply with a status field, whatever its value.
					LauncherPrefs.setScreenZeroRefreshed(context, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared on every path through the try, so an exception never leaves the flag
				// set.
				running = false;
			}
		}

	}
}
