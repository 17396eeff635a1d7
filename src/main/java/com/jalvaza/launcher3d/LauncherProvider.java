/*
 * Turns each content URI into a table, a where clause and arguments through SqlArguments, then
 * runs the matching SQLiteDatabase call. DatabaseHelper creates four tables when the database is
 * first opened. Inserts, and deletes or updates that change rows, go through sendNotify; queries
 * register their cursor for change notification on the queried URI.
 */
package com.jalvaza.launcher3d;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.jalvaza.launcher3d.changeicon.util.DebugLog;

/**
 * The settings provider (authority com.show.hklauncher2.settings). The first path segment names
 * the table, an optional second one the row id: content://.../favorites/5?notify=true. Observers
 * are told of a change only when the URI carries notify=true.
 */
public class LauncherProvider extends ContentProvider implements SettingsColumns {

	static final String DATABASE_NAME = "launcher.db";

	static final int DATABASE_VERSION = 1;

	static final String PARAMETER_NOTIFY = "notify";

	private DatabaseHelper openHelper;

	@Override
	public boolean onCreate() {
		openHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		SqlArguments args = new SqlArguments(uri, null, null);
		// Only a row id in the path sets where. A path with just favorites is a dir type;
		// favorites/5 is an item type of table favorites.
		return (args.where == null ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + args.table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		Cursor result = openHelper.getReadableDatabase().query(args.table, projection,
				args.where, args.args, null, null, sortOrder);
		// The cursor watches exactly this URI, so notifications sent through sendNotify reach it.
		result.setNotificationUri(getContext().getContentResolver(), uri);
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SqlArguments args = new SqlArguments(uri, null, null);
		// SQLiteDatabase.insert returns -1 on failure, and any non-positive row id is reported as
		// null.
		long rowId = openHelper.getWritableDatabase().insert(args.table, null, values);
		if (rowId <= 0) {
			return null;
		}
		// The id is appended to the request URI and its query is kept, so notify=true still
		// governs sendNotify and the caller gets back a URI ending in table/id.
		uri = ContentUris.withAppendedId(uri, rowId);
		sendNotify(uri);
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		int count = openHelper.getWritableDatabase().delete(args.table, args.where, args.args);
		// When no row was deleted, no notification is sent.
		if (count > 0) {
			sendNotify(uri);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		int count = openHelper.getWritableDatabase().update(args.table, values, args.where, args.args);
		if (count > 0) {
			sendNotify(uri);
		}
		return count;
	}

	private void sendNotify(Uri uri) {
		// Any value other than exactly "true", including a missing parameter, sends no
		// notification.
		if ("true".equals(uri.getQueryParameter(PARAMETER_NOTIFY))) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			DebugLog.log("creating new launcher database");
			// One column list is built once and used for both favorites and disk_favorites, so the
			// two tables always have the same columns.
			String items = " (" + _ID + " INTEGER PRIMARY KEY," + TITLE + " TEXT,"
					+ ITEM_TYPE + " INTEGER," + CONTAINER + " INTEGER," + SCREEN + " INTEGER,"
					+ CELLX + " INTEGER," + CELLY + " INTEGER," + SPANX + " INTEGER,"
					+ SPANY + " INTEGER," + GRID_X + " INTEGER," + GRID_Y + " INTEGER,"
					+ FOLDER_TYPE + " INTEGER);";
			db.execSQL("CREATE TABLE favorites" + items);
			db.execSQL("CREATE TABLE disk_favorites" + items);
			db.execSQL("CREATE TABLE ad_info (" + _ID + " INTEGER PRIMARY KEY,"
					+ AD_PKG + " TEXT);");
			// url has no unique constraint. LauncherModel.updateDownloadInfo keeps one row per url
			// by updating before it inserts.
			db.execSQL("CREATE TABLE download_info (" + _ID + " INTEGER PRIMARY KEY,"
					+ URL + " TEXT," + FILE_NAME + " TEXT," + PACKAGE_NAME + " TEXT,"
					+ FOLDER + " TEXT," + CURRENT_LENGTH + " INTEGER,"
					+ TOTAL_LENGTH + " INTEGER," + STATUS + " INTEGER);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Table, where clause and its arguments taken from a URI; a row id in the path becomes the
	 * parameter of "_id=?".
	 */
	static class SqlArguments {
		final String table;
		final String where;
		final String[] args;

		SqlArguments(Uri url, String where, String[] args) {
			// A URI with no path segments makes get(0) throw IndexOutOfBoundsException.
			table = url.getPathSegments().get(0);
			if (url.getPathSegments().size() == 1) {
				this.where = where;
				this.args = args;
			} else if (TextUtils.isEmpty(where)) {
				this.where = _ID + "=?";
				this.args = new String[] { url.getPathSegments().get(1) };
			} else {
				throw new UnsupportedOperationException("WHERE clause not supported: " + url);
			}
		}
	}
}
