/*
 * Stores the onWorkspace flag once in a final field; apart from that, it is an ItemView built on
 * the given container.
 */
package com.jalvaza.launcher3d.weather;

import com.jalvaza.launcher3d.items.ItemView;
import com.jalvaza.launcher3d.ui.LauncherContainer;

/**
 * The weather widget (item type 10018); onWorkspace tells that it stands on a desktop screen.
 */
public class WeatherWidget extends ItemView {
	private final boolean onWorkspace;

	public WeatherWidget(LauncherContainer container, boolean onWorkspace) {
		super(container);
		this.onWorkspace = onWorkspace;
	}
}
