package com.jalvaza.launcher3d.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The launcher settings screen, opened from the dock menu for result 15.
 */
public class MyLauncherSettings extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView content = new TextView(this);
		content.setText("桌面设置");
		setContentView(content);
	}
}
