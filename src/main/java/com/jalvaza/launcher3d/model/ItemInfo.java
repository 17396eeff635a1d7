/*
 * Base record of a desktop item's type, container, screen, cell and span, with onAddToDatabase
 * filling a ContentValues row from them.
 */
package com.jalvaza.launcher3d.model;

import android.content.ContentValues;

import com.jalvaza.launcher3d.SettingsColumns;

/**
 * One item of the desktop: its type, its row id in the favorites table and where it stands.
 */
public class ItemInfo {

	public int itemType;

	/** Row id in favorites, -1 until the item has been written. */
	public long id = -1;

	/**
	 * Position fields start at -1 and spans start at 1, so an item not yet placed takes one cell.
	 */
	public long container = -1;

	public int screen = -1;

	public int cellX = -1;

	public int cellY = -1;

	public int spanX = 1;

	public int spanY = 1;

	public int oldCellX = -1;

	public int oldCellY = -1;

	/**
	 * Puts the columns of this item into values for a favorites row.
	 */
	public void onAddToDatabase(ContentValues values) {
		// Only type, container, screen, cell and span go into values; id, oldCellX and oldCellY
		// are not written.
		values.put(SettingsColumns.ITEM_TYPE, itemType);
		values.put(SettingsColumns.CONTAINER, container);
		values.put(SettingsColumns.SCREEN, screen);
		values.put(SettingsColumns.CELLX, cellX);
		values.put(SettingsColumns.CELLY, cellY);
		values.put(SettingsColumns.SPANX, spanX);
		values.put(SettingsColumns.SPANY, spanY);
	}
}
