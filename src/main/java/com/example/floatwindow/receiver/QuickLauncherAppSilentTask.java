/*
 * Sends at most one "silent" statistic per calendar day. A broadcast with the custom day action or
 * the user-present action starts a thread on this receiver when isNewSilentDay says today has not
 * been stored; the custom action also requires HttpConnectionStatus to report a connection. The
 * thread posts brand, model and screen size. It saves today's date only when the reply has success
 * equal to 1, so a failure leaves the day open for the next broadcast.
 */
package com.example.floatwindow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.http.HttpClientHelper;
import com.jalvaza.launcher3d.http.HttpConnectionStatus;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class QuickLauncherAppSilentTask extends BroadcastReceiver implements
		Runnable {

	Context context;
	/**
	 * Static, so it is shared by every instance: runs started by separate broadcasts go one at a
	 * time, and the recheck inside run sees a date that an earlier run saved.
	 */
	private static final Object lock = new Object();

	@Override
	public void onReceive(Context context, Intent intent) {

		// run reads this field, so it has to be set before the thread is started below.
		this.context = context;

		String action = intent.getAction();
		DebugLog.log("silenttask --- >" + action);
		if (action.equals(StatisticsHelper.ACTION_DAY_SILENT)) {

			if (StatisticsHelper.isNewSilentDay(context)) {

				if (HttpConnectionStatus.getInstance().isAvailable() == false) {
					return;
				}

				Thread t = new Thread(this);
				try {
					t.start();
				} catch (Exception e) {	
					DebugLog.log("exception --- >" + e.toString());
				}

			}
		} else if (action.equals(Intent.ACTION_USER_PRESENT)) {

			if (StatisticsHelper.isNewSilentDay(context)) {

				new Thread(this).start();
			}
		}
	}

	public void run() {
		synchronized (lock) {
			// A run queued behind one that stored today sends nothing.
			if (!StatisticsHelper.isNewSilentDay(context)) {
				return;
			}
			try {

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("machine", Build.BRAND);
				jsonObject.put("type", Build.MODEL);
				// Brand and model come straight from Build here, so they are filled even before
				// StatisticsHelper.init; screen size still depends on init.
				jsonObject.put("screen", StatisticsHelper.getScreenSize());

				String url = StatisticsHelper
						.buildSearchUrl(StatisticsHelper.NAME_SILENT);
				DebugLog.log("send silent data:" + jsonObject.toString()
						+ " url=" + url);
				HttpPost request = new HttpPost(url);
				request.setEntity(new StringEntity(jsonObject.toString(),
						HTTP.UTF_8));

				HttpResponse res = HttpClientHelper.execute(request);

				HttpEntity responseEntity = res.getEntity();

				String str = EntityUtils.toString(responseEntity);// 显示结果

				DebugLog.log("用户静默事件 str=" + str);

				JSONObject json = new JSONObject(str);
				int success = json.getInt("success");
				if (success == 1) {
					StatisticsHelper.saveSilentDay(context);
					DebugLog.log("发送静默数据成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.log("exception--->" + e.toString());
			}

		}

	}

}
