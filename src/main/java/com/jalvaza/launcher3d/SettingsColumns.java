/*
 * Extends LauncherColumns, so _ID, TITLE and ITEM_TYPE are also reachable in LauncherProvider,
 * which implements this interface.
 */
package com.jalvaza.launcher3d;

/**
 * Column names of the favorites table (and its disk copy, disk_favorites), of download_info and
 * of ad_info.
 */
public interface SettingsColumns extends LauncherColumns {

	String CONTAINER = "container";

	String SCREEN = "screen";

	String CELLX = "cellX";

	String CELLY = "cellY";

	String SPANX = "spanX";

	String SPANY = "spanY";

	String GRID_X = "gridX";

	String GRID_Y = "gridY";

	String FOLDER_TYPE = "folderType";

	// download_info
	String URL = "url";

	/**
	 * The download_info columns are written together by LauncherModel.updateDownloadInfo, which
	 * finds rows by URL.
	 */
	String FILE_NAME = "file_name";

	String PACKAGE_NAME = "package_name";

	String FOLDER = "folder";

	String CURRENT_LENGTH = "current_length";

	String TOTAL_LENGTH = "total_length";

	String STATUS = "status";

	// ad_info
	String AD_PKG = "ad_pkg";
}
