/*
 * Posts a JSON object holding one packageName to a URL chosen by the caller and logs the reply. It
 * runs as a BackgroundTask, or on a plain thread through StatisticsHelper.reportPackage. The reply
 * is not parsed and any exception is swallowed, so the caller gets no result.
 */
package com.example.floatwindow.receiver;

import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.http.HttpClientHelper;
import com.jalvaza.launcher3d.task.BackgroundTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PackageReportTask implements BackgroundTask {
	
	/**
	 * Both are set once in the constructor; url is used exactly as given, with no query parameters
	 * added.
	 */
	private String url, packageName;
	public PackageReportTask(String url,String packageName){
		this.url = url;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		try{
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("packageName", packageName);
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			HttpResponse httpResponse = HttpClientHelper.execute(httpPost);

			HttpEntity resEntity = httpResponse.getEntity();
			String result = EntityUtils.toString(resEntity);

			DebugLog.log("wgaeta " + jsonObject.toString() +  " url --->" + url + " result --- >" + result);
			}catch(Exception e){
				
			}
	}

}
