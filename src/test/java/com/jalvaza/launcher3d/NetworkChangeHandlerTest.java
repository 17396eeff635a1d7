/*
 * Drives the launcher's connectivity handling through ServerTestBase, whose runTasks, requests and
 * alarmActions are used to step queued work and inspect what was sent. A connectivity broadcast
 * saves the network state and arms the daily statistics alarms right away. The activation request
 * to /api/s1 appears only after runTasks(1000), and the day-active report to /api/s2 only after a
 * further runTasks(4000). Activation is skipped when the stored activated version matches the
 * running one.
 */
package com.jalvaza.launcher3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.jalvaza.launcher3d.http.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeHandlerTest extends ServerTestBase {

	/**
	 * runTasks(0) runs the broadcast's immediate work and leaves the later requests queued.
	 */
	private void networkUp() {
		launcher.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		runTasks(0);
	}

	@Test
	public void networkUpSavesStateActivatesArmsAlarmsAndReportsDayActive() {
		networkUp();
		assertTrue(LauncherPrefs.isNetworkAvailable(launcher));
		assertTrue(alarmActions().contains("com.show.hklauncher2.ACTION_DAY_STATISTICS every 86400000"));
		assertTrue(alarmActions().contains("com.show.hklauncher2.ACTION_DAY_CLICK_STATISTICS every 86400000"));
		// At this point the activation request has not yet reached the server.
		assertTrue(requests("/api/s1").isEmpty());

		runTasks(1000);
		// A first activation sends is_update=0, and success stores the activated flag and the
		// running version.
		assertTrue(requests("/api/s1?").get(0).contains("&is_update=0"));
		assertTrue(LauncherPrefs.isLauncherActived(launcher));
		assertEquals(AppInfo.getVersion(), LauncherPrefs.getLauncherActivedVersion(launcher));

		runTasks(4000);
		assertEquals(1, requests("/api/s2?").size());
		assertFalse(LauncherPrefs.isDayActiveNotToday(launcher));
	}

	@Test
	public void activatedLauncherChecksAgainOnlyOnANewVersion() {
		LauncherPrefs.markLauncherActived(launcher);
		LauncherPrefs.setLauncherActivedVersion(launcher, AppInfo.getVersion());
		networkUp();
		runTasks(1000);
		assertTrue(requests("/api/s1").isEmpty());

		// A stored version that differs makes the next broadcast send activation again, with
		// is_update=1, and store the running version.
		LauncherPrefs.setLauncherActivedVersion(launcher, "0.9");
		networkUp();
		runTasks(1000);
		assertTrue(requests("/api/s1?").get(0).contains("&is_update=1"));
		assertEquals(AppInfo.getVersion(), LauncherPrefs.getLauncherActivedVersion(launcher));
	}
}
