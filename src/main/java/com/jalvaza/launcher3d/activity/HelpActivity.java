package com.jalvaza.launcher3d.activity;

import android.app.Activity;

/**
 * The help screen, opened from the dock menu.
 */
public class HelpActivity extends Activity {
}
