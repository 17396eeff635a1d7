package com.jalvaza.launcher3d.settings;

import android.app.Activity;

/**
 * The launcher effect settings screen, opened from the dock menu.
 */
public class LauncherEffectSetting extends Activity {
}
