/*
 * Upserts one ad-info row through a ContentResolver, keyed on the ad's package name: it updates
 * first and inserts only if nothing matched.
 */
package com.jalvaza.launcher3d;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.jalvaza.launcher3d.changeicon.util.DebugLog;

final class AdInfoSaver implements Runnable{
	
	final ContentResolver resolver;
	final ContentValues values;
	final AdInfo adInfo;
	
	AdInfoSaver(ContentResolver resolver, ContentValues values, AdInfo adInfo){
		this.resolver = resolver;
		this.values = values;
		this.adInfo = adInfo;
	}

	@Override
	public void run() {
		try {
			int updated = this.resolver.update(AdInfoUris.adInfoUri, this.values, "ad_pkg = ? ", new String[]{this.adInfo.packageName});
			DebugLog.log("values --- >" + updated);
			if (updated == 0) {
				this.resolver.insert(AdInfoUris.adInfoUri, this.values);
			}
		} catch (Exception e) {
			// Any provider failure is logged and swallowed, so the row may stay unwritten.
			e.printStackTrace();
		}
	}
	
}
