package com.jalvaza.launcher3d.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The download manager screen, opened from the dock menu and from download notifications.
 */
public class DownloadManagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView content = new TextView(this);
		content.setText("下载管理");
		setContentView(content);
	}
}
