/*
 * A launcher dialog that adds nothing to LauncherDialog; callers supply the view and the buttons
 * through its methods.
 */
package com.jalvaza.launcher3d.dialog;

import android.content.Context;

/**
 * A launcher dialog whose caller sets the whole content view, buttons included.
 */
public class CustomDialog extends LauncherDialog {

	public CustomDialog(Context context) {
		super(context);
	}
}
