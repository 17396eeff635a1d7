/*
 * Installs itself as the default uncaught exception handler and keeps the handler it replaces.
 * Each crash is printed, logged and timed in launcher preferences, and the gap since the previous
 * recorded crash chooses between the kept handler and the launcher's own crash handling.
 */
package com.jalvaza.launcher3d;

import android.content.Context;

import com.jalvaza.launcher3d.util.CrashLogger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    public void install(Context context) {
        this.context = context;
        // This must be read before the set call below, or this handler would be saved as its own
        // fallback.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        CrashLogger.log(ex);
        // The single-pass loop lets break skip handleCrash. With a null context nothing is timed,
        // and handleCrash always runs.
        do {
            if (context != null) {
                long lastCrashTime = LauncherPrefs.getLauncherLastCrashTime(context);
                long nowCrashTime = System.currentTimeMillis();
                LauncherPrefs.setLauncherLastCrashTime(context, nowCrashTime);
                // Zero means no earlier crash was recorded, so the first crash goes to the
                // launcher. Example: a last crash at 10,000 ms and now 50,000 ms gives a gap of
                // 40,000, which is within the 60,000 ms limit.
                if (lastCrashTime != 0) {
                    if (nowCrashTime - lastCrashTime <= 60 * 1000) {
                        // a second crash within a minute goes to the previous handler
                        defaultHandler.uncaughtException(thread, ex);
                        break;
                    }
                }
            }
            Launcher.getInstance().handleCrash();
        } while (false);
    }
}
