package com.jalvaza.launcher3d.themes;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The theme and wallpaper screen, opened from the dock menu.
 */
public class ThemeAndWallpaperActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView content = new TextView(this);
		content.setText("主题壁纸");
		setContentView(content);
	}
}
