/*
 * Holds the shared state and helpers for the statistics reports. init caches device and build
 * details in static fields that the URL builders and report tasks read, so it has to run before
 * any report. One private preferences file keeps the last active and silent days as yyyy-MM-dd
 * strings, the activated flag and a JSON backlog of unsent clicks. reportAppClick is the main
 * entry point: it queues the install and day-active reports when they are due, then sends the
 * click at once when online or appends it to the backlog otherwise.
 */
package com.example.floatwindow.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalvaza.launcher3d.Launcher;
import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.http.HttpConnectionStatus;
import com.jalvaza.launcher3d.task.InstallTask;
import com.jalvaza.launcher3d.task.SilentDownloadTask;
import com.jalvaza.launcher3d.util.AppUtils;
import com.show.hklauncher2.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class StatisticsHelper {

	public static final String NAME_SILENT = "silent";
	public static final String NAME_ACTIVE = "active";
	public static final String NAME_INSTALL = "install";
	public static final String NAME_APP_CLICK = "appclick";

	/**
	 * Name of the one private preferences file that holds every key below.
	 */
	private static final String statisticsPreference = "statistic_preference_quicklauncher";

	private static final String preference_key_active_day = "statistic_day_active";

	private static final String preference_key_silent_day = "statistic_day_silent";

	private static final String preference_key_active = "statistic_active";

	/**
	 * Holds a whole payload object (device fields plus a "data" array of click entries), not a
	 * bare array; loadExtraArray returns only its "data" part.
	 */
	private static final String preference_extra_jsonobject = "extra_jsonobject";

	// 机型
	private static String brand;
	private static String model;
	// 屏幕分辨率
	private static String screenSize;
	// imei
	private static String imei;
	// 当前Launcher应用版本
	private static String version;
	// 渠道号
	private static String channelId;
	private static String appKey;
	private static String appName;

	private static final String DEFAULT_SERVER_NAME = "http://api.tracker.example";

	private static final String DEFAULT_INSTALL_SUCCESS = "/dh3g/app/appinstallsuccess";

	private static final String DEFAULT_DOWNLOAD_DISK = "/dh3g/app/diskappdownsuccess";

	/**
	 * The static initializers only join constants; each builder adds its query parameters per
	 * call.
	 */
	private static String diskDownloadUrl = DEFAULT_SERVER_NAME + DEFAULT_DOWNLOAD_DISK;

	private static String installSuccessUrl = DEFAULT_SERVER_NAME + DEFAULT_INSTALL_SUCCESS;

	public final static String ACTION_DAY_SILENT = "com.example.floatwindow.ACTION_DAY_SILENT";

	/**
	 * Appends channelId, imei, version and a fixed vt of 5 to the disk download path, reading the
	 * fields that init set.
	 */
	public static String buildDiskDownloadUrl() {

		int virtualDiskId = 5;

		StringBuffer diskUrl = new StringBuffer(diskDownloadUrl);
		diskUrl.append("?").append("channelId=").append(channelId).append("&imei=").append(imei).append("&version=").append(version).append("&vt=")
				.append(virtualDiskId);

		return diskUrl.toString();
	}

	/**
	 * 
	 * @param name
	 *            参数:和用户统计关键 silent, active,appclick, install, teamworkclick
	 */
	public static String buildSearchUrl(String name) {
		// NAME_HTTP_HOST is declared further down but is a compile-time constant, so its value is
		// already available here. For example, name active gives
		// host?name=active&channelId=c&imei=i&version=v&vt=2, and a field not yet set by init is
		// appended as the text null.
		StringBuffer resultUrl = new StringBuffer(NAME_HTTP_HOST);
		resultUrl.append("?").append("name=").append(name).append("&channelId=").append(channelId).append("&imei=").append(imei).append("&version=")
				.append(version).append("&vt=").append("2");
		return resultUrl.toString();
	}

	/**
	 * Same query shape as the disk download URL, with vt=5, on the install-success path.
	 */
	public static String buildInstallSuccessUrl() {
		int virtualDiskId = 5;

		StringBuffer installUrl = new StringBuffer(installSuccessUrl);
		installUrl.append("?").append("channelId=").append(channelId).append("&imei=").append(imei).append("&version=").append(version).append("&vt=")
				.append(virtualDiskId);

		return installUrl.toString();
	}

	private static final String NAME_HTTP_HOST = "http://apitest.tracker.example/dh3g/default/index";

	/**
	 * Every field this sets starts as null, so reports built before this call carry nulls.
	 * screenSize is width x height in pixels of the default display (for example 720x1280), taken
	 * once at this point.
	 */
	public static void init(Context context) {
		Resources resources = context.getResources();
		appKey = AppUtils.getAppKey(context);
		version = resources.getString(R.string.version);
		appName = resources.getString(R.string.app_name);
		// 动态得到显示屏的分辨率
		DisplayMetrics d = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(d);
		screenSize = d.widthPixels + "x" + d.heightPixels;

		brand = Build.BRAND;
		model = Build.MODEL; // 手机型号
		imei = DeviceIdHelper.getImei(context);

		channelId = resources.getString(R.string.disk_channel_id);

	}

	public static void reportPackage(final String url, final String packageName) {
		// Fire-and-forget on a new thread; no result or retry reaches the caller.
		new Thread(new PackageReportTask(url, packageName)).start();
	}

	public static void reportTeamworkClick(final Context context, final int appId) {
		// Queued on the Launcher's task executor, so Launcher.getInstance() has to be non-null
		// when this is called.
		Launcher.getInstance().getTaskExecutor().post(new TeamworkClickTask(appId));
	}

	/**
	 * 将已安装的用户的静默统计日期置为当天
	 * 
	 * @param context
	 */
	@SuppressLint("SimpleDateFormat")
	public static final void saveSilentDay(Context context) {
		// A null context is ignored here, while isNewSilentDay has no such check.
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(statisticsPreference, Context.MODE_PRIVATE);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			pref.edit().putString(preference_key_silent_day, simpleDateFormat.format(new Date())).commit();
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static final boolean isNewSilentDay(Context context) {
		SharedPreferences pref = context.getSharedPreferences(statisticsPreference, Context.MODE_PRIVATE);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String today = simpleDateFormat.format(new Date());
		// The default makes a device with no stored day count as new, because it never equals
		// today's date.
		String lastSilentDay = pref.getString(preference_key_silent_day, "2000-01-01");
		// Dates are compared as yyyy-MM-dd strings in the device's default time zone, so a new day
		// starts at local midnight.
		if (today.equals(lastSilentDay)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 将是否已激活的标志保存到preference
	 * 
	 * @param con
	 */
	public static final void markActivated(Context con) {
		SharedPreferences pref = con.getSharedPreferences(statisticsPreference, Context.MODE_PRIVATE);
		pref.edit().putBoolean(preference_key_active, true).commit();
	}

	/**
	 * Writing true matches markActivated; writing false equals the state isActivated reports when
	 * nothing is stored.
	 */
	public static final void setActivated(Context con, boolean activated) {
		SharedPreferences pref = con.getSharedPreferences(statisticsPreference, Context.MODE_PRIVATE);
		pref.edit().putBoolean(preference_key_active, activated).commit();
	}

	public static final boolean isActivated(Context con) {
		SharedPreferences pref = con.getSharedPreferences(statisticsPreference, Context.MODE_PRIVATE);
		return pref.getBoolean(preference_key_active, false);
	}

	/**
	 * 将当天日期作为新的活跃用户日期保存到preference
	 * 
	 * @param con
	 */
	public static final void saveActiveDay(Context con) {
		SharedPreferences pref = con.getSharedPreferences(statisticsPreference, Context.MODE_PRIVATE);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		pref.edit().putString(preference_key_active_day, simpleDateFormat.format(new Date())).commit();
	}

	/**
	 * 是否是一个新的活跃用户
	 * 
	 * @param con
	 */
	public static final boolean isNewActiveDay(Context con) {
		SharedPreferences pref = con.getSharedPreferences(statisticsPreference, Context.MODE_PRIVATE);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String today = simpleDateFormat.format(new Date());
		// Same scheme as the silent day but under its own key, so the two statistics track
		// separate days.
		String lastActiveDay = pref.getString(preference_key_active_day, "2000-01-01");

		if (today.equals(lastActiveDay)) {
			return false;
		} else {
			return true;
		}
	}

	public static final void saveExtraJson(Context context, JSONObject jsonObject) {
		SharedPreferences pref = context.getSharedPreferences(statisticsPreference, Context.MODE_PRIVATE);

		String value = null;

		if (jsonObject != null) {
			value = jsonObject.toString();
		}

		// SharedPreferences treats a null string as removing the key, after which loadExtraJson
		// returns null.
		pref.edit().putString(preference_extra_jsonobject, value).commit();
	}

	public static void startInstallTask(Launcher launcher, String packageName) {
		DebugLog.log("send install task --- >" + packageName);
		new Thread(new InstallTask(packageName)).start();

	}

	public static void startTask(String packageName) {
		new Thread(new SilentDownloadTask(packageName)).start();
	}

	public static void reportAppClick(final String packageName, final String appName, Context context) {

		// Both checks read preferences on the calling thread and only queue tasks: the install
		// report goes on the executor at once, and the day-active report after 500 ms.
		reportInstallIfNeeded(context);
		reportDayActiveIfNeeded(context);

		// A fresh payload with one entry: device fields plus data [{num:1, softname,
		// packagename}].
		JSONArray jsonArray = addPackageEntry(null, packageName, appName);
		JSONObject freshJsonObject = buildReportPayload(jsonArray);

		// Read before any task is queued, so the backlog task sends the store as it stands now. A
		// fresh click that a failing fresh task appends later survives the backlog trim, because
		// the trim removes only the first n entries.
		JSONObject preJsonObject = loadExtraJson(context);

		if (HttpConnectionStatus.getInstance().isAvailable()) {
			// Both tasks go on the same executor with a 1000 ms delay, and the fresh task is
			// posted first.
			Launcher.getInstance().getTaskExecutor().postDelayed(new AppClickReportTask(context, freshJsonObject, false), 1000);

			if (preJsonObject != null) {
				Launcher.getInstance().getTaskExecutor().postDelayed(new AppClickReportTask(context, preJsonObject, true), 1000);
			}
		} else {
			// offline: queue the click with the stored ones
			try {
				// With no backlog the array comes back null and addPackageEntry starts a new one,
				// so the first offline click creates the store.
				jsonArray = loadExtraArray(context);
				jsonArray = addPackageEntry(jsonArray, packageName, appName);

				freshJsonObject = buildReportPayload(jsonArray);
				saveExtraJson(context, freshJsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Device fields come from init. When a put throws, the result is null, which saveExtraJson
	 * turns into removing the stored backlog.
	 */
	public static JSONObject buildReportPayload(JSONArray jsonArray) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", model);
			jsonObject.put("brand", brand);
			jsonObject.put("screen", screenSize);
			jsonObject.put("data", jsonArray);
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = null;
		}

		return jsonObject;
	}

	/**
	 * Appends in place when given an array and returns it. num is always 1, so repeated clicks on
	 * one app become separate entries rather than a higher count.
	 */
	public static JSONArray addPackageEntry(JSONArray jsonArr, String packageName, String appName) {
		if (jsonArr != null) {

		} else {
			jsonArr = new JSONArray();
		}
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("num", 1);
			jsonObject.put("softname", appName);
			jsonObject.put("packagename", packageName);
			jsonArr.put(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
			jsonArr = null;
		}

		return jsonArr;
	}

	/**
	 * Appends the fresh payload's data entries to the end of preJsonArray in order: 2 stored plus
	 * 1 fresh gives 3, with the fresh one last. With no stored array, the fresh array itself is
	 * returned; when freshJsonObject has no data array, the stored one comes back unchanged.
	 */
	public static JSONArray mergeExtraData(JSONArray preJsonArray, JSONObject freshJsonObject) {

		try {
			JSONArray freshJsonArray = freshJsonObject.getJSONArray("data");

			if (preJsonArray != null) {
				for (int i = 0; i < freshJsonArray.length(); i++) {
					preJsonArray.put(freshJsonArray.get(i));
				}
			} else {
				preJsonArray = freshJsonArray;
			}
		} catch (Exception e) {
		}

		return preJsonArray;
	}

	public static void reportDayActiveIfNeeded(Context context) {
		if (isNewActiveDay(context) == true) {
			// The 500 ms delay only affects when the task is queued; the task itself rechecks the
			// date under its lock before sending.
			Launcher.getInstance().getTaskExecutor().postDelayed(new QuickLauncherDayactiveTask(context), 500);
		}
	}

	public static void reportInstallIfNeeded(Context context) {
		if (isActivated(context) == false) {
			// Queued on every click until a report succeeds; InstallReportTask returns early once
			// the flag is set.
			Launcher.getInstance().getTaskExecutor().post(new InstallReportTask(context));
		}
	}

	public static JSONObject loadExtraJson(Context context) {
		SharedPreferences pref = context.getSharedPreferences(statisticsPreference, Context.MODE_PRIVATE);
		String value = pref.getString(preference_extra_jsonobject, null);

		JSONObject jsonObject = null;
		// Text that fails to parse also yields null, the same as having no backlog.
		if (value != null) {
			try {
				jsonObject = new JSONObject(value);
			} catch (Exception e) {

			}
		}

		return jsonObject;
	}

	public static JSONArray loadExtraArray(Context context) {
		SharedPreferences pref = context.getSharedPreferences(statisticsPreference, Context.MODE_PRIVATE);
		String value = pref.getString(preference_extra_jsonobject, null);

		JSONArray jsonArray = null;
		try {
			// Any exception here, such as text that does not parse or a missing data field, leaves
			// the result null.
			JSONObject jsonObject = new JSONObject(value);
			jsonArray = jsonObject.getJSONArray("data");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonArray;
	}

	/**
	 * These getters return what init stored, or null before init has run.
	 */
	public static String getScreenSize() {
		return screenSize;
	}

	public static String getBrand() {
		return brand;
	}

	public static String getModel() {
		return model;
	}
}
