/*
 * Tracks a delayed toast in a static bit field and schedules or removes message code 2000 on the
 * application handler, one second out. Scheduling and posting each set their own bit but send the
 * same code, so either cancel removes messages queued by both. Suppression is a separate bit that
 * only the three suppress methods touch.
 */
package com.jalvaza.launcher3d;

import android.os.Message;

import com.jalvaza.launcher3d.changeicon.util.DebugLog;

public class DelayedToastController {

  private static final int TOAST_SCHEDULED = 1;
  private static final int TOAST_MSG_POSTED = 1 << 5;
  private static final int TOAST_SUPPRESSED = 1 << 4;
  private static int toastFlags;

  public static void init(LauncherApplication application) {

  }
  
  public static final void scheduleToast() {
      toastFlags |= TOAST_SCHEDULED;
      Message msg = LauncherApplication.getHandler().obtainMessage(2000);
      LauncherApplication.getHandler().sendMessageDelayed(msg, 1000);
  }
  
  public static final void cancelToast(boolean in) {
      toastFlags &= ~(TOAST_SCHEDULED | 1 << 1 | 1 << 2 | 1 << 3);
      LauncherApplication.getHandler().removeMessages(2000);
  }
  
  public static final void cancelToastMessage(boolean in) {
      toastFlags = toastFlags & ~TOAST_MSG_POSTED ;
      LauncherApplication.getHandler().removeMessages(2000);
  }
  
  public static boolean isToastScheduled() {
      // Comparing with 1 works because TOAST_SCHEDULED is bit zero. Changing its value would break
      // this test and the one in removePendingToast.
      return (toastFlags & TOAST_SCHEDULED) == 1;
  }
  
  public static final void postToastMessage() {
      toastFlags |= TOAST_MSG_POSTED;
      DebugLog.log("post toast msg");
      final Message msg = LauncherApplication.getHandler().obtainMessage(2000);
      LauncherApplication.getHandler().sendMessageDelayed(msg, 1000);
  }
  
  public static void suppressToast() {
      toastFlags |= TOAST_SUPPRESSED;
  }
  
  public static boolean isToastSuppressed() {
      return (toastFlags & TOAST_SUPPRESSED) == TOAST_SUPPRESSED;
  }
  
  public static void unsuppressToast() {
      toastFlags &= ~TOAST_SUPPRESSED;
  }
  
  static void removePendingToast() {
      // Removes queued messages only when the scheduled or posted bit is set, and leaves the flags
      // themselves unchanged.
      if((toastFlags & TOAST_SCHEDULED) == 1 || (toastFlags & TOAST_MSG_POSTED) == TOAST_MSG_POSTED) {
          DebugLog.log("remove toast msg.");
          LauncherApplication.getHandler().removeMessages(2000);
      }
  }
}
