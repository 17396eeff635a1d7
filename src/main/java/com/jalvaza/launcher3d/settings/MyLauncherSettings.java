package com.jalvaza.launcher3d.settings;

import android.app.Activity;

/**
 * The launcher settings screen, opened from the dock menu for result 15.
 */
public class MyLauncherSettings extends Activity {
}
