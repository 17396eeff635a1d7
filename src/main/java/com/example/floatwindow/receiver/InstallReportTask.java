/*
 * Reports a one-time install event by posting brand, model and screen size as JSON to the install
 * statistic URL. It sets the activated flag in preferences when the reply has success equal to 1.
 * Any other reply or an exception writes the flag as false, so the next reportInstallIfNeeded call
 * queues another attempt.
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
import org.json.JSONObject;

public class InstallReportTask implements Runnable {

	Context context;

	public InstallReportTask(Context context) {
		this.context = context;
	}

	public void run() {
		// A run queued behind one that succeeded sends nothing.
		if (StatisticsHelper.isActivated(context)) {
			return;
		}
		try {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("machine", StatisticsHelper.getBrand());
			jsonObject.put("type", StatisticsHelper.getModel());
			// These values are static fields filled by StatisticsHelper.init and are null before
			// it runs; JSONObject.put with a null value removes the key instead of adding it.
			jsonObject.put("screen", StatisticsHelper.getScreenSize());

			String url = StatisticsHelper
					.buildSearchUrl(StatisticsHelper.NAME_INSTALL);
			DebugLog.log("send install data:" + jsonObject.toString() + " url="
					+ url);
			HttpPost request = new HttpPost(url);
			request.setEntity(new StringEntity(jsonObject.toString(),
					HTTP.UTF_8));

			HttpResponse res = HttpClientHelper.execute(request);

			HttpEntity responseEntity = res.getEntity();

			String str = EntityUtils.toString(responseEntity);// 显示结果
			DebugLog.log("用户激活事件 str=" + str);

			JSONObject json = new JSONObject(str);
			int success = json.getInt("success");
			DebugLog.log("success --- >" + success);
			if (success == 1) {
				StatisticsHelper.markActivated(context);
				DebugLog.log("发送激活成功");
			} else {
				// False is also what isActivated reports when nothing is stored, so the effect is
				// only that later calls keep retrying.
				StatisticsHelper.setActivated(context, false);
			}

		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.log("exception--->" + e.toString());

			StatisticsHelper.setActivated(context, false);
		}
	}

}
