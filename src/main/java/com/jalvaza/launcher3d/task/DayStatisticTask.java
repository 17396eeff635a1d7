/*
 * Uploads feature-use counters from StatConfig to the usenumber endpoint and clears them once the
 * server answers ok. It does this only for one channel id. Each broadcast starts a new thread with
 * a fresh instance. A class-wide running flag keeps runs from overlapping.
 */
package com.jalvaza.launcher3d.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvaza.launcher3d.AppInfo;
import com.jalvaza.launcher3d.Launcher;
import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.config.StatConfig;
import com.jalvaza.launcher3d.http.HttpClientHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DayStatisticTask extends BroadcastReceiver implements
		BackgroundTask {
	/**
	 * Static because every broadcast creates a new instance; only a shared flag can block a second
	 * concurrent run.
	 */
	static boolean running;
	private Context context;

	public DayStatisticTask() {
	}

	public DayStatisticTask(final Context context) {
		this.context = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context != null) {
			// The receiver keeps no context itself; the new instance carries it to run().
			new Thread(new DayStatisticTask(context)).start();
		}
	}

	@Override
	public void run() {
		// Checked and set under one lock, so two broadcasts close together send once.
		synchronized (DayStatisticTask.class) {
			if (running) {
				return;
			}
			running = true;
		}

		try {

			// Instances from onReceive always have a context; this covers the no-argument
			// constructor.
			if (context == null) {
				context = Launcher.getInstance();
			}

			// A null version is taken to mean AppInfo has not been initialised yet in this
			// process.
			if (AppInfo.getVersion() == null) {
				AppInfo.init(context);
			}

			// Counters are uploaded only when the channel id equals this value.
			if (AppInfo.getChannelId().equals("F_A9_xm_004")) {
				String statUrl = AppInfo.getServerUrl("usenumber");
				JSONObject json = new JSONObject();
				json.put("dock_contact",
						StatConfig.getDockContact(context));
				json.put("dock_menu", StatConfig.getDockMenu(context));
				json.put("preview", StatConfig.getPreview(context));
				json.put("save_box", StatConfig.getSaveBox(context));
				json.put("slip_dock", StatConfig.getSlipDock(context));
				json.put("t9_search", StatConfig.getT9Search(context));

				DebugLog.log("before send count --- >"
						+ StatConfig.getDockMenu(context) + " "
						+ json.toString() + " " + statUrl);

				HttpPost postRequest = new HttpPost(statUrl);
				StringEntity s = new StringEntity(json.toString(), "UTF-8");
				postRequest.setEntity(s);
				HttpResponse httpResponse = HttpClientHelper
						.execute(postRequest);
				String str = EntityUtils.toString(httpResponse.getEntity());
				json = new JSONObject(str);
				// Counts are cleared only on an ok message, so after a failed upload they keep
				// growing into the next send.
				if (json.getString("message").equals("ok")) {
					StatConfig.clearCount(context);
				}
				running = false;
			}
		} catch (Exception e) {
			// Any failure, including an unparsable reply, resets the flag so a later broadcast can
			// retry.
			running = false;
		}
	}
}
