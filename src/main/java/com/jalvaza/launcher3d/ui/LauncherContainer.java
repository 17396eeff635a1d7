/*
 * Builds and owns the desktop's parts for one launcher. It initialises GLRuntime with the launcher
 * first, then creates the desktop context, workspace, panel manager and dock menu, passing this
 * container to the parts that take one. post hands work to the launcher's handler.
 */
package com.jalvaza.launcher3d.ui;

import com.jalvaza.launcher3d.Launcher;
import com.jalvaza.launcher3d.view.dock.DesktopContext;
import com.jalvaza.launcher3d.view.dock.DockMenuView;
import com.jalvaza.opengles2.GLRuntime;

/**
 * Root of the launcher's desktop: holds the workspace, the panels and the dock menu, and runs
 * posted UI work on the launcher's main thread.
 */
public class LauncherContainer {

	/** Width of the dock menu in scene units. */
	private static final float DOCK_MENU_SIZE = 3.0f;

	private final Launcher launcher;

	private final DesktopContext desktopContext;

	private final Workspace workspace;

	private final PanelManager panelManager;

	private final DockMenuView dockMenu;

	public LauncherContainer(Launcher launcher) {
		this.launcher = launcher;
		// Kept first, so every part is built after GLRuntime has been given the launcher; new
		// parts belong after this call.
		GLRuntime.init(launcher);
		desktopContext = new DesktopContext(this);
		workspace = new Workspace();
		panelManager = new PanelManager();
		// The dock menu is built with the fixed width constant and a null third argument.
		dockMenu = new DockMenuView(this, DOCK_MENU_SIZE, null);
	}

	public Launcher getLauncher() {
		return launcher;
	}

	public DesktopContext getDesktopContext() {
		return desktopContext;
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public PanelManager getPanelManager() {
		return panelManager;
	}

	public DockMenuView getDockMenu() {
		return dockMenu;
	}

	public void post(Runnable task) {
		// Work posted here runs later on the handler's thread, not inside the caller.
		launcher.getHandler().post(task);
	}
}
