package com.jalvaza.launcher3d.themes;

import android.app.Activity;

/**
 * The theme and wallpaper screen, opened from the dock menu.
 */
public class ThemeAndWallpaperActivity extends Activity {
}
