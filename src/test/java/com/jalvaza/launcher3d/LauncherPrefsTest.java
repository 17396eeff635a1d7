/*
 * Tests LauncherPrefs against the private shared-preferences file "launcher.settings.prefs" that
 * it reads and writes. It covers plain and resource-backed defaults and the raw keys that values
 * are stored under. It also covers the date markers compared with today, version-change detection
 * against AppInfo, and one-time storage of the secure Android id. Finally it checks refresh, which
 * reloads the file after something else rewrote it on disk.
 */
package com.jalvaza.launcher3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LauncherPrefsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Opens the same file that LauncherPrefs uses, so tests can read raw keys or write values
	 * behind its back.
	 */
	private SharedPreferences file() {
		return context.getSharedPreferences("launcher.settings.prefs", Context.MODE_PRIVATE);
	}

	@Test
	public void valuesPersistUnderTheirKeysWithDefaults() {
		assertEquals(1, LauncherPrefs.getMainScreen(context));
		assertTrue(LauncherPrefs.isFirstLoadLauncher(context));
		assertEquals("com.show.hklauncher2", LauncherPrefs.getCurrentTheme(context));
		// resource-backed defaults
		assertEquals(0xffffffff, LauncherPrefs.getDefaultTextColor(context));
		assertEquals("锁屏", LauncherPrefs.getGestureDoubleSwipeUpPkg(context));

		LauncherPrefs.setMainScreen(context, 3);
		LauncherPrefs.setScreenZeroSwitch(context, true);
		LauncherPrefs.setDefaultTextColor(context, 0xff00ff00);
		LauncherPrefs.setGestureDoubleSwipeUpPkg(context, "com.x");
		assertEquals(3, LauncherPrefs.getMainScreen(context));
		assertEquals(0xff00ff00, LauncherPrefs.getDefaultTextColor(context));
		assertEquals("com.x", LauncherPrefs.getGestureDoubleSwipeUpPkg(context));
		// Read by its raw key rather than a getter, which pins the key that setScreenZeroSwitch
		// writes. Changing that key would leave values already saved unread.
		assertTrue(file().getBoolean("sreen_zero_switch", false));
	}

	@Test
	public void dayMarkersCompareWithToday() {
		// A fresh file holds no markers, so every check reports that its work is due.
		assertTrue(LauncherPrefs.isDayActiveNotToday(context));
		assertTrue(LauncherPrefs.isSilentActiveNotToday(context));
		assertTrue(LauncherPrefs.isDiskAppRefreshNeeded(context));
		assertTrue(LauncherPrefs.isLiveFolderUpdateNeeded(context, 7));

		LauncherPrefs.markDayActiveToday(context);
		LauncherPrefs.markSilentActiveToday(context);
		LauncherPrefs.markDiskAppRefresh(context);
		LauncherPrefs.markLiveFolderUpdated(context, 7);
		assertFalse(LauncherPrefs.isDayActiveNotToday(context));
		assertFalse(LauncherPrefs.isSilentActiveNotToday(context));
		assertFalse(LauncherPrefs.isDiskAppRefreshNeeded(context));
		assertFalse(LauncherPrefs.isLiveFolderUpdateNeeded(context, 7));
		// The live-folder marker is kept per id: marking 7 leaves 8 still due.
		assertTrue(LauncherPrefs.isLiveFolderUpdateNeeded(context, 8));

		// Writes a date one day back (now minus 86400000 ms) in the same yyyy-MM-dd form. The
		// check then reports true again, so it compares the stored string with today's rather than
		// only testing whether a value is present.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		file().edit().putString("launcher_day_active", yesterday).commit();
		assertTrue(LauncherPrefs.isDayActiveNotToday(context));
		// Clearing removes the marker, so the refresh counts as needed again.
		LauncherPrefs.clearDiskAppRefresh(context);
		assertTrue(LauncherPrefs.isDiskAppRefreshNeeded(context));
	}

	@Test
	public void versionChangedUntilRunningVersionIsStored() {
		// init must run first so that AppInfo.getVersion returns the running version. With no
		// version stored yet, it counts as changed.
		AppInfo.init(context);
		assertTrue(LauncherPrefs.isVersionChanged(context));
		LauncherPrefs.setLauncherCurrentVersion(context, AppInfo.getVersion());
		assertFalse(LauncherPrefs.isVersionChanged(context));
		// Any stored value that differs from the running version, such as "0.1", counts as changed
		// again.
		LauncherPrefs.setLauncherCurrentVersion(context, "0.1");
		assertTrue(LauncherPrefs.isVersionChanged(context));
	}

	@Test
	public void phoneIdIsFetchedOnceStoredAndRetriedWhileMissing() {
		// Starts with no system id, so the first call returns null and nothing is cached.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		assertNull(LauncherPrefs.getPhoneUn(context));
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "id-1");
		assertEquals("id-1", LauncherPrefs.getPhoneUn(context));
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "id-2");
		// Once "id-1" has been stored, a later change to the system id is ignored and the stored
		// value is returned.
		assertEquals("id-1", LauncherPrefs.getPhoneUn(context));
		assertEquals("id-1", file().getString("phone_un", null));
	}

	@Test
	public void refreshReloadsFileWrittenByAnotherProcess() throws Exception {
		LauncherPrefs.setTimerWallpaperLastId(context, "2");
		assertEquals("2", LauncherPrefs.getTimerWallpaperLastId(context));
		File xml = new File(context.getDataDir(), "shared_prefs/launcher.settings.prefs.xml");
		assertTrue(xml.exists());
		// Rewrites the XML file as another writer would, with main_screen 4 and a new timer id.
		Files.write(xml.toPath(), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
				+ "    <string name=\"timer_wallpaper_last_id\">5</string>\n    <int name=\"main_screen\" value=\"4\" />\n"
				+ "</map>\n").getBytes(StandardCharsets.UTF_8));
		// Moves the modification time 5 seconds forward so the rewritten file is seen as newer
		// than what was loaded.
		xml.setLastModified(xml.lastModified() + 5000);
		// Before refresh the in-memory values still win, so the main screen reads its default of
		// 1.
		assertEquals(1, LauncherPrefs.getMainScreen(context));
		LauncherPrefs.refresh(context);
		assertEquals(4, LauncherPrefs.getMainScreen(context));
		assertEquals("5", file().getString("timer_wallpaper_last_id", null));
	}
}
