/*
 * Builds a notification that opens Launcher with a boolean "clean" extra. It posts the
 * notification only when at least 72 hours have passed since the time stored through LauncherPrefs
 * and the foreground package is not a fixed package name. The time is stored only after posting,
 * so the interval counts from the last notification actually shown.
 */
package com.example.floatwindow.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalvaza.launcher3d.Launcher;
import com.jalvaza.launcher3d.LauncherPrefs;
import com.jalvaza.launcher3d.util.AppUtils;
import com.show.hklauncher2.R;

public class CleanupReminder {

	Context context;
	NotificationManager notificationManager;
	Notification notification;

	long lastShownTime;

	boolean enabled = true;

	public CleanupReminder(Context context) {
		this.context = context;
	}

	public void showCleanupReminder() {

		Intent intent = new Intent(context, Launcher.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("clean", true);

		// FLAG_UPDATE_CURRENT with request code 0 reuses one pending intent and refreshes its
		// extras on each call.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.ic_launcher, "手机有点卡啦，点此急救一下吧！",
				System.currentTimeMillis());

		CharSequence title = "手机有点卡啦，点此急救一下吧！";
		CharSequence text = "点此快速清理内存！更流畅，更省电！";

		notification.setLatestEventInfo(context, title, text, pIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		lastShownTime = LauncherPrefs.getCleanMemoryNotify(context);
		long curr = System.currentTimeMillis();

		// at most once every three days
		if (curr - lastShownTime >= 72 * 60 * 60 * 1000) {
			
			String packName =AppUtils.getTopPackageName(context);
			
			if(!"com.show.hklauncher2".equals(packName)){
			
			// A fixed notification id makes a new reminder replace any that is still showing
			// rather than stack beside it.
			notificationManager.notify(179854352, notification);
			// Stored only when shown, so a call skipped because of the foreground app leaves the
			// next call free to try again.
			LauncherPrefs.setCleanMemoryNotify(context, curr);
			}
		}

	}

}
