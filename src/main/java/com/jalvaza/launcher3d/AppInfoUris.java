/*
 * Content URIs for the app-info table: a fixed collection URI and a builder appending a row id and
 * notify flag.
 */
package com.jalvaza.launcher3d;

import android.net.Uri;

public class AppInfoUris {
	public static final Uri appInfoUri;
	static{
		appInfoUri = Uri.parse("content://com.show.hklauncher2.settings/appinfo?notify=false");
	}
	
	public static Uri getAppInfoUri(long appId, boolean notify){
		return Uri.parse("content://com.show.hklauncher2.settings/appinfo/"+appId+"?notify="+notify);
	}
}
