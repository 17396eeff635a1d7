/*
 * Receives a download's start, each progress step in percent with a message, and its finish
 * message.
 */
package com.jalvaza.launcher3d.model;

/**
 * Told the progress (in percent) of a download, e.g. by the item that shows it.
 */
public interface DownloadObserver {

	void onStart(int progress);

	void onProgress(int progress, String message);

	void onFinish(String message);
}
