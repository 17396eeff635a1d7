/*
 * Overrides nothing, so run behaves exactly as in ScreenEditTask.
 */
package com.jalvaza.launcher3d.view.dock;

/**
 * Follow-up of the widget item, run once the workspace is in edit mode with the widget panel
 * shown: the dock menu fades out as after screen edit.
 */
class WidgetEditTask extends ScreenEditTask {

	WidgetEditTask(DockMenuClickHandler handler) {
		super(handler);
	}
}
