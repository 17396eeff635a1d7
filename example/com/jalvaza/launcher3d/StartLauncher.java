/*
 * Runs the real Launcher activity under Robolectric and sends it a connectivity broadcast. It then
 * drives the main looper and the task looper for about twenty simulated seconds and prints the
 * requests that StubServer recorded.
 */
package com.jalvaza.launcher3d;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * The host's part, for trying the launcher by hand: starts the server stand-in and points the
 * HTTP proxy setting at it, launches Launcher under Robolectric, tells it a network came up, lets
 * its loopers run for a while and prints the app's log. Run with: mvn test -Dtest=StartLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

	@Test
	public void start() throws Exception {
		// Sends android.util.Log output from the app to standard output, so the launcher's log
		// appears in the console.
		ShadowLog.stream = System.out;
		StubServer server = StubServer.start();
		server.proxyHere();
		try {
			// setup() runs the create, start and resume steps, so ConnectivityReceiver is
			// registered in onCreate before the broadcast below is sent.
			Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
			RuntimeEnvironment.getApplication().sendBroadcast(
					new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// Each of the 20 rounds moves the main looper's clock on by one second and drains the
			// task executor. The real 100 ms sleep gives threads that Robolectric does not drive
			// time to run.
			for (int i = 0; i < 20; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
				shadowOf(launcher.getTaskExecutor().getLooper()).idle();
				Thread.sleep(100);
			}
			System.out.println("server saw: " + server.requests());
		} finally {
			// Runs even when setup or the loop throws, so the server is always stopped.
			server.stop();
		}
	}
}
