/*
 * Callbacks for the stages of one download: start, progress, completion and failure.
 */
package com.jalvaza.launcher3d.download;

/**
 * Told by DownloadNotifier how one download goes.
 */
public interface DownloadCallback {

	void onStart();

	void onProgress(int progress);

	void onComplete();

	void onFailed();
}
