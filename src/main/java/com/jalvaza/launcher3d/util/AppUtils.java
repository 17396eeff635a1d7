/*
 * Static helpers for package queries, apk install and parsing, storage checks, version comparison,
 * bitmap encoding and manifest meta-data. Each helper goes straight to the platform service it
 * needs, and several return null instead of throwing when the package or data is missing.
 */
package com.jalvaza.launcher3d.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.example.floatwindow.receiver.DeviceIdHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * Package, storage and device helpers shared by the launcher's tasks.
 */
public class AppUtils {

	/** Sent with the activation report; 0 unless the build sets it. */
	public static int idAwb = 0;

	public static String getPhoneUniqueId(Context context) {
		return DeviceIdHelper.getImei(context);
	}

	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file URI and the package-archive MIME type route the file to the system installer;
		// NEW_TASK is needed because the context may be a service or application rather than an
		// activity.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isSdCardMounted() {
		// Only the fully mounted read-write state counts; read-only or absent storage gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public static boolean isExternalStorageAvailable() {
		return isSdCardMounted();
	}

	public static long getExternalStorageFreeSpace() {
		// Bytes available to this app on external storage; this method does not check whether the
		// storage is mounted.
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	/** The application of an apk file, with its paths set so that its resources can be read. */
	public static ApplicationInfo getApkInfo(String path, Context context) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
				path, 0);
		if (info == null || info.applicationInfo == null) {
			return null;
		}
		// getPackageArchiveInfo leaves the source paths unset, so they are pointed at the apk
		// itself; without them the archive's resources could not be loaded.
		info.applicationInfo.sourceDir = path;
		info.applicationInfo.publicSourceDir = path;
		return info.applicationInfo;
	}

	public static ApplicationInfo getThemeAppInfo(String filePath,
			Context context) {
		return getApkInfo(filePath, context);
	}

	public static Resources getThemeResources(String filePath, Context context) {
		try {
			// A missing or unparsable file makes getApkInfo return null, which makes the lookup
			// throw; any exception here gives null.
			return context.getPackageManager().getResourcesForApplication(
					getApkInfo(filePath, context));
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Compares dotted versions part by part: greater than 0 when v1 is the newer. */
	public static int compareVersion(String v1, String v2) {
		// Example: "1.10" against "1.9" gives 1, because 10 > 9 numerically, and "1.0" against "1"
		// gives 0, because a missing part counts as 0. A part that is not a number, such as "0b",
		// throws NumberFormatException.
		String[] a = v1.split("\\.");
		String[] b = v2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) {
				return x > y ? 1 : -1;
			}
		}
		return 0;
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect and the bytes hold the full
		// bitmap.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The package of the task in front, or null when none is known. */
	public static String getTopPackageName(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the front task is asked for; getRunningTasks is deprecated, and on newer systems it
		// may return only the caller's own tasks.
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return null;
		}
		return tasks.get(0).topActivity.getPackageName();
	}

	/** The APP_KEY meta-data of the application, or null when the manifest sets none. */
	public static String getAppKey(Context context) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// A meta-data value that is not a string, such as a number-only APP_KEY, makes
			// getString return null.
			return meta == null ? null : meta.getString("APP_KEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
