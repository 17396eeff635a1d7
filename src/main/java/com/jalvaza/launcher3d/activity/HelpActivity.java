package com.jalvaza.launcher3d.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The help screen, opened from the dock menu.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView content = new TextView(this);
		content.setText("帮助");
		setContentView(content);
	}
}
