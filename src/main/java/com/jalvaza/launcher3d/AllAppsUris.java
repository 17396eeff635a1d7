/*
 * Content URIs for the all-apps table: two fixed ones that differ only in notify, plus a builder
 * for one row.
 */
package com.jalvaza.launcher3d;

import android.net.Uri;

public final class AllAppsUris implements LauncherColumns{
		public static final Uri allAppsUri;
		public static final Uri allAppsNotifyUri;
		static{
			allAppsUri = Uri.parse("content://com.show.hklauncher2.settings/allapps?notify=false");
			allAppsNotifyUri = Uri.parse("content://com.show.hklauncher2.settings/allapps?notify=true");
		}
		
		/**
		 * For appId 5 and notify true this yields .../allapps/5?notify=true.
		 */
		public static Uri getAllAppsUri(long appId, boolean notify){
			return Uri.parse("content://com.show.hklauncher2.settings/allapps/"+appId+"?notify="+notify);
		}
	}
