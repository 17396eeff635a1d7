/*
 * Reports flashlight use with one GET to the statflashlight endpoint, passing the IMEI as a query
 * value, and logs the reply body.
 */
package com.jalvaza.launcher3d.task;

import com.jalvaza.launcher3d.AppInfo;
import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.http.HttpClientHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * reports flashlight usage statistics.
 * 
 */
public class FlashLightStatTask implements BackgroundTask {

	@Override
	public void run() {
		// Every failure is swallowed; nothing is retried or recorded.
		try {
			String url = AppInfo.getServerUrl("statflashlight", "imei",
					AppInfo.getImei());
			HttpGet httpRequest = new HttpGet(url);
			HttpResponse response = HttpClientHelper.execute(httpRequest);
			DebugLog.log("flash light task --- >"
					+ EntityUtils.toString(response.getEntity()));
		} catch (Exception e) {
		}
	}
}
