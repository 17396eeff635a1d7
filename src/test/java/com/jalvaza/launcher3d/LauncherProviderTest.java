/*
 * Runs the launcher's content provider through the application's ContentResolver, together with
 * the helpers that write to it. AdInfoSaver updates or inserts ad rows by package, and
 * DiskFavoritesDeleter empties the disk favorites table. LauncherModel.addItemToDatabase inserts
 * favorites with their placement and id, and notifies observers only when asked to.
 * updateDownloadInfo updates or inserts download rows by URL. Results are read back through SQL
 * expressions that join columns with spaces, so one string compares a whole row.
 */
package com.jalvaza.launcher3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.jalvaza.launcher3d.model.DownloadInfo;
import com.jalvaza.launcher3d.model.FolderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private static ContentValues ad(String pkg) {
		ContentValues values = new ContentValues();
		values.put("ad_pkg", pkg);
		return values;
	}

	/**
	 * Returns the given column or SQL expression for every row under uri, as strings. Ordering by
	 * _id makes the list follow insertion order.
	 */
	private List<String> column(Uri uri, String column) {
		List<String> result = new ArrayList<String>();
		Cursor c = resolver.query(uri, new String[] { column }, null, null, "_id");
		while (c.moveToNext()) {
			result.add(c.getString(0));
		}
		c.close();
		return result;
	}

	@Test
	public void adInfoSaverUpdatesRowOfSamePackageElseInserts() {
		AdInfo a = new AdInfo();
		a.packageName = "com.ad.one";
		new AdInfoSaver(resolver, ad("com.ad.one"), a).run();
		// Saving the same package twice updates its one row, so "com.ad.one" appears only once.
		new AdInfoSaver(resolver, ad("com.ad.one"), a).run();
		AdInfo b = new AdInfo();
		b.packageName = "com.ad.two";
		new AdInfoSaver(resolver, ad("com.ad.two"), b).run();
		// a record whose key changes is found by its old package and rewritten in place
		AdInfo renamed = new AdInfo();
		renamed.packageName = "com.ad.two";
		// The values carry the new package while the AdInfo still holds the old one. The row is
		// looked up by the AdInfo's package, so the com.ad.two row becomes com.ad.three instead of
		// a third row being added.
		new AdInfoSaver(resolver, ad("com.ad.three"), renamed).run();
		List<String> rows = column(AdInfoUris.adInfoUri, "ad_pkg");
		assertEquals("[com.ad.one, com.ad.three]", rows.toString());
	}

	@Test
	public void diskFavoritesDeleterDeletesEveryRowAndNothingElse() {
		for (int i = 0; i < 3; i++) {
			ContentValues values = new ContentValues();
			values.put(LauncherColumns.TITLE, "disk" + i);
			resolver.insert(DiskFavoritesUris.diskFavoritesUri, values);
		}
		FolderInfo folder = new FolderInfo("kept", 2);
		// A normal favorite, added to show that the deleter leaves the favorites table alone.
		LauncherModel.addItemToDatabase(RuntimeEnvironment.getApplication(), folder, -100L, 2, 0, 0, false);
		new DiskFavoritesDeleter(resolver).run();
		assertTrue(column(DiskFavoritesUris.diskFavoritesUri, "title").isEmpty());
		assertEquals("[kept]", column(FavoritesUris.favoritesUri, "title").toString());
	}

	@Test
	public void addItemToDatabaseStoresPlaceAndIdAndNotifiesOnlyWhenAsked() {
		final List<Uri> changes = new ArrayList<Uri>();
		// Registered with descendants set to true, so a notification on a single item's URI under
		// favorites is also counted.
		resolver.registerContentObserver(Uri.parse("content://com.show.hklauncher2.settings/favorites"), true,
				new ContentObserver(null) {
					@Override
					public void onChange(boolean selfChange, Uri uri) {
						changes.add(uri);
					}
				});
		FolderInfo quiet = new FolderInfo("a", 2);
		quiet.folderType = 3;
		// Called with notify set to false, so the observer list must stay empty. The cell
		// 1000,1000 and folderType 3 are stored as given, as the row check below shows.
		LauncherModel.addItemToDatabase(RuntimeEnvironment.getApplication(), quiet, -100L, 2, 1000, 1000, false);
		assertTrue(changes.isEmpty());
		FolderInfo loud = new FolderInfo("b", 2);
		LauncherModel.addItemToDatabase(RuntimeEnvironment.getApplication(), loud, -101L, 1, 3, 0, true);
		assertEquals(1, changes.size());
		// The insert assigns each id and writes it back into the info object, and a later insert
		// gets a larger id.
		assertTrue(loud.id > quiet.id && quiet.id > 0);

		// The expression joins title, container, screen, cellX, cellY, folderType and itemType, so
		// "a -100 2 1000 1000 3 2" checks the whole placement at once.
		Cursor c = resolver.query(FavoritesUris.getFavoriteUri(quiet.id, false),
				new String[] { "title||' '||container||' '||screen||' '||cellX||' '||cellY||' '||folderType||' '||itemType" },
				null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("a -100 2 1000 1000 3 2", c.getString(0));
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void updateDownloadInfoUpdatesRowOfSameUrlElseInserts() {
		DownloadInfo info = new DownloadInfo();
		info.url = "http://files.example/a.apk";
		info.fileName = "a.apk";
		info.currentLength = 10;
		info.totalLength = 100;
		LauncherModel.updateDownloadInfo(RuntimeEnvironment.getApplication(), info);
		info.currentLength = 100;
		info.status = 1;
		info.packageName = "com.a";
		// The second call uses the same url, so it updates the first row to length 100, status 1
		// and the package instead of inserting another row.
		LauncherModel.updateDownloadInfo(RuntimeEnvironment.getApplication(), info);
		DownloadInfo other = new DownloadInfo();
		other.url = "http://files.example/b.apk";
		LauncherModel.updateDownloadInfo(RuntimeEnvironment.getApplication(), other);

		// The bare second info shows the stored defaults: zero lengths and status, and a null
		// package, which ifnull turns into an empty string.
		assertEquals("[" + info.url + " 100 100 1 com.a, " + other.url + " 0 0 0 ]", column(DownloadInfoUris.downloadInfoUri,
				"url||' '||current_length||' '||total_length||' '||status||' '||ifnull(package_name,'')").toString());
	}
}
