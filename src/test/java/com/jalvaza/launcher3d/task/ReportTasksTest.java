/*
 * Checks the launcher's reporting tasks against the StubServer: activation, daily active, daily
 * click counts, silent activation and the recommend list. Each test runs a task directly or
 * triggers it by broadcast or service. It then reads the recorded requests and bodies, and the
 * LauncherPrefs or StatConfig state the task leaves. Throughout, a success answer marks the day or
 * clears the counts. An error answer set with server.fail leaves that state as it was, so the next
 * run tries again.
 */
package com.jalvaza.launcher3d.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.example.floatwindow.receiver.StatisticsHelper;
import com.jalvaza.launcher3d.AppInfo;
import com.jalvaza.launcher3d.LauncherPrefs;
import com.jalvaza.launcher3d.activity.UpdateListener;
import com.jalvaza.launcher3d.config.StatConfig;
import com.jalvaza.launcher3d.http.ServerTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ReportTasksTest extends ServerTestBase {

	@Test
	public void activationMarksLauncherAndReportsInstall() throws Exception {
		new ActivationReportTask().run();
		JSONObject body = new JSONObject(server.lastBody("/api/s1"));
		assertEquals(AppInfo.getModel(), body.getString("model"));
		assertTrue(LauncherPrefs.isLauncherActived(launcher));
		assertEquals(AppInfo.getVersion(), LauncherPrefs.getLauncherActivedVersion(launcher));
		// The install report is queued on the task looper and is only sent once runTasks drains
		// it.
		runTasks(0);
		assertEquals(1, requests("name=install").size());
		assertTrue(StatisticsHelper.isActivated(launcher));
	}

	@Test
	public void failedActivationIsNotMarked() {
		// Every /api/s1 call now gets an error answer; fail(null), used in later tests, turns this
		// off again.
		server.fail("/api/s1");
		new ActivationReportTask().run();
		// The request is still sent exactly once; only the marking depends on a good answer.
		assertEquals(1, requests("/api/s1").size());
		assertFalse(LauncherPrefs.isLauncherActived(launcher));
	}

	private void dayActiveBroadcast() {
		launcher.sendBroadcast(new Intent("com.show.hklauncher2.ACTION_DAY_STATISTICS"));
		// The broadcast reaches its receiver through the main looper. Draining both loopers also
		// runs the report work the receiver queues.
		runTasks(0);
	}

	@Test
	public void dayActiveReceiverReportsThemeOnceADayAndChecksUpdateChannel() {
		dayActiveBroadcast();
		assertTrue(requests("/api/s2?").get(0).contains("theme_pkg=com.show.hklauncher2"));
		assertFalse(LauncherPrefs.isDayActiveNotToday(launcher));
		// The update-channel check runs only after a successful day report, as the failure test
		// below confirms.
		assertEquals(1, requests("/api/upchannel").size());

		// A second broadcast on the same day sends no new /api/s2 request, so the day flag gates
		// the report.
		dayActiveBroadcast();
		assertEquals(1, requests("/api/s2").size());
	}

	@Test
	public void dayActiveFailureLeavesTheDayOpen() {
		server.fail("/api/s2");
		dayActiveBroadcast();
		assertTrue(LauncherPrefs.isDayActiveNotToday(launcher));
		assertTrue(requests("/api/upchannel").isEmpty());
		server.fail(null);
		// With errors off, the same day is reported again: two /api/s2 requests in all, and the
		// day is now closed.
		dayActiveBroadcast();
		assertEquals(2, requests("/api/s2").size());
		assertFalse(LauncherPrefs.isDayActiveNotToday(launcher));
	}

	private SharedPreferences counts() {
		// The click counters live in this preferences file. The tests write keys into it directly
		// and read them back through StatConfig.
		return launcher.getSharedPreferences(StatConfig.PREFS_NAME, 0);
	}

	@Test
	public void dayStatisticReceiverPostsCountsAndOkClearsThem() throws Exception {
		counts().edit().putInt("dock_menu", 3).putInt("t9_search", 2).commit();
		launcher.sendBroadcast(new Intent("com.show.hklauncher2.ACTION_DAY_CLICK_STATISTICS"));
		// The receiver's post finishes off the test thread. The test polls until the OK answer has
		// reset dock_menu to 0 before it reads the body.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return StatConfig.getDockMenu(launcher) == 0;
			}
		});
		JSONObject body = new JSONObject(server.lastBody("/api/usenumber"));
		assertEquals(3, body.getInt("dock_menu"));
		assertEquals(2, body.getInt("t9_search"));
		assertEquals(0, StatConfig.getT9Search(launcher));
	}

	@Test
	public void dayStatisticKeepsCountsOnErrorAndPostsOnlyForItsChannel() throws Exception {
		counts().edit().putInt("dock_menu", 3).commit();
		server.fail("/api/usenumber");
		// Run on the test thread, so the error outcome can be checked as soon as run returns: one
		// request, count kept at 3.
		new DayStatisticTask(launcher).run();
		assertEquals(1, requests("/api/usenumber").size());
		assertEquals(3, StatConfig.getDockMenu(launcher));

		server.fail(null);
		// channelId is swapped through reflection for this run. With that channel, no
		// /api/usenumber request is sent and the count stays at 3.
		Field channel = AppInfo.class.getDeclaredField("channelId");
		channel.setAccessible(true);
		channel.set(AppInfo.getInstance(), "F_A9_xm_005");
		try {
			new DayStatisticTask(launcher).run();
		} finally {
			// Both the running flag and the channel id are process-wide statics that outlive this
			// test, so they are restored even if the run throws.
			DayStatisticTask.running = false;
			channel.set(AppInfo.getInstance(), "F_A9_xm_004");
		}
		assertEquals(1, requests("/api/usenumber").size());
		assertEquals(3, StatConfig.getDockMenu(launcher));
	}

	@Test
	public void silentActivationServiceArmsAlarmsAndReportsOnceADay() throws Exception {
		// create alone arms two repeating alarms: the silent-active broadcast every 60000 ms and
		// the service itself every 120000 ms.
		ServiceController<LauncherActiveTask> service = Robolectric.buildService(LauncherActiveTask.class).create();
		assertTrue(alarmActions().contains("com.show.hklauncher2.ACTION_SILENT_ACTIVE every 60000"));
		assertTrue(alarmActions().contains(LauncherActiveTask.class.getName() + " every 120000"));
		// Two starts in a row, then a wait until the day is marked as reported.
		service.startCommand(0, 1);
		service.startCommand(0, 2);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !LauncherPrefs.isSilentActiveNotToday(launcher);
			}
		});
		// A third start after the day is marked. The fixed sleep gives any stray request time to
		// reach the server before the count of one is checked.
		service.startCommand(0, 3);
		Thread.sleep(300);
		assertEquals(1, requests("/api/activesilence").size());
	}

	@Test
	public void silentActivationErrorAnswerLeavesTheDayOpen() {
		server.fail("/api/activesilence");
		ServiceController<LauncherActiveTask> service = Robolectric.buildService(LauncherActiveTask.class).create();
		// run is called directly on the test thread, so the error answer has been handled before
		// the asserts.
		service.get().run();
		assertEquals(1, requests("/api/activesilence").size());
		assertTrue(LauncherPrefs.isSilentActiveNotToday(launcher));
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(launcher.getPackageManager()).installPackage(info);
	}

	@Test
	public void recommendListSkipsInstalledApps() {
		// With one listed package already installed, only two items remain, and the listener is
		// notified twice during the run.
		install("com.example.recommend.notes");
		final int[] updates = new int[1];
		new RecommendTask(launcher, new UpdateListener() {
			public void onUpdate() {
				updates[0]++;
			}
		}).run();
		assertEquals(2, updates[0]);
		// items, hasItems and loading are static fields, so each run's result stays visible after
		// the task object is gone.
		assertEquals(2, RecommendTask.items.size());
		assertEquals("天气通", RecommendTask.items.get(0).name);
		assertTrue(RecommendTask.items.get(1).downUrl.endsWith("/files/com.example.recommend.game.apk"));
		assertTrue(RecommendTask.hasItems);
		assertFalse(RecommendTask.loading);
	}

	@Test
	public void recommendListWithNothingNewOrAnErrorEndsLoading() {
		install("com.example.recommend.weather");
		install("com.example.recommend.notes");
		install("com.example.recommend.game");
		// Every listed package is installed here, so the list comes back empty and loading is
		// still cleared.
		new RecommendTask(null, null).run();
		assertTrue(RecommendTask.items.isEmpty());
		assertFalse(RecommendTask.loading);

		server.fail("/api/recommendlist");
		new RecommendTask(null, null).run();
		// Two requests count both runs in this test. The failed one leaves hasItems false and
		// still ends loading.
		assertEquals(2, requests("/api/recommendlist").size());
		assertFalse(RecommendTask.hasItems);
		assertFalse(RecommendTask.loading);
	}
}
