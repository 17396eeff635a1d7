/*
 * Runnable that deletes every row of the disk favorites table through a ContentResolver.
 */
package com.jalvaza.launcher3d;

import android.content.ContentResolver;

import com.jalvaza.launcher3d.changeicon.util.DebugLog;

/**
 * 删除磁盘中的favorites表的所有数据
 */
final class DiskFavoritesDeleter implements Runnable{
	final ContentResolver resolver;
	
	DiskFavoritesDeleter(ContentResolver resolver){
		this.resolver = resolver;
	}

	@Override
	public void run() {
			DebugLog.log("delete disk favorites");
			// Null selection and arguments match all rows.
			this.resolver.delete(DiskFavoritesUris.diskFavoritesUri, null, null);
	}
	
	
}
