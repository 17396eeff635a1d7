/*
 * Column names that, with BaseColumns._ID, begin both item tables LauncherProvider creates.
 */
package com.jalvaza.launcher3d;

import android.provider.BaseColumns;

/**
 * Column names shared by the item tables of the settings provider.
 */
public interface LauncherColumns extends BaseColumns {

	String TITLE = "title";

	String ITEM_TYPE = "itemType";
}
