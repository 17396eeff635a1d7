/*
 * Background task that POSTs the installed package name as a JSON body to the statistics helper's
 * install-success URL and logs the reply. Every exception is caught and dropped, so a failed
 * report is not logged.
 */
package com.jalvaza.launcher3d.task;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.http.HttpClientHelper;
import com.example.floatwindow.receiver.StatisticsHelper;

/**
 * Background task that reports a successful install.
 * 
 */
public class InstallTask implements BackgroundTask {
	private String packageName;

	public InstallTask(final String packageName) {
		this.packageName = packageName;
	}

	@Override
	public void run() {
		try {
			String url = StatisticsHelper.buildInstallSuccessUrl();
			JSONObject json = new JSONObject();
			json.put("packageName", packageName);
			HttpPost postRequest = new HttpPost(url);
			StringEntity s = new StringEntity(json.toString(), "UTF-8");
			postRequest.setEntity(s);
			HttpResponse response = HttpClientHelper.execute(postRequest);
			// Reading the entity into a string consumes the whole response body before it is
			// logged.
			String str = EntityUtils.toString(response.getEntity());
			DebugLog.log("send install success --- > " + url + " " + str);
		} catch (Exception e) {
		}
	}
}
