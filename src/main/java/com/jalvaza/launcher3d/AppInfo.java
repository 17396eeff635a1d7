/*
 * Reads the version, model, brand, screen size, Android id and channel once in init and keeps them
 * in a static singleton. The static getters and buildUrl read that singleton, so init must run
 * before them. buildUrl appends these values, URL-encoded, as fixed query parameters after the
 * call name, followed by any extra key/value pairs.
 */
package com.jalvaza.launcher3d;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.example.floatwindow.receiver.DeviceIdHelper;
import com.show.hklauncher2.R;

import java.net.URLEncoder;

/**
 * Device and build data of the running launcher, and the URLs of the launcher's server, which
 * carry that data as query parameters.
 */
public class AppInfo {

	private static final String SERVER_URL = "http://api.launcher.example/api/";

	/** Scale of the icon label text, taken from the saved workspace text size. */
	public static float textScale = 1.0f;

	private static AppInfo instance;

	private String version;
	private String model;
	private String brands;
	private String screenSize;
	private String imei;
	private String channelId;

	private AppInfo(Context context) {
		try {
			// If the package cannot be found, the version string resource is used instead.
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = context.getString(R.string.version);
		}
		model = Build.MODEL;
		brands = Build.BRAND;
		DisplayMetrics d = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(d);
		// Width by height in pixels of the default display, such as "1080x1920". Both follow the
		// orientation the display had at init time.
		screenSize = d.widthPixels + "x" + d.heightPixels;
		imei = DeviceIdHelper.getImei(context);
		channelId = context.getString(R.string.disk_channel_id);
	}

	public static void init(Context context) {
		// Keeps the application context so the singleton never holds an activity. Each call
		// replaces the instance and reads every value again.
		instance = new AppInfo(context.getApplicationContext());
		textScale = LauncherPrefs.getWorkspaceTextSize(context);
	}

	public static AppInfo getInstance() {
		return instance;
	}

	/** The running versionName, or null before init. */
	public static String getVersion() {
		// Only this getter checks for null. The other getters and buildUrl throw
		// NullPointerException before init.
		return instance == null ? null : instance.version;
	}

	public static String getModel() {
		return instance.model;
	}

	public static String getBrands() {
		return instance.brands;
	}

	public static String getScreenSize() {
		return instance.screenSize;
	}

	public static String getImei() {
		return instance.imei;
	}

	public static String getChannelId() {
		return instance.channelId;
	}

	public static String getDownloadDir() {
		return Environment.getExternalStorageDirectory()
				+ "/jalvaza_download/shangcheng/soft/";
	}

	/**
	 * The first argument names the call, the rest are key, value pairs. The device parameters
	 * always follow the name, so the query is open for more "&key=value" parts.
	 */
	public static String buildUrl(String... args) {
		StringBuilder url = new StringBuilder(SERVER_URL);
		// With no arguments the call name is empty, and the query follows SERVER_URL directly.
		url.append(args.length > 0 ? args[0] : "");
		url.append("?channel=").append(encode(instance.channelId));
		url.append("&version=").append(encode(instance.version));
		url.append("&imei=").append(encode(instance.imei));
		url.append("&model=").append(encode(instance.model));
		url.append("&brands=").append(encode(instance.brands));
		url.append("&screen=").append(encode(instance.screenSize));
		// Pairs start at index 1, so buildUrl("list", "page", "2") ends with "&page=2". In
		// ("list", "page") the lone key is dropped, because i + 1 < length fails. Only values are
		// encoded, so keys must already be URL-safe.
		for (int i = 1; i + 1 < args.length; i += 2) {
			url.append('&').append(args[i]).append('=').append(encode(args[i + 1]));
		}
		return url.toString();
	}

	public static String getServerUrl(String... args) {
		return buildUrl(args);
	}

	public static String getUrl(String name) {
		return buildUrl(name);
	}

	private static String encode(String value) {
		try {
			// A null value becomes empty, so a missing model is sent as "model=". URLEncoder turns
			// "a b" into "a+b". An encoding failure also yields an empty value.
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
