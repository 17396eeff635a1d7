/*
 * Stand-in for the outside scheduling library com.service.scheduler, which no registry serves:
 * ServiceScheduler.schedule arms a repeating alarm that starts the given service.
 */
package com.service.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class ServiceScheduler {

	/** Starts service every seconds seconds from now on; a new call replaces the alarm. */
	public static void schedule(Context context, Class<?> service, int seconds) {
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				new Intent(context, service), 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + seconds * 1000L, seconds * 1000L,
				pendingIntent);
	}
}
