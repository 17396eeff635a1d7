/*
 * Holds the fixed content URI of the disk favorites table, with notify=false.
 */
package com.jalvaza.launcher3d;

import android.net.Uri;

public final class DiskFavoritesUris implements LauncherColumns{
	public static final Uri diskFavoritesUri;
	static{
		diskFavoritesUri = Uri.parse("content://com.show.hklauncher2.settings/disk_favorites?notify=false");
	}
}
