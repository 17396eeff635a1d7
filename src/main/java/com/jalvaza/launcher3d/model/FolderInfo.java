/*
 * Desktop folder item with a title, a grid cell and a folder type, written to the database as the
 * base item columns plus its own.
 */
package com.jalvaza.launcher3d.model;

import android.content.ContentValues;

import com.jalvaza.launcher3d.SettingsColumns;

/**
 * A folder on the desktop, placed by its grid cell and holding the apps of its folderType.
 */
public class FolderInfo extends ItemInfo {

	public String title;

	public int gridX;

	public int gridY;

	public int folderType;

	public FolderInfo(String title, int itemType) {
		this.title = title;
		// The type goes into the inherited itemType, so the base columns carry it.
		this.itemType = itemType;
	}

	@Override
	public void onAddToDatabase(ContentValues values) {
		// super runs first to put the shared ItemInfo columns; the folder then adds its title,
		// grid position and folder type to the same values.
		super.onAddToDatabase(values);
		values.put(SettingsColumns.TITLE, title);
		values.put(SettingsColumns.GRID_X, gridX);
		values.put(SettingsColumns.GRID_Y, gridY);
		values.put(SettingsColumns.FOLDER_TYPE, folderType);
	}
}
