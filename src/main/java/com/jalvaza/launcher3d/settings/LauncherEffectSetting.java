package com.jalvaza.launcher3d.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The launcher effect settings screen, opened from the dock menu.
 */
public class LauncherEffectSetting extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView content = new TextView(this);
		content.setText("桌面特效");
		setContentView(content);
	}
}
