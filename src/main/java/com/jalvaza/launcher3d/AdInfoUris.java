/*
 * Holds the fixed content URI of the ad-info table, with notify=false.
 */
package com.jalvaza.launcher3d;

import android.net.Uri;

public class AdInfoUris {
	public static final Uri adInfoUri;
	static {
		adInfoUri = Uri
				.parse("content://com.show.hklauncher2.settings/ad_info?notify=false");
	}
}
