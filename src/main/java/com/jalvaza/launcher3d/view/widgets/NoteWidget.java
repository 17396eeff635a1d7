/*
 * Adds nothing to ItemView: the constructor only hands the container to super.
 */
package com.jalvaza.launcher3d.view.widgets;

import com.jalvaza.launcher3d.items.ItemView;
import com.jalvaza.launcher3d.ui.LauncherContainer;

/**
 * The note widget (item type 10013).
 */
public class NoteWidget extends ItemView {

	public NoteWidget(LauncherContainer container) {
		super(container);
	}
}
