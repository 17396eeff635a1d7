/*
 * Sends the daily "active" statistic when StatisticsHelper.reportDayActiveIfNeeded queues it. run
 * holds a class-wide lock, posts brand, model and screen size, and stores today's date only on a
 * reply with success equal to 1. onReceive does nothing, so only an instance built with the
 * context constructor sends anything.
 */
package com.example.floatwindow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.http.HttpClientHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class QuickLauncherDayactiveTask extends BroadcastReceiver implements
		Runnable {

	Context context;
	/**
	 * Static, so runs queued by several click reports are serialized and each one rechecks the
	 * stored date after the previous one finishes.
	 */
	private static final Object lock = new Object();

	/**
	 * Lets the class be instantiated as a broadcast receiver; context stays null on such an
	 * instance, and run needs a non-null context to read preferences.
	 */
	public QuickLauncherDayactiveTask() {
		
	}

	public QuickLauncherDayactiveTask(Context context) {
		this.context = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

	}

	public void run() {
		synchronized (lock) {
			// A run queued behind one that stored today sends nothing.
			if (!StatisticsHelper.isNewActiveDay(context)) {
				return;
			}
			try {
				

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("machine", StatisticsHelper.getBrand());
				jsonObject.put("type", StatisticsHelper.getModel());
				jsonObject.put("screen", StatisticsHelper.getScreenSize());

				String url = StatisticsHelper
						.buildSearchUrl(StatisticsHelper.NAME_ACTIVE);
				DebugLog.log("send active data:" + jsonObject.toString() + " url="
						+ url);
				HttpPost request = new HttpPost(url);
				request.setEntity(new StringEntity(jsonObject.toString(),
						HTTP.UTF_8));

				HttpResponse res = HttpClientHelper.execute(request);

				HttpEntity responseEntity = res.getEntity();

				String str = EntityUtils.toString(responseEntity);// 显示结果

				DebugLog.log("用户活跃事件 str=" + str);

				JSONObject json = new JSONObject(str);
				int success = json.getInt("success");
				// Any other value leaves the date unsaved, so the next click report queues another
				// attempt on the same day.
				if (success == 1) {
					StatisticsHelper.saveActiveDay(context);
					DebugLog.log("发送活跃数据成功");
				}

			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.log("exception--->" + e.toString());

			}

		}

	}

}
