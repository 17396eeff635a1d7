/*
 * Scene node for one desktop item; it keeps its container and the ItemInfo it currently shows.
 */
package com.jalvaza.launcher3d.items;

import com.jalvaza.launcher3d.model.ItemInfo;
import com.jalvaza.launcher3d.ui.LauncherContainer;
import com.jalvaza.opengles2.ui.UiNode;

/**
 * A desktop item shown in the launcher's container, bound to the ItemInfo it stands for.
 */
public class ItemView extends UiNode {
	protected final LauncherContainer container;

	protected ItemInfo info;

	public ItemView(LauncherContainer container) {
		this.container = container;
	}

	public void bindInfo(ItemInfo info) {
		// Rebinding keeps the given info object by reference and asks for a redraw, so the node
		// shows the new data.
		this.info = info;
		requestRender();
	}

	public ItemInfo getItemInfo() {
		return info;
	}

	public LauncherContainer getContainer() {
		return container;
	}
}
