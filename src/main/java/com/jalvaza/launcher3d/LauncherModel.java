/*
 * Holds static category maps in memory. It writes items and download state through the content
 * resolver, so LauncherProvider and its observers see every change. No method keeps a database
 * handle; each call goes through the resolver again.
 */
package com.jalvaza.launcher3d;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;

import com.jalvaza.launcher3d.model.DownloadInfo;
import com.jalvaza.launcher3d.model.ItemInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The launcher's data: app categories found by AppFolderClassifier, and writes to the settings
 * provider.
 */
public class LauncherModel {

	/** Package name -> category id. */
	public static final Map<String, Integer> appCategories = new HashMap<String, Integer>();

	/** Category ids that hold at least one app. */
	public static final Set<Integer> usedCategories = new HashSet<Integer>();

	/**
	 * Number of apps counted for category categoryId, 0 when none was counted.
	 */
	public static int getCategoryCount(SparseArray<Integer> map, int categoryId) {
		// SparseArray.get returns null for an absent key. The check turns that into 0 instead of a
		// NullPointerException when unboxing.
		Integer count = map.get(categoryId);
		return count == null ? 0 : count;
	}

	/**
	 * Places the item at the given container, screen and cell, adds it to favorites and stores
	 * the new row id in item.id.
	 */
	public static void addItemToDatabase(Context context, ItemInfo item,
			long container, int screen, int cellX, int cellY, boolean notify) {
		// The position is set on item before the insert, so it stays there even if the insert
		// fails.
		item.container = container;
		item.screen = screen;
		item.cellX = cellX;
		item.cellY = cellY;
		ContentValues values = new ContentValues();
		// The values are filled from item only after the position fields are set.
		item.onAddToDatabase(values);
		Uri result = context.getContentResolver().insert(
				notify ? FavoritesUris.favoritesNotifyUri : FavoritesUris.favoritesUri, values);
		// The provider returns null when the insert fails, and item.id then keeps its old value.
		if (result != null) {
			item.id = ContentUris.parseId(result);
		}
	}

	/**
	 * Writes the download's state to its download_info row (found by url), or adds the row when
	 * there is none yet.
	 */
	public static void updateDownloadInfo(Context context, DownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put(SettingsColumns.URL, info.url);
		values.put(SettingsColumns.FILE_NAME, info.fileName);
		values.put(SettingsColumns.PACKAGE_NAME, info.packageName);
		values.put(SettingsColumns.FOLDER, info.folder);
		values.put(SettingsColumns.CURRENT_LENGTH, info.currentLength);
		values.put(SettingsColumns.TOTAL_LENGTH, info.totalLength);
		values.put(SettingsColumns.STATUS, info.status);
		ContentResolver resolver = context.getContentResolver();
		// Updates first and inserts only when no row matched. Every row with that url is updated,
		// so repeated calls for one download add no rows.
		if (resolver.update(DownloadInfoUris.downloadInfoUri, values,
				SettingsColumns.URL + " = ?", new String[] { info.url }) == 0) {
			resolver.insert(DownloadInfoUris.downloadInfoUri, values);
		}
	}
}
