/*
 * Adds nothing to ItemView; its constructor just passes the container on to super.
 */
package com.jalvaza.launcher3d.view.widgets.clock;

import com.jalvaza.launcher3d.items.ItemView;
import com.jalvaza.launcher3d.ui.LauncherContainer;

/**
 * The clock widget (item type 10001).
 */
public class ClockWidget extends ItemView {

	public ClockWidget(LauncherContainer container) {
		super(container);
	}
}
