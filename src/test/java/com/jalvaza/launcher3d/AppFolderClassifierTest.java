/*
 * Runs AppFolderClassifier against a stub server whose category answers come from categories.txt,
 * with launcher apps installed through the shadow package manager, then reads the folder rows
 * written to favorites. It checks that classification is posted once and remembered, that
 * categories are grouped and placed into folders, and that a failed answer leaves no trace and is
 * retried. LauncherModel's static category maps are shared between tests, so setUp clears them.
 */
package com.jalvaza.launcher3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppFolderClassifierTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() {
		LauncherModel.appCategories.clear();
		LauncherModel.usedCategories.clear();
	}

	@After
	public void tearDown() {
		// Cleared so a later test's server does not read this test's data directory.
		System.clearProperty("stubserver.data");
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Given categories, writes them one per line to a temporary categories.txt and points
	 * stubserver.data at that folder; given none, the server keeps its own data.
	 */
	private void startServer(String... categories) throws Exception {
		if (categories.length > 0) {
			File dir = Files.createTempDirectory("categories").toFile();
			Files.write(new File(dir, "categories.txt").toPath(), Arrays.asList(categories), StandardCharsets.UTF_8);
			System.setProperty("stubserver.data", dir.getPath());
		}
		server = StubServer.start();
		server.proxyHere();
	}

	private void installLauncherApps(String... pkgs) {
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		for (String pkg : pkgs) {
			// Each package gets two launcher activities, so an app list that is not merged by
			// package would name it twice.
			for (String activity : new String[] { ".Main", ".Second" }) {
				ComponentName name = new ComponentName(pkg, pkg + activity);
				pm.addActivityIfNotPresent(name);
				pm.addIntentFilterForActivity(name, filter);
			}
		}
	}

	/** "title screen gridX gridY folderType container cellX" of every favorites row. */
	private List<String> folders() {
		List<String> rows = new ArrayList<String>();
		Cursor c = context.getContentResolver().query(FavoritesUris.favoritesUri, new String[] { "title",
				"screen", "gridX", "gridY", "folderType", "container", "cellX" }, null, null, "_id");
		while (c.moveToNext()) {
			rows.add(c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3) + " "
					+ c.getInt(4) + " " + c.getLong(5) + " " + c.getInt(6));
		}
		c.close();
		return rows;
	}

	private int classificationCalls() {
		int n = 0;
		for (String r : server.requests()) {
			n += r.startsWith("POST http://api.launcher.example/api/?") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void launcherStartClassifiesAppsOnce() throws Exception {
		startServer();
		// categories.txt: gallery3d 1, calculator2 2, mm 3; com.example.unknown and the launcher itself get 12
		installLauncherApps("com.android.gallery3d", "com.android.calculator2", "com.tencent.mm", "com.example.unknown");
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		// Runs the work the activity queued on the task executor before anything is checked.
		shadowOf(launcher.getTaskExecutor().getLooper()).idle();

		assertEquals(1, classificationCalls());
		String body = server.lastBody("/api/?");
		assertTrue(body.contains("\"all\":1"));
		// Splitting on the name gives one more piece than there are matches, so 1 means gallery3d
		// is sent once despite its two activities.
		assertEquals(1, body.split("com.android.gallery3d", -1).length - 1);
		assertEquals(Integer.valueOf(1), LauncherModel.appCategories.get("com.android.gallery3d"));
		assertEquals(Integer.valueOf(3), LauncherModel.appCategories.get("com.tencent.mm"));
		assertEquals(Integer.valueOf(12), LauncherModel.appCategories.get("com.example.unknown"));
		// Only types 1 and 8 get folders; com.tencent.mm's category 3 has no partner app here, so
		// it yields none. Positions run gridX 0 and 1 on row 4 of screen 2.
		assertEquals(Arrays.asList("影音 2 0 4 1 -100 1000", "其他 2 1 4 8 -100 1000"), folders());
		assertTrue(LauncherPrefs.isAppsClassified(context));

		// A second run sees the classified flag and neither calls the server nor adds folders.
		new AppFolderClassifier(launcher).run();
		assertEquals(1, classificationCalls());
		assertEquals(2, folders().size());
	}

	@Test
	public void foldersFollowGroupingRules() throws Exception {
		startServer("a1=1", "t7=7", "t9=9", "s3=3", "s4=4", "g10=10", "g11=11", "r5a=5", "r5b=5", "l6=6",
				"e8a=8", "e8b=8", "com.show.hklauncher2=12");
		installLauncherApps("a1", "t7", "t9", "s3", "s4", "g10", "g11", "r5a", "r5b", "l6", "e8a", "e8b", "u1");
		AppInfo.init(context);
		// Cells map onto four columns: cell 12 gives gridX 12 % 4 = 0 and gridY 12 / 4 = 3, and
		// cells 16 to 19 give gridX 0 to 3 on row 4.
		new AppFolderClassifier(context).run();

		// pair 1/2 and single 6 hold one app each: no folder, ids dropped; tools on screen 1 at (3,0)
		// without taking a position; the others fill cells 16, 17, 18, 19, 12 in order
		assertEquals(Arrays.asList("工具 1 3 0 2 -100 1000", "社交 2 0 4 3 -100 1000", "游戏 2 1 4 4 -100 1000",
				"阅读 2 2 4 5 -100 1000", "生活 2 3 4 7 -100 1000", "其他 2 0 3 8 -100 1000"), folders());
		// usedCategories records only categories that got a folder.
		assertFalse(LauncherModel.usedCategories.contains(1));
		assertFalse(LauncherModel.usedCategories.contains(6));
		assertTrue(LauncherModel.usedCategories.contains(7));
		// u1 is absent from the data file and gets category 12.
		assertEquals(Integer.valueOf(12), LauncherModel.appCategories.get("u1"));
	}

	@Test
	public void failedAnswerWritesNothingAndIsRetried() throws Exception {
		startServer();
		installLauncherApps("com.android.gallery3d", "com.android.music");
		AppInfo.init(context);
		server.fail("/api/?");
		new AppFolderClassifier(context).run();
		// The refused request leaves no folders, no categories and no classified flag.
		assertTrue(folders().isEmpty());
		assertTrue(LauncherModel.appCategories.isEmpty());
		assertTrue(LauncherModel.usedCategories.isEmpty());
		assertFalse(LauncherPrefs.isAppsClassified(context));

		server.fail(null);
		new AppFolderClassifier(context).run();
		assertEquals(2, classificationCalls());
		// The retry succeeds and writes the single folder of type 1.
		assertEquals(Arrays.asList("影音 2 0 4 1 -100 1000"), folders());
		assertTrue(LauncherPrefs.isAppsClassified(context));
	}
}
