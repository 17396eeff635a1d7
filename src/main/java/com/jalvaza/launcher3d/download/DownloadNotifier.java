/*
 * Tracks each download by an integer id and mirrors its progress into a status-bar notification,
 * an optional home-screen DockItem and an optional DownloadCallback. startDownload registers the
 * id, its title and save path, and builds the notification. updateProgress writes into that same
 * notification field, so it needs a prior startDownload. finishDownload and failDownload detach
 * the DockItem, cancel the notification, fire the callback once and drop it. finishDownload also
 * routes the finished file to installation or to the launcher's download helper.
 */
package com.jalvaza.launcher3d.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalvaza.launcher3d.Launcher;
import com.jalvaza.launcher3d.activity.DownloadManagerActivity;
import com.jalvaza.launcher3d.themes.ThemeConfig;
import com.jalvaza.launcher3d.util.AppUtils;
import com.jalvaza.launcher3d.view.DockItem;
import com.show.hklauncher2.R;

import java.io.File;
import java.util.HashMap;

//只实现 实时进度   以及下载 安装过程中取消通知 
@SuppressLint("UseSparseArrays")
public class DownloadNotifier {

	/**
	 * Holds only the notification built by the latest startDownload; every id shares it, and
	 * updateProgress edits it in place.
	 */
	private Notification notification;

	private NotificationManager notificationManager;

	private Context context;

	private HashMap<Integer, String> savePaths = new HashMap<Integer, String>();

	/**
	 * An id's presence here marks it as started, so a second startDownload for the same id returns
	 * false and builds nothing.
	 */
	private HashMap<Integer, Notification> notifications = new HashMap<Integer, Notification>();
	// 每一个下载的文件的名称
	private HashMap<Integer, String> titles = new HashMap<Integer, String>();

	// 每一个下载任务与主屏项目的均映射 (下载进度显示到主屏上)
	private HashMap<Integer, DockItem> progressViews = new HashMap<Integer, DockItem>();

	private HashMap<Integer, DownloadCallback> listeners = new HashMap<Integer, DownloadCallback>();

	/**
	 * A nonzero value makes finishDownload pass the finished path to the launcher's download
	 * helper and then reset it to 0.
	 */
	private int activeId = 0;

	private static String BUTTON_DELETE_THREAD_KEY = "button_delete_download_thread";

	private String savePath;

	public DownloadNotifier(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void removeListener(int id) {
		listeners.remove(id);
	}

	public void updateProgress(int id, long current, long length, boolean needNotify) {
		// Multiplies before dividing so integer math keeps precision, e.g. current 2,500,000 of
		// length 10,000,000 gives 25.
		int progress = (int) (100 * current / length);
		String title = titles.get(id);
		DockItem dockItem = progressViews.get(id);
		// Touches the dock item only on multiples of 5 percent, e.g. 25 becomes 0.25f.
		if (dockItem != null && progress % 5 == 0)
			dockItem.setDownloadProgress(progress / 100f);

		RemoteViews progressView = new RemoteViews(context.getPackageName(), R.layout.notification_download_progress);
		progressView.setProgressBar(R.id.notification_download_progressbar, 100, progress, false);
		progressView.setTextViewText(R.id.notification_download_text, String.format("正在下载%s %d%%", title, progress));
		Intent clickIntent = new Intent();
		// If no Launcher instance exists, a click opens the launcher's main activity in a new
		// task; otherwise it opens DownloadManagerActivity with "which" set to 1.
		if (Launcher.getInstance() == null) {
			clickIntent.setAction("android.intent.action.MAIN");
			clickIntent.setClassName("com.show.hklauncher2", "com.jalvaza.launcher3d.Launcher");
			clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			clickIntent = new Intent(context, DownloadManagerActivity.class);
			clickIntent.putExtra("which", 1);
		}
		// Sets the default content first; contentView is then replaced by the progress layout, and
		// FLAG_NO_CLEAR keeps the user from swiping it away.
		notification.setLatestEventInfo(context, title + context.getString(R.string.download_complete), context.getString(R.string.download_click_to_install), PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.contentView = progressView;
		// With needNotify false, the dock item and callback still update, but nothing is posted.
		if (needNotify)
			notificationManager.notify(id, notification);

		DownloadCallback callback = listeners.get(id);
		if (callback != null)
			callback.onProgress(progress);
	}

	public void setListener(int id, DownloadCallback callback) {
		listeners.put(id, callback);
	}

	public void setProgressView(int id, DockItem dockItem) {

		progressViews.put(id, dockItem);

	}

	public void finishDownload(int id, String path, final boolean needInstall) {
		DockItem dockItem = progressViews.get(id);
		if (dockItem != null) {
			dockItem.setDownloadState(false, context);
			dockItem.refreshIcon();
		}
		progressViews.remove(id);
		// ".brt" paths are themes and are never installed as apps. A theme goes to the download
		// helper only while ThemeConfig.pendingApply is set, and the flag is cleared first so that
		// happens once.
		if (needInstall && !path.endsWith(".brt")) {
			AppUtils.installApk(context, new File(path));
			// 区分主题还是软件
		} else if (path.endsWith(".brt") && ThemeConfig.pendingApply) {
			ThemeConfig.pendingApply = false;
			Launcher.getInstance().getDownloadHelper().onFileDownloaded(path);
		}
		if (notification != null) // 有通知; 兼容
			notificationManager.cancel(id);
		// A set activeId hands the path to the download helper here, in addition to any theme
		// handoff above.
		if (activeId != 0) {
			Launcher.getInstance().getDownloadHelper().onFileDownloaded(path);
			activeId = 0;
		}
		DownloadCallback callback = listeners.get(id);
		if (callback != null) {
			callback.onComplete();
			removeListener(id);
		}
	}

	/**
	 * Always drops the id's existing listener; the id becomes the active one only when
	 * needListener is true.
	 */
	public void setActiveId(int id, boolean needListener) {
		removeListener(id);
		if (needListener)
			activeId = id;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public boolean startDownload(int id, String title, String savePath, boolean needNotify) {
		if (notifications.containsKey(id))
			return false;

		notification = new Notification(R.drawable.notification_icon, context.getString(R.string.download_start), System.currentTimeMillis());
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_download_progress);
		contentView.setProgressBar(R.id.notification_download_progressbar, 100, 0, false);
		contentView.setTextViewText(R.id.notification_download_text, String.format("开始下载%s:%d%%", title, 0));

		Intent intent = new Intent();
		notification.contentView = contentView;
		// Uses an empty intent with request code 1001, so a click on a just-started download does
		// nothing specific.
		notification.contentIntent = PendingIntent.getActivity(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (needNotify)
			notificationManager.notify(id, notification);
		savePaths.put(id, savePath);
		notifications.put(id, notification);

		titles.put(id, title);
		DownloadCallback callback = listeners.get(id);
		if (callback != null)
			callback.onStart();
		return true;
	}

	public void failDownload(int id, String url, boolean needNotify) {
		progressViews.remove(id);
		if (notification != null)
			notificationManager.cancel(id);
		DownloadCallback callback = listeners.get(id);
		if (callback != null) {
			callback.onFailed();
			removeListener(id);
		}
	}
}
