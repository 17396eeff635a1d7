/*
 * Owns a fixed pool of three threads that runs download tasks, with an unbounded queue for any
 * further tasks.
 */
package com.jalvaza.launcher3d.download;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Holds the threads that run the launcher's DownloadTasks.
 */
public class DownloadManager {

	private static final int MAX_DOWNLOADS = 3;

	private final ThreadPoolExecutor executor;

	public DownloadManager() {
		executor = new ThreadPoolExecutor(MAX_DOWNLOADS, MAX_DOWNLOADS, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		// Because core threads may time out, all three threads end after 60 idle seconds, so an
		// idle pool holds no threads; a fourth concurrent task waits in the queue.
		executor.allowCoreThreadTimeOut(true);
	}

	public ThreadPoolExecutor getExecutor() {
		return executor;
	}
}
