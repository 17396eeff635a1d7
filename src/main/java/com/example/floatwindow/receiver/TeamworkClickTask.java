/*
 * Sends one teamworkclick statistic: brand, model, the given appId and a count of 1, posted as
 * JSON to the URL built by buildSearchUrl. The success field of the reply is only logged; unlike
 * an app click, a failed send is neither retried nor stored.
 */
package com.example.floatwindow.receiver;

import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.http.HttpClientHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TeamworkClickTask implements Runnable {

	/**
	 * Set once in the constructor and sent as the appID field.
	 */
	private int appId;

	public TeamworkClickTask(int appId) {
		this.appId = appId;
	}

	public void run() {

		try {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("machine", StatisticsHelper.getBrand());
			jsonObject.put("type", StatisticsHelper.getModel());
			jsonObject.put("appID", appId);
			jsonObject.put("count", 1);

			// The statistic name is a literal here rather than one of the NAME_ constants in
			// StatisticsHelper.
			String url = StatisticsHelper.buildSearchUrl("teamworkclick");
			DebugLog.log("send teamwork data:" + jsonObject.toString() + " url=" + url);
			HttpPost request = new HttpPost(url);
			request.setEntity(new StringEntity(jsonObject.toString(), HTTP.UTF_8));

			HttpResponse res = HttpClientHelper.execute(request);

			HttpEntity responseEntity = res.getEntity();

			String str = EntityUtils.toString(responseEntity);// 显示结果
			DebugLog.log("用户圆盘事件 str=" + str);

			JSONObject json = new JSONObject(str);
			int success = json.getInt("success");
			if (success == 1) {
				DebugLog.log("发送圆盘方式成功");
			}

		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.log("exception--->" + e.toString());
		}
	}

}
