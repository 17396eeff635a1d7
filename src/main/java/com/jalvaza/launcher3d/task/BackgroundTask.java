package com.jalvaza.launcher3d.task;

/**
 * A task run on a background thread or on the launcher's task executor.
 */
public interface BackgroundTask extends Runnable {
}
