/*
 * Builds a plain Dialog whose content is a vertical layout holding the caller's view above a
 * horizontal row of buttons. Buttons can be added before or after setView, because both work on
 * the same row object, which setView reattaches.
 */
package com.jalvaza.launcher3d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The launcher's dialog: a content view with a row of buttons under it.
 */
public class LauncherDialog extends Dialog {

	private LinearLayout root;
	private LinearLayout buttons;

	public LauncherDialog(Context context) {
		super(context);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
	}

	/** Shows view above the button row. */
	public void setView(View view) {
		// Clearing first lets setView be called again: it detaches the old view and the button
		// row, so the row can be added back without already having a parent.
		root.removeAllViews();
		root.addView(view);
		root.addView(buttons);
		setContentView(root);
	}

	public Button setPositiveButton(CharSequence text, View.OnClickListener listener) {
		return addButton(text, listener);
	}

	public Button setNegativeButton(CharSequence text, View.OnClickListener listener) {
		return addButton(text, listener);
	}

	private Button addButton(CharSequence text, View.OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		// Width 0 with weight 1 gives each button an equal share of the row; two buttons take half
		// each.
		buttons.addView(button, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}
}
