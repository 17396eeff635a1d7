/*
 * Android service that turns each start intent into a DownloadInfo and a DownloadTask, runs the
 * task on the launcher's download executor and relays the task's results to DownloadNotifier.
 * Tasks report back through a ResultReceiver whose Handler was made in onCreate, so its results
 * are handled on the service's main thread. taskMap, keyed by URL, stops a second start for the
 * same URL from creating a second task. Bound clients reach the same notifier through
 * DownloadBinder, and openConnection, parseContentRange and getAvailableSpace are package helpers
 * for the task.
 */
package com.jalvaza.launcher3d.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.jalvaza.launcher3d.Launcher;
import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.model.DownloadInfo;
import com.jalvaza.launcher3d.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Started with Launcher.createShortcutIntent: runs a DownloadTask for the file on the launcher's download threads and shows
 * its progress through DownloadNotifier.
 */
public class DownloadService extends Service {

	public interface DownloadListener {
		void onDownloadFinished(DownloadInfo info);
	}

	// 多次重试失败后的任务在此等待
	public static final Object waitLock = new Object();

	// 正在连接下载的地址
	public static final Set<String> runningUrls = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Keyed by download URL, so this service starts at most one task for each URL.
	 */
	final Map<String, DownloadTask> taskMap = new ConcurrentHashMap<String, DownloadTask>();

	/**
	 * Every DownloadInfo accepted by onStartCommand, kept in arrival order.
	 */
	final List<DownloadInfo> downloadList = Collections.synchronizedList(new ArrayList<DownloadInfo>());

	DownloadListener downloadListener;

	DownloadNotifier notifier;

	private ResultReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		notifier = new DownloadNotifier(this);
		receiver = new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle data) {
				// The URL's hashCode serves as the notification id, so every message about one
				// download updates the same notification.
				String url = data.getString("download_key");
				int id = url.hashCode();
				boolean needNotify = data.getBoolean("download_need_notify");
				// Result codes: 40001 opens the notification with the file name and path, 40002
				// updates it with the current and total length, 40003 clears the launcher's
				// downloading flag and finishes it, and 41001 marks it failed; any other code is
				// ignored.
				switch (resultCode) {
				case 40001:
					notifier.startDownload(id, data.getString("download_file_name"), data.getString("download_file_path"), needNotify);
					break;
				case 40002:
					notifier.updateProgress(id, data.getLong("cur_download_length"), data.getLong("download_file_length"), needNotify);
					break;
				case 40003:
					// The launcher may be gone by the time a download ends, hence the null check
					// before its flag is cleared.
					if (Launcher.getInstance() != null)
						Launcher.getInstance().getDownloadHelper().setDownloading(false);
					notifier.finishDownload(id, data.getString("download_file_path"), needNotify);
					break;
				case 41001:
					notifier.failDownload(id, url, needNotify);
					break;
				}
			}
		};
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no URL, so there is nothing to start.
		if (intent == null)
			return START_NOT_STICKY;
		String url = intent.getStringExtra("url");
		// A second request for a URL already in taskMap is logged and dropped, even if its path
		// differs.
		if (taskMap.containsKey(url)) {
			DebugLog.log("already downloading --->" + url);
			return START_NOT_STICKY;
		}
		File file = new File(intent.getStringExtra("path"));
		String folder = file.getParent();
		// The folder is stored relative to external storage: with root /sdcard, the path
		// /sdcard/Download/a.apk gives the folder /Download. A folder outside the root stays
		// absolute.
		String root = Environment.getExternalStorageDirectory().getPath();
		if (folder != null && folder.startsWith(root))
			folder = folder.substring(root.length());
		DownloadInfo info = new DownloadInfo();
		info.url = url;
		info.fileName = file.getName();
		info.folder = folder;
		info.packageName = intent.getStringExtra("packageName");
		// The type extra becomes status, and it is 0 when absent.
		info.status = intent.getIntExtra("type", 0);

		// All the bookkeeping (taskMap, downloadList, runningUrls and the launcher's downloading
		// flag) is done before the task is handed to the executor, so the URL is recorded before
		// the task can run.
		DownloadTask task = new DownloadTask(this, info, receiver);
		taskMap.put(url, task);
		downloadList.add(info);
		runningUrls.add(url);
		Launcher.getInstance().getDownloadHelper().setDownloading(true);
		Launcher.getInstance().getDownloadManager().getExecutor().execute(task);
		return START_NOT_STICKY;
	}

	/**
	 * Handed to a bound screen, so it can register its DownloadCallback or DockItem with the
	 * running service's notifier.
	 */
	public class DownloadBinder extends Binder {
		public DownloadNotifier getNotifier() {
			return notifier;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder, but every binder returns the one notifier created in
		// onCreate.
		return new DownloadBinder();
	}

	HttpURLConnection openConnection(URL url, boolean useProxy) {
		try {
			HttpURLConnection con;
			// With useProxy set and a system default proxy host present, the connection goes
			// through that HTTP proxy on the default port; otherwise it connects directly.
			String host = android.net.Proxy.getDefaultHost();
			if (useProxy && host != null)
				con = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, android.net.Proxy.getDefaultPort())));
			else
				con = (HttpURLConnection) url.openConnection();
			// Connecting and each read time out after 30 seconds.
			con.setConnectTimeout(30000);
			con.setReadTimeout(30000);
			// 302 由 DownloadTask 自己跟随 (带上 Range)
			con.setInstanceFollowRedirects(false);
			return con;
		} catch (IOException e) {
			// On failure the error is logged and null is returned, so callers must check for null.
			DebugLog.log("open connection failed " + e);
			return null;
		}
	}

	// "bytes 0-99/100" -> 100
	long parseContentRange(String contentRange) {
		// Takes the text after the last slash, so "bytes 200-999/1000" gives 1000. If there is no
		// slash, lastIndexOf gives -1 and the whole string is parsed; a total that is not a
		// number, such as "*", throws NumberFormatException.
		return Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1).trim());
	}

	long getAvailableSpace() {
		// Measures free space where downloads can go: external storage when it is mounted,
		// otherwise the app's cache directory. getUsableSpace gives the bytes available to this
		// app.
		File dir = AppUtils.isSdCardMounted() ? Environment.getExternalStorageDirectory() : getCacheDir();
		return dir.getUsableSpace();
	}
}
