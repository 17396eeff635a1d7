/*
 * Acts on a finished download. A path ending in .brt is stored as the current theme file and the
 * launcher is flagged to refresh; any other path is handed to the system package installer.
 */
package com.jalvaza.launcher3d.download;

import com.jalvaza.launcher3d.Launcher;
import com.jalvaza.launcher3d.LauncherPrefs;
import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.util.AppUtils;

import java.io.File;

/**
 * What the launcher does with a downloaded file: a .brt theme file becomes the current theme, anything else is installed.
 */
public class DownloadHelper {

	private final Launcher launcher;

	private boolean downloading;

	public DownloadHelper(Launcher launcher) {
		this.launcher = launcher;
	}

	public void onFileDownloaded(String path) {
		DebugLog.log("file downloaded --->" + path);
		// The test is on the path's suffix only and is case-sensitive, so a file ending in .BRT
		// goes to the installer.
		if (path.endsWith(".brt")) {
			LauncherPrefs.setCurrentThemeFile(launcher, path);
			launcher.setNeedRefresh(true);
		} else {
			AppUtils.installApk(launcher, new File(path));
		}
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}
}
