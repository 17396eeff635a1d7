/*
 * Holds the workspace's edit-mode flag, which is off until setEditMode turns it on.
 */
package com.jalvaza.launcher3d.ui;

/**
 * The desktop screens; in edit mode screens and items can be rearranged.
 */
public class Workspace {
	private boolean editMode;

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public boolean isEditMode() {
		return editMode;
	}
}
