/*
 * Background task that asks the statistics helper to report the install for the given launcher;
 * ActivationReportTask queues it once the server confirms activation.
 */
package com.jalvaza.launcher3d.task;

import com.example.floatwindow.receiver.StatisticsHelper;
import com.jalvaza.launcher3d.Launcher;

/**
 * runs after a successful activation: the install is reported to the statistics server too
 */
public class ActivationFollowUpTask implements BackgroundTask {
	private Launcher launcher;

	public ActivationFollowUpTask(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void run() {
		StatisticsHelper.reportInstallIfNeeded(launcher);
	}
}
