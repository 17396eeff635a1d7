/*
 * Downloads one DownloadInfo URL on a worker thread into a ".tmp" file, resuming from any existing
 * partial file through an HTTP Range header. It reports through the ResultReceiver with code 40001
 * on start, 40002 per chunk, 40003 on completion and 41001 on a final error, and also through
 * info.progressObserver and info.listener. On completion it renames the temp file, updates
 * DownloadService's taskMap and downloadList, and persists info through LauncherModel. Failed
 * attempts are retried; after three in a row the thread waits on DownloadService.waitLock for up
 * to an hour before trying again.
 */
package com.jalvaza.launcher3d.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.text.format.DateUtils;

import com.jalvaza.launcher3d.Launcher;
import com.jalvaza.launcher3d.LauncherModel;
import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.model.DownloadInfo;
import com.jalvaza.launcher3d.http.HttpConnectionStatus;
import com.jalvaza.launcher3d.http.HttpConnectionStatus.ConnectionStatus;
import com.jalvaza.launcher3d.util.AppUtils;
import com.show.hklauncher2.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {

	final DownloadService service;

	/**
	 * Checked before each attempt and each read; clearing it from another thread stops the task
	 * after the current buffer.
	 */
	public boolean running;

	DownloadInfo info = null;

	ResultReceiver receiver;

	public DownloadTask(DownloadService service, DownloadInfo info, ResultReceiver receiver) {
		super();
		this.service = service;
		this.running = true;
		this.info = info;
		this.receiver = receiver;
	}

	public DownloadInfo getInfo() {
		return info;
	}

	@Override
	public void run() {
		DebugLog.log("download1111 file --- >1");
		int retryTimes = 0;
		String url = info.url;
		String fileName = info.fileName;
		String packageName = info.packageName;
		String foldername = info.folder;						
		DebugLog.log("filePath--->" + foldername);
		if (null == foldername)
			foldername = "/jalvaza_download/shangcheng/soft/";
		DebugLog.log("download1111 file --- >1" + foldername);
		// Normalises the folder to a leading and trailing slash, e.g. "apps/soft" becomes
		// "/apps/soft/".
		if (!foldername.startsWith("/")) {
			foldername = "/" + foldername;
		}
		if (!foldername.endsWith("/"))
			foldername = foldername + "/";

		if (fileName == null) {
			DebugLog.log("fileName can't be null");
			return;
		}

		DebugLog.log("download1111 file --- >1" + foldername);

		HttpURLConnection con = null;
		String savePath = "";
		// Without mounted external storage, files go to the root of the service cache dir and the
		// folder is ignored.
		if (AppUtils.isSdCardMounted())
			savePath = Environment.getExternalStorageDirectory().getPath() + foldername;
		else
			savePath = service.getCacheDir().getPath() + "/";
		info.folder = foldername; // 文件路径
		File folder = new File(savePath);
		if (!folder.exists())
			folder.mkdirs();
		// Partial data lives in fileName + ".tmp"; its existing length is the resume offset.
		final File file = new File(savePath + fileName + ".tmp");
		long curLength = 0;
		if (file.exists()) {
			curLength = file.length();
			info.currentLength = curLength;
		}
		// One Bundle is reused for every message, so keys put earlier, such as
		// download_need_notify, stay in later sends.
		Bundle data = new Bundle();
		data.putString("download_file_name", fileName);
		data.putString("download_key", url);
		data.putString("download_packagename", packageName);
		data.putString("download_file_path", savePath + fileName); // 启动下载的任务的时候上报一次 apk 的存放位置

		DebugLog.log("download1111 file --- >" + file.getAbsolutePath() + " " + file.exists() + " " + curLength + "  ");
		// Each pass is one connection attempt; exceptions are caught below, and the loop tries
		// again from the current curLength.
		while (running) {
			RandomAccessFile fileAccess = null;
			InputStream inputStream = null;
			try {
				if (!file.exists())
					file.createNewFile();
				// The "downloading_not_null" preference stays true while a download runs and is
				// cleared on completion once downloadList is empty.
				service.getSharedPreferences("download_preference", Context.MODE_PRIVATE).edit().putBoolean("downloading_not_null", true).commit();
				ConnectionStatus status = HttpConnectionStatus.getConnectionStatus();
				// CMWAP and CTWAP connections are opened through a proxy.
				boolean useProxy = status == ConnectionStatus.CONNECTION_CMWAP || status == ConnectionStatus.CONNECTION_CTWAP;
				con = service.openConnection(new URL(url), useProxy);
				if (con == null) {
					DebugLog.log("当前获取的连接为空");
					return;
				}
				// Requests only the missing tail, e.g. curLength 1048576 sends "bytes=1048576-".
				con.setRequestProperty("RANGE", String.format("bytes=%d-", curLength));

				// "rwd" writes file content synchronously to storage; seeking to curLength appends
				// after the partial data.
				fileAccess = new RandomAccessFile(file, "rwd");
				fileAccess.seek(curLength);
				Process chmod = Runtime.getRuntime().exec("chmod 604 " + file.getAbsolutePath());
				if (chmod.waitFor() == 0) {
					DebugLog.log("chomod success");
				} else
					DebugLog.log("chomod failed");
				con.connect();

				// Follows a 302 at most three more times: count rises on each further 302 or null
				// connection, and the loop stops at the first non-302 reply. Each hop repeats the
				// same Range header.
				if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
					int count = 0;
					while (count < 3 && con != null) {
						con = service.openConnection(new URL(con.getHeaderField("location")), useProxy);
						if (con != null) {
							con.setRequestProperty("RANGE", String.format("bytes=%d-", curLength));
							con.connect();
							if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP)
								count++;
							else
								break;
						} else {
							count++;
						}
					}
					// Leaving the outer loop here ends the task without sending any receiver
					// result.
					if (con == null) { // 重试三次后连接仍为空则结束下载
						DebugLog.log("当前获取的连接为空");
						fileAccess.close();
						break;
					}
				}

				// 服务器忽略 Range 返回整个文件时从头写入
				if (curLength > 0 && con.getResponseCode() == HttpURLConnection.HTTP_OK) {
					curLength = 0;
					fileAccess.setLength(0);
				}
				// Total length comes from the service's parse of Content-Range, then from
				// Content-Length, and is -1 when neither header is present.
				String sizeString = con.getHeaderField("Content-Range");
				long length;
				if (sizeString != null)
					length = service.parseContentRange(sizeString);
				else {
					sizeString = con.getHeaderField("Content-Length");
					if (sizeString != null)
						length = Long.valueOf(sizeString);
					else
						length = -1;
				}
				DebugLog.log("curLength--->" + curLength);
				data.putLong("cur_download_length", curLength);
				data.putLong("download_file_length", length);
				data.putString("download_key", url);
				// download_need_notify is put only when status is not 1.
				if (info.status != 1) // 通知栏显示
					data.putBoolean("download_need_notify", true);
				receiver.send(40001, data);
				if (info.progressObserver != null)
					info.progressObserver.onStart((int) (curLength * 100 / length));

				if (info.listener != null)
					info.listener.onStart(info);
				info.totalLength = length;

				LauncherModel.updateDownloadInfo(service, info);
				// Reads in 512 KB chunks.
				byte buffer[] = new byte[512 * 1024];
				inputStream = new BufferedInputStream(con.getInputStream());
				int readLength = 0;
				DebugLog.log("download file --- >" + file.getAbsolutePath() + " " + file.exists() + " " + curLength + "  " + length);
				// Ends when the stream is exhausted or running is cleared; a stream that ends
				// short leaves curLength below length, and the outer loop reconnects from there.
				while ((readLength = inputStream.read(buffer)) != -1 && running) {
					if (info.status == 1) {
						// 移动网络下读到的数据不写入, 也不再读取: 按失败重试, 之后从 curLength 续传
							if (!HttpConnectionStatus.getConnectionStatus().isMobile()) {
								fileAccess.write(buffer, 0, readLength);
								curLength += readLength;
								fileAccess.seek(curLength);
								info.currentLength = curLength;
								data.putLong("cur_download_length", curLength);
								data.putLong("download_file_length", length);
								if (info.status != 1)
									data.putBoolean("download_need_notify", true);
								// Percentages are integer math, e.g. 3,145,728 of 12,582,912 bytes
								// gives 25.
								receiver.send(40002, data);
								if (info.progressObserver != null)
									info.progressObserver.onProgress((int) (curLength * 100 / length), null);
								if (info.listener != null)
									info.listener.onProgress(info, (int) (curLength * 100 / length));
							} else
								throw new IOException("mobile network");
					} else {
						fileAccess.write(buffer, 0, readLength);
						curLength += readLength;
						fileAccess.seek(curLength);
						info.currentLength = curLength;
						data.putLong("cur_download_length", curLength);
						data.putLong("download_file_length", length);
						if (info.status != 1)
							data.putBoolean("download_need_notify", true);
						receiver.send(40002, data);
						if (info.progressObserver != null)
							info.progressObserver.onProgress((int) (curLength * 100 / length), null);
						if (info.listener != null)
							info.listener.onProgress(info, (int) (curLength * 100 / length));
					}

				}
				inputStream.close();
				con.disconnect();
				fileAccess.close();

				// With length -1 this always holds, so a stream of unknown size counts as complete
				// once it ends.
				if (curLength >= length) {
					// Deletes any earlier file with the final name so the rename can take its
					// place.
					File newFile = new File(savePath + fileName);
					if (newFile.exists())
						newFile.delete();
					file.renameTo(newFile);
					if (info.progressObserver != null)
						info.progressObserver.onFinish(null);
					if (info.listener != null)
						info.listener.onComplete(info);
					data.putString("download_file_path", newFile.getAbsolutePath());
					if (info.status != 1)
						data.putBoolean("download_need_notify", true);

					// Replaces info.packageName with the package read from the downloaded file
					// when it parses as an APK.
					ApplicationInfo appinfo = AppUtils.getApkInfo(newFile.getAbsolutePath(), service);
					if (appinfo != null)
						info.packageName = appinfo.packageName;
					data.putString("download_downloadinfo", info.toString());
					receiver.send(40003, data);
					// Hands the finished info to downloadListener when one is set; otherwise
					// removes it from downloadList directly. The preference flag is cleared only
					// when the list is then empty.
					service.taskMap.remove(info.url);
					if (service.downloadListener != null)
						service.downloadListener.onDownloadFinished(info);
					else
						service.downloadList.remove(info);
					{
						if (service.downloadList.size()==0)
							service.getSharedPreferences("download_preference", Context.MODE_PRIVATE).edit().putBoolean("downloading_not_null", false).commit();
					}

					// Persists status 1 for this download before leaving the loop.
					info.status = 1;
					LauncherModel.updateDownloadInfo(service, info);										
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Shows a no-space toast for an IOException when the service reports no available
				// space.
				if (e instanceof IOException) {
					if (service.getAvailableSpace() <= 0) {
						Launcher.getInstance().showToast(R.string.no_space_todownload);
					}
				}
				retryTimes++;
				DebugLog.log(e.toString() + "");
				// After the third consecutive failure the counter resets and the thread waits on
				// waitLock for up to an hour; a notify on that lock wakes it early. If it is
				// interrupted, it sends 41001 with the exception message, clears the helper's
				// downloading state, calls onError and stops.
				if (retryTimes > 2) {
					retryTimes = 0;
					synchronized (DownloadService.waitLock) {
						try {
							DebugLog.log("wait... " + con);
							if (con != null) {
								con.disconnect();
							}
							DownloadService.waitLock.wait(DateUtils.HOUR_IN_MILLIS);
							DebugLog.log("wait ok....");
						} catch (InterruptedException e1) {
							e1.printStackTrace();
							if (info.status != 1)
								data.putBoolean("download_need_notify", true);
							data.putString("download_exception_desc", Launcher.getInstance().getString(R.string.download_internet_exception) + e.getMessage());
							receiver.send(41001, data);
							Launcher.getInstance().showToast(R.string.download_internet_exception);
							Launcher.getInstance().getDownloadHelper().setDownloading(false);
							if (info.listener != null)
								info.listener.onError(info);
							break;
						}
					}
				}
			} finally {
				try {
					if (inputStream != null)
						inputStream.close();
					if (fileAccess != null)
						fileAccess.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (con != null) {
					con.disconnect();
				}
				// Runs after every attempt, including ones that will be retried, so the url leaves
				// runningUrls each time.
				DownloadService.runningUrls.remove(url);
			}
		}
		Launcher launcher = Launcher.getInstance();
		if (launcher != null)
			DebugLog.log("11结束下载" + launcher.getDownloadManager().getExecutor().getActiveCount());
	}
}
