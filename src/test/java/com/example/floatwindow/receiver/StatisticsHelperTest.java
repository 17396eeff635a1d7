/*
 * Checks StatisticsHelper's reports against a stub server from ServerTestBase, which supplies the
 * launcher, the server, runTasks, request lookups and online/offline switching. App clicks are the
 * focus: a click is posted at once when online, a stored backlog is posted after it, and whatever
 * is not accepted stays in the stored extra JSON. Other tests check that the install, active and
 * silent reports are sent only once, and check the bodies of smaller reports.
 */
package com.example.floatwindow.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalvaza.launcher3d.http.ServerTestBase;
import com.jalvaza.launcher3d.task.FlashLightStatTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StatisticsHelperTest extends ServerTestBase {

	/**
	 * Saves a one-entry backlog payload for pkg, using pkg as the name too.
	 */
	private void storeBacklog(String pkg) {
		StatisticsHelper.saveExtraJson(launcher, StatisticsHelper.buildReportPayload(
				StatisticsHelper.addPackageEntry(null, pkg, pkg)));
	}

	/**
	 * Space-joins the packagename of each stored entry; gives an empty string when nothing is
	 * stored.
	 */
	private String backlogPackages() throws Exception {
		JSONArray data = StatisticsHelper.loadExtraArray(launcher);
		StringBuilder s = new StringBuilder();
		for (int i = 0; data != null && i < data.length(); i++) {
			s.append(data.getJSONObject(i).getString("packagename")).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void onlineClickSendsClickAndBacklogAndSuccessClearsIt() throws Exception {
		storeBacklog("com.old");
		StatisticsHelper.reportAppClick("com.app", "App", launcher);
		runTasks(1000);
		// Two appclick posts go out, the fresh click and then the stored backlog, which is why the
		// last appclick body holds com.old.
		assertEquals(2, requests("name=appclick").size());
		String all = server.requests().toString();
		// The install report goes out before any click.
		assertTrue(all.indexOf("name=install") < all.indexOf("name=appclick"));
		JSONObject backlog = new JSONObject(server.lastBody("name=appclick"));
		assertEquals("com.old", backlog.getJSONArray("data").getJSONObject(0).getString("packagename"));
		// Once the backlog is accepted, nothing stays stored.
		assertNull(StatisticsHelper.loadExtraJson(launcher));
	}

	@Test
	public void offlineOrFailedClicksAreKeptInTheBacklog() throws Exception {
		goOffline();
		StatisticsHelper.reportAppClick("com.a", "A", launcher);
		StatisticsHelper.reportAppClick("com.b", "B", launcher);
		// Offline clicks are appended to the backlog in click order.
		assertEquals("com.a com.b", backlogPackages());
		runTasks(1000);
		assertTrue(requests("name=appclick").isEmpty());

		goOnline();
		server.fail("name=appclick");
		StatisticsHelper.reportAppClick("com.c", "C", launcher);
		runTasks(1000);
		// Both the fresh click and the backlog are refused, and the refused click joins the end of
		// the backlog.
		assertEquals(2, requests("name=appclick").size());
		assertEquals("com.a com.b com.c", backlogPackages());
	}

	@Test
	public void aSentClickClearsNoStoredClickThatWasNotSent() throws Exception {
		// the fresh click succeeds while the backlog (lacking brand) is refused: the backlog stays
		JSONObject old = StatisticsHelper.buildReportPayload(StatisticsHelper.addPackageEntry(null, "com.old", "Old"));
		old.remove("brand");
		StatisticsHelper.saveExtraJson(launcher, old);
		StatisticsHelper.reportAppClick("com.app", "App", launcher);
		runTasks(1000);
		assertEquals(2, requests("name=appclick").size());
		assertEquals("com.old", backlogPackages());

		// a backlog sent while a failed click was stored behind it takes only its own entries away
		storeBacklog("com.old");
		// sent is a snapshot of the backlog as it would go out; com.failed is then stored behind
		// it.
		JSONObject sent = StatisticsHelper.loadExtraJson(launcher);
		StatisticsHelper.saveExtraJson(launcher, StatisticsHelper.buildReportPayload(
				StatisticsHelper.addPackageEntry(StatisticsHelper.loadExtraArray(launcher), "com.failed", "Failed")));
		// Running the task for the snapshot takes out only the entries it carried, leaving
		// com.failed.
		new AppClickReportTask(launcher, sent, true).run();
		assertEquals("com.failed", backlogPackages());
	}

	@Test
	public void installActiveAndSilentReportsPostOnceUntilStored() throws Exception {
		StatisticsHelper.reportInstallIfNeeded(launcher);
		StatisticsHelper.reportDayActiveIfNeeded(launcher);
		runTasks(500);
		assertTrue(StatisticsHelper.isActivated(launcher));
		assertFalse(StatisticsHelper.isNewActiveDay(launcher));
		// The second round finds the stored flags and posts nothing more.
		StatisticsHelper.reportInstallIfNeeded(launcher);
		StatisticsHelper.reportDayActiveIfNeeded(launcher);
		runTasks(500);
		assertEquals(1, requests("name=install").size());
		assertEquals(1, requests("name=active").size());
		assertTrue(new JSONObject(server.lastBody("name=active")).has("screen"));

		launcher.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		// Waits until the USER_PRESENT handling has recorded today, so that isNewSilentDay turns
		// false.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !StatisticsHelper.isNewSilentDay(launcher);
			}
		});
		launcher.sendBroadcast(new Intent(StatisticsHelper.ACTION_DAY_SILENT));
		runTasks(0);
		// The sleep gives the silent post time to arrive before the count.
		Thread.sleep(300);
		assertEquals(1, requests("name=silent").size());
	}

	@Test
	public void failedInstallReportIsRetriedOnTheNextCall() {
		server.fail("name=install");
		StatisticsHelper.reportInstallIfNeeded(launcher);
		runTasks(0);
		// A refused install leaves the app not activated, so the next call tries again.
		assertFalse(StatisticsHelper.isActivated(launcher));
		// fail(null) stops the server from refusing requests.
		server.fail(null);
		StatisticsHelper.reportInstallIfNeeded(launcher);
		runTasks(0);
		assertEquals(2, requests("name=install").size());
		assertTrue(StatisticsHelper.isActivated(launcher));
	}

	@Test
	public void otherReportsPostTheirJson() throws Exception {
		StatisticsHelper.reportTeamworkClick(launcher, 7);
		runTasks(0);
		assertEquals(7, new JSONObject(server.lastBody("name=teamworkclick")).getInt("appID"));
		StatisticsHelper.reportPackage("http://api.tracker.example/dh3g/app/package", "com.p");
		StatisticsHelper.startTask("com.s");
		StatisticsHelper.startInstallTask(launcher, "com.i");
		new FlashLightStatTask().run();
		// Waits for three requests under the app path before any body is read.
		awaitRequests("/dh3g/app/", 3);
		assertEquals("com.p", new JSONObject(server.lastBody("/app/package")).getString("packageName"));
		// The first download-success request's query carries these two parameters.
		assertTrue(requests("/diskappdownsuccess?").get(0).contains("&vt=5&is_wifi=1"));
		assertEquals("com.s", new JSONObject(server.lastBody("diskappdownsuccess")).getString("packageName"));
		assertEquals("com.i", new JSONObject(server.lastBody("appinstallsuccess")).getString("packageName"));
		assertEquals(1, requests("/api/statflashlight?").size());
	}
}
