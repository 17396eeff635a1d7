/*
 * Records which panel id is shown; showing one replaces the last, and the value reads 0 before any
 * panel has been shown.
 */
package com.jalvaza.launcher3d.ui;

/**
 * Shows one of the desktop's panels at a time, by panel id (1002 is the widget panel).
 */
public class PanelManager {
	private int shownPanel;

	public void showPanel(int panelId) {
		shownPanel = panelId;
	}

	public int getShownPanel() {
		return shownPanel;
	}
}
