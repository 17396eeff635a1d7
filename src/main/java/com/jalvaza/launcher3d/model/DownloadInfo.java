/*
 * Record of one download's URL, file name, folder, package, byte counts and status, with hooks for
 * a progress observer and a listener. toString renders the stored fields as a JSON object.
 */
package com.jalvaza.launcher3d.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One download: what DownloadService fetches and the download_info table keeps.
 */
public class DownloadInfo {

	public interface Listener {
		void onStart(DownloadInfo info);

		void onProgress(DownloadInfo info, int progress);

		void onComplete(DownloadInfo info);

		void onError(DownloadInfo info);
	}

	public String url;

	public String fileName;

	public String packageName;

	// 相对于存储卡根目录的文件夹
	public String folder;

	/**
	 * Bytes received so far, measured against totalLength.
	 */
	public long currentLength;

	public long totalLength;

	// 1: 已完成/静默下载 (不显示通知)
	public int status;

	public DownloadObserver progressObserver;

	public Listener listener;

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("url", url);
			json.put("fileName", fileName);
			json.put("packageName", packageName);
			json.put("folder", folder);
			json.put("currentLength", currentLength);
			json.put("totalLength", totalLength);
			json.put("status", status);
		} catch (JSONException e) {
		}
		return json.toString();
	}
}
