/*
 * Reacts to the network becoming available by queuing reporting work on the launcher's task
 * scheduler. An activation report is queued if the launcher was never activated, or if it was
 * activated under a different version. When the daily-active check has not run today, two daily
 * statistics broadcasts are armed with the alarm manager and a day-active task is queued five
 * seconds out.
 */
package com.jalvaza.launcher3d;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.task.ActivationReportTask;
import com.jalvaza.launcher3d.task.DayActiveTask;

public class NetworkChangeHandler {

    private boolean initialized = false;
    private Launcher launcher;

    public NetworkChangeHandler(Launcher launcher) {
        this.launcher = launcher;
    }

    public void onNetworkAvailable() {

        DebugLog.log("网络切换为可用");
        boolean isActive = LauncherPrefs.isLauncherActived(launcher);
        DebugLog.log("isActive=" + isActive);
        if (!isActive) {
            launcher.getTaskScheduler().schedule(new ActivationReportTask(), 1000);
        } else {
            String currentActiveVersion = LauncherPrefs
                    .getLauncherActivedVersion(launcher);
            // Any mismatch between the stored activated version and the running version sends the
            // report again, with the constructor flag set to true.
            if (!AppInfo.getVersion().equals(currentActiveVersion)) {
                launcher.getTaskScheduler().schedule(new ActivationReportTask(true), 1000);
            }
        }

        // 检查每日用户活跃信息

        boolean needDayActive = LauncherPrefs.isDayActiveNotToday(launcher);
        DebugLog.log("need dayactive onnetwork" + needDayActive);
        if (needDayActive) {
            Context context = Launcher.getInstance();
            Intent intent = new Intent();
            intent.setAction("com.show.hklauncher2.ACTION_DAY_STATISTICS");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            // Cancelling first drops any alarm already set for this broadcast, so each call
            // restarts the daily cycle from now. The two broadcasts differ by action, so they do
            // not cancel each other even though both use request code 0.
            alarmManager.cancel(pendingIntent);
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);

            Intent intentClick = new Intent();
            intentClick.setAction("com.show.hklauncher2.ACTION_DAY_CLICK_STATISTICS");
            pendingIntent = PendingIntent.getBroadcast(context, 0, intentClick,
                    0);
            alarmManager.cancel(pendingIntent);
            // Unlike the first alarm, this one does not wake the device, and it starts two minutes
            // later (60 * 1000 * 2 = 120,000 ms).
            alarmManager
                    .setRepeating(
                            AlarmManager.ELAPSED_REALTIME,
                            SystemClock.elapsedRealtime() + 60 * 1000 * 2,
                            AlarmManager.INTERVAL_DAY, pendingIntent);

            launcher.getTaskScheduler().schedule(new DayActiveTask(launcher), 5000);
        }

    }
}
