/*
 * Gives server tests a shared setup: each test gets a freshly started StubServer and then a
 * Launcher activity, and the server is stopped after the test. proxyHere runs before the activity
 * is built, so any request the launcher makes while starting already goes to the server.
 * Subclasses move work forward in one of two ways: runTasks advances the Robolectric clock and
 * drains the launcher's task looper and the main looper, and await polls for work that finishes on
 * real threads. The other helpers filter the recorded request lines, or read and change the
 * launcher's connectivity and alarm shadows.
 */
package com.jalvaza.launcher3d.http;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jalvaza.launcher3d.Launcher;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Starts the server stand-in (reached through the proxy setting) and the launcher for server tests. */
public abstract class ServerTestBase {

	protected StubServer server;
	protected Launcher launcher;

	@Before
	public void startServerAndLauncher() throws Exception {
		server = StubServer.start();
		server.proxyHere();
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets the fake clock pass and runs what the launcher's task thread and main thread have due. */
	protected void runTasks(long millis) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		// Three rounds are run because work that one looper posts to the other while idling is
		// only picked up by a later idle. A chain of more than three hand-offs would still be left
		// queued.
		for (int i = 0; i < 3; i++) {
			shadowOf(launcher.getTaskExecutor().getLooper()).idle();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Requests whose line contains part. */
	protected List<String> requests(String part) {
		List<String> found = new ArrayList<String>();
		for (String r : server.requests()) {
			if (r.contains(part)) {
				found.add(r);
			}
		}
		return found;
	}

	/** Waits (bounded) until the condition holds, running due main-thread work meanwhile. */
	protected void await(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms for up to ten seconds. Each pass idles the main looper, so results
		// posted back there are delivered before the condition is read again.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected void awaitRequests(final String part, final int count) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The check is for at least count, so extra matching requests still end the wait.
				return requests(part).size() >= count;
			}
		});
	}

	protected void goOffline() {
		// With a null active network, the connectivity manager reports no connection.
		shadowOf((ConnectivityManager) launcher.getSystemService(
				android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	protected void goOnline() {
		// The network info is marked connected, Wi-Fi, available and connected, so the launcher
		// sees a usable network.
		shadowOf((ConnectivityManager) launcher.getSystemService(
				android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
	}

	/** Actions of the scheduled alarms' intents (class name when the intent has no action). */
	protected List<String> alarmActions() {
		List<String> actions = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) launcher
				.getSystemService(android.content.Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			// Each entry has the form "action every interval", with the interval in milliseconds,
			// for example "…ACTION_SILENT_ACTIVE every 60000". The tests compare against exactly
			// this string.
			actions.add((i.getAction() != null ? i.getAction() : i.getComponent().getClassName())
					+ " every " + a.interval);
		}
		return actions;
	}
}
