package com.jalvaza.launcher3d.activity;

import android.app.Activity;

/**
 * The download manager screen, opened from the dock menu and from download notifications.
 */
public class DownloadManagerActivity extends Activity {
}
