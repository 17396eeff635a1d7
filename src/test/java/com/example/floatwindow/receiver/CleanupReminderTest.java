/*
 * Drives CleanupReminder under Robolectric by faking the foreground task and the stored
 * last-reminder time, then checks whether the reminder notification was posted. The single test
 * walks through one sequence whose steps depend on the state stored by earlier steps, so their
 * order matters.
 */
package com.example.floatwindow.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.jalvaza.launcher3d.LauncherPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CleanupReminderTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) context
			.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Replaces the shadow ActivityManager's task list with one task whose top activity is in pkg.
	 */
	private void topPackage(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	@Test
	public void reminderAtMostEveryThreeDaysAndNotOverTheLauncher() {
		// With the launcher's own package on top, no notification is posted.
		topPackage("com.show.hklauncher2");
		new CleanupReminder(context).showCleanupReminder();
		assertNull(shadowOf(nm).getNotification(179854352));

		topPackage("com.other.app");
		new CleanupReminder(context).showCleanupReminder();
		assertNotNull(shadowOf(nm).getNotification(179854352));
		// The time stored by the successful post, used below as the base of the three-day step.
		long shown = LauncherPrefs.getCleanMemoryNotify(context);

		nm.cancelAll();
		// 71 hours back is 255,600,000 ms, one hour short of three days, so the reminder stays
		// silent.
		LauncherPrefs.setCleanMemoryNotify(context, System.currentTimeMillis() - 71 * 3600 * 1000L);
		new CleanupReminder(context).showCleanupReminder();
		assertNull(shadowOf(nm).getNotification(179854352));

		// 72 hours before the earlier stored time reaches the full three days, so the reminder is
		// posted again.
		LauncherPrefs.setCleanMemoryNotify(context, shown - 72 * 3600 * 1000L);
		new CleanupReminder(context).showCleanupReminder();
		assertNotNull(shadowOf(nm).getNotification(179854352));
	}
}
