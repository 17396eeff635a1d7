/*
 * Tests the update prompt that UpChannelTask leads to. The task stores the update channel, a
 * version check follows, and a LauncherDialog is shown when the server offers a newer version. The
 * tests take the dialog from ShadowDialog and find its two buttons by walking the decor view. They
 * then check both buttons: skip stores the ignored version. Update opens the channel's market when
 * that package is installed, and otherwise starts DownloadService.
 */
package com.jalvaza.launcher3d.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvaza.launcher3d.LauncherPrefs;
import com.jalvaza.launcher3d.dialog.LauncherDialog;
import com.jalvaza.launcher3d.download.DownloadService;
import com.jalvaza.launcher3d.http.ServerTestBase;
import com.show.hklauncher2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTaskTest extends ServerTestBase {

	/** Runs the channel task as the day active report does; returns the dialogs shown. */
	private List<Dialog> checkChannelAndVersion() {
		new UpChannelTask(launcher).run();
		// Draining the loopers lets the follow-up version check, and the dialog it shows, finish
		// before the shown dialogs are read.
		runTasks(0);
		return ShadowDialog.getShownDialogs();
	}

	/**
	 * Walks the tree depth first and collects buttons in layout order. That order is why index 0
	 * is update and index 1 is skip in these tests.
	 */
	private static void buttons(View v, List<Button> out) {
		if (v instanceof Button) {
			out.add((Button) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				buttons(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private Button button(Dialog dialog, int index) {
		List<Button> out = new ArrayList<Button>();
		buttons(dialog.getWindow().getDecorView(), out);
		// The dialog must hold exactly two buttons; any other count fails here before an index is
		// used.
		assertEquals(2, out.size());
		return out.get(index);
	}

	@Test
	public void newVersionShowsDescriptionAndSkipRemembersIt() {
		List<Dialog> dialogs = checkChannelAndVersion();
		assertTrue(LauncherPrefs.getCurrentUpdateChannel(launcher).contains("com.xiaomi.market"));
		assertEquals(1, dialogs.size());
		LauncherDialog dialog = (LauncherDialog) dialogs.get(0);
		assertTrue(dialog.isShowing());
		TextView text = (TextView) dialog.findViewById(R.id.update_version_text);
		assertEquals("新版本 1.1：修复若干问题", text.getText().toString());

		// Skip stores "1.1" as the ignored version, closes the dialog and clears the checking
		// flag.
		button(dialog, 1).performClick();
		assertEquals("1.1", LauncherPrefs.getIgnoredVersion(launcher));
		assertFalse(dialog.isShowing());
		assertFalse(LauncherPrefs.isCheckingVersionUpdate(launcher));
	}

	@Test
	public void updateOpensAnInstalledMarketOfTheChannel() {
		PackageInfo market = new PackageInfo();
		market.packageName = "com.xiaomi.market";
		// With the market package installed, update starts that market's details page instead of
		// downloading.
		shadowOf(launcher.getPackageManager()).installPackage(market);
		button(checkChannelAndVersion().get(0), 0).performClick();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals("com.xiaomi.market", intent.getPackage());
		assertEquals("market://details?id=com.show.hklauncher2", intent.getDataString());
	}

	@Test
	public void updateWithoutMarketDownloadsTheApk() {
		button(checkChannelAndVersion().get(0), 0).performClick();
		Intent service;
		// Other services can be started along the way, so started services are drained until the
		// DownloadService one appears.
		do {
			service = shadowOf(launcher).getNextStartedService();
		} while (!service.getComponent().getClassName().equals(DownloadService.class.getName()));
		// url points to the 1.1 apk on the server, and path is the local file it is saved to.
		assertTrue(service.getStringExtra("url").endsWith("/files/HKLauncher2_1.1.apk"));
		assertTrue(service.getStringExtra("path").endsWith("/1.1.apk"));
	}

	@Test
	public void ignoredVersionOrErrorAnswerShowsNoDialog() {
		LauncherPrefs.setIgnoredVersion(launcher, "1.1");
		assertTrue(checkChannelAndVersion().isEmpty());
		// The version request is still made; the ignored version only suppresses the dialog.
		assertEquals(1, requests("/api/i1").size());

		LauncherPrefs.setIgnoredVersion(launcher, null);
		server.fail("/api/i1");
		// An error answer shows no dialog, and the checking flag is cleared in this case too.
		assertTrue(checkChannelAndVersion().isEmpty());
		assertEquals(2, requests("/api/i1").size());
		assertFalse(LauncherPrefs.isCheckingVersionUpdate(launcher));
	}
}
