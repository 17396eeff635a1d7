/*
 * Posts one click-report payload as a UTF-8 JSON body to the appclick statistic URL, then reads
 * the integer "success" field of the reply. The payload is either a fresh single click or the
 * backlog kept in shared preferences by StatisticsHelper, and the retried flag tells the two
 * apart. On success, a backlog run trims the entries it sent from the stored array. On a failed
 * reply or any exception, a fresh run appends its entries to the stored backlog so a later report
 * can resend them.
 */
package com.example.floatwindow.receiver;

import android.content.Context;

import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.http.HttpClientHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppClickReportTask implements Runnable {

	Context context;
	/**
	 * True when data was loaded from the stored backlog rather than built for a new click; it
	 * decides whether success trims the store and whether failure appends to it.
	 */
	boolean retried;
	JSONObject data;
	public AppClickReportTask(Context context, JSONObject jsonObject,
			boolean retried) {
		this.context = context;
		this.data = jsonObject;
		this.retried = retried;
	}

	public void run() {

		try {

			String url = StatisticsHelper
					.buildSearchUrl(StatisticsHelper.NAME_APP_CLICK);
			DebugLog.log("send appclick data:" + data.toString() + " url=" + url);
			HttpPost request = new HttpPost(url);
			request.setEntity(new StringEntity(data.toString(), HTTP.UTF_8));

			HttpResponse res = HttpClientHelper.execute(request);

			HttpEntity responseEntity = res.getEntity();

			String str = EntityUtils.toString(responseEntity);// 显示结果
			DebugLog.log("用户点击事件 str=" + str);

			JSONObject json = new JSONObject(str);
			// getInt throws when the field is missing or not numeric, which lands in the catch
			// block and is handled like a network failure.
			int success = json.getInt("success");
			
			if (success == 1) {
				// A sent backlog is dropped from the front of the stored one; entries stored since
				// it was taken stay. A fresh click leaves the stored backlog as it is.
				if (retried) {
					JSONArray rest = new JSONArray();
					JSONArray stored = StatisticsHelper.loadExtraArray(context);
					// Starts at the count just sent: sending 3 entries while the store now holds 5
					// keeps indexes 3 and 4. When the store is empty or unreadable, stored is null
					// and rest stays empty.
					for (int i = data.getJSONArray("data").length(); stored != null && i < stored.length(); i++)
						rest.put(stored.get(i));
					// An empty remainder stores null, which clears the backlog preference.
					StatisticsHelper.saveExtraJson(context, rest.length() == 0 ? null : StatisticsHelper.buildReportPayload(rest));
				}
				DebugLog.log("发送点击数据成功");
			} else {
				DebugLog.log("发送点击数据失败");

				if (!retried) {
 
					// A failed fresh click is appended after whatever is stored, so clicks keep
					// their order; a backlog run is not re-appended because its entries are still
					// in the store.
					JSONArray preJsonArray = StatisticsHelper.loadExtraArray(context);
					preJsonArray = StatisticsHelper.mergeExtraData(preJsonArray,
							data);
					JSONObject freshJsonObject = StatisticsHelper.buildReportPayload(preJsonArray);
					StatisticsHelper.saveExtraJson(context, freshJsonObject);

					
					retried = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

			DebugLog.log("exception --->" + e.toString());
			// Same append as the failed-reply branch; a backlog run skips it because its entries
			// never left the store.
			if (!retried) {
				try {
					JSONArray preJsonArray = StatisticsHelper.loadExtraArray(context);
					preJsonArray = StatisticsHelper.mergeExtraData(preJsonArray,
							data);
					DebugLog.log("jsonarray---->" + preJsonArray.toString());
					
					JSONObject freshJsonObject = StatisticsHelper.buildReportPayload(preJsonArray);
					StatisticsHelper.saveExtraJson(context, freshJsonObject);
					retried = true;

				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

}
