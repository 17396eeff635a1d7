/*
 * Sets the dock menu's alpha straight to 0, then requests a frame so the change is drawn.
 */
package com.jalvaza.launcher3d.view.dock;

/**
 * Follow-up of the screen edit item, run once the workspace is in edit mode: the dock menu fades
 * out.
 */
class ScreenEditTask implements Runnable {
	final DockMenuClickHandler handler;

	ScreenEditTask(DockMenuClickHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.menu.setAlpha(0f);
		handler.menu.requestRender();
	}
}
