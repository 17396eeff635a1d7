/*
 * Checks the uncaught-exception handler that the launcher installs. Building Launcher replaces the
 * default handler with a CrashHandler that wraps whatever handler was set before it. A first crash
 * is logged under its tag, stores a crash time in LauncherPrefs, schedules an alarm and kills the
 * process. A second crash within a minute of the stored time goes to the wrapped handler instead.
 * Once the stored time is set to more than a minute back, the launcher handles crashes itself
 * again.
 */
package com.jalvaza.launcher3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Process;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	/**
	 * Captured when the test object is constructed, so that the After method can put it back.
	 * Without that, the CrashHandler installed here would stay the JVM default for later tests.
	 */
	private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(original);
	}

	@Test
	public void firstCrashRestartsTheLauncherASecondWithinAMinuteGoesToThePreviousHandler() {
		final List<Throwable> previous = new ArrayList<Throwable>();
		// Set before the activity is built, so the CrashHandler wraps this recorder. Any crash
		// passed on to it shows up in the list.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				previous.add(e);
			}
		});
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(crashHandler instanceof CrashHandler);
		AlarmManager alarms = (AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE);

		crashHandler.uncaughtException(Thread.currentThread(), new IllegalStateException("first"));
		assertFalse(ShadowLog.getLogsForTag("launcher3d-crash").isEmpty());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		assertTrue(previous.isEmpty());
		assertTrue(LauncherPrefs.getLauncherLastCrashTime(launcher) > 0);

		// Clears the record of the first kill, so the check after the second crash shows only
		// whether that crash killed the process.
		ShadowProcess.clearKilledProcesses();
		RuntimeException second = new RuntimeException("second");
		crashHandler.uncaughtException(Thread.currentThread(), second);
		assertEquals(1, previous.size());
		assertEquals(second, previous.get(0));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// more than a minute after the last crash the launcher handles it again
		LauncherPrefs.setLauncherLastCrashTime(launcher, System.currentTimeMillis() - 61 * 1000);
		crashHandler.uncaughtException(Thread.currentThread(), new RuntimeException("later"));
		// The count stays at one and the process is killed again. A stored time 61 seconds back
		// (61 * 1000 ms) falls outside the one-minute window, so the crash is not passed on.
		assertEquals(1, previous.size());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
