/*
 * Fetches the recommendation list into the shared static items list, skipping apps already
 * installed. run() first clears items and hasItems, then parses each entry into a RecommendItem.
 * The listener is called after each added item. The static loading flag stops overlapping runs and
 * is reset on success and on failure.
 */
package com.jalvaza.launcher3d.task;

import android.content.Context;

import com.jalvaza.launcher3d.AppInfo;
import com.jalvaza.launcher3d.Launcher;
import com.jalvaza.launcher3d.activity.UpdateListener;
import com.jalvaza.launcher3d.model.RecommendItem;
import com.jalvaza.launcher3d.http.HttpClientHelper;
import com.jalvaza.launcher3d.util.AppUtils;
import com.jalvaza.launcher3d.changeicon.util.DebugLog;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * http request for a list of recommended files.
 * 
 * @see RecommendItem
 */
public class RecommendTask implements BackgroundTask {

	private UpdateListener listener;

	/**
	 * These statics are shared by all instances, so readers see whatever the latest run has
	 * loaded.
	 */
	public static boolean loading;
	public static ArrayList<RecommendItem> items = new ArrayList<RecommendItem>();
	public static boolean hasItems;

	/**
	 * A null context falls back to the launcher; a null listener is not told.
	 */
	public RecommendTask(Context context, UpdateListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void run() {
		if (loading) {
			return;
		}
		loading = true;
		try {
			// Cleared before the request; if a later entry fails, items keeps what was added but
			// hasItems is set false.
			items.clear();
			hasItems = false;
			String url = AppInfo.getServerUrl("recommendlist");
			HttpGet httpRequest = new HttpGet(url);
			HttpResponse response = HttpClientHelper.execute(httpRequest);

			String str = EntityUtils.toString(response.getEntity());
			JSONObject json = new JSONObject(str);
			JSONArray list = json.getJSONArray("list");
			String packageName;
			JSONObject item;
			for (int i = 0; i < list.length(); i++) {
				item = list.getJSONObject(i);
				packageName = item.getString("packageName");
				boolean installed = false;
				// A null context falls back to the launcher instance for the installed check.
				if (context != null) {
					installed = AppUtils.isAppInstalled(context, packageName);
				} else {
					installed = AppUtils.isAppInstalled(Launcher.getInstance(),
							packageName);
				}
				if (installed) {
					continue;
				}
				// Each of these keys must exist; a missing one throws and ends the whole loop.
				int id = item.getInt("id");
				int classId = item.getInt("class_id");
				String fileSize = item.getString("file_size");
				int order = item.getInt("order");
				int status = item.getInt("status");
				int downloadId = item.getInt("download_id");
				String icoUrl = item.getString("icoUrl");
				String downUrl = item.getString("downUrl");
				String name = item.getString("name");
				int type = item.getInt("type");
				items.add(new RecommendItem(name, downUrl, null, icoUrl, type,
						packageName));
				hasItems = true;
				// Called once per added item rather than once at the end, so the listener may
				// update several times per load.
				if (listener != null) {
					listener.onUpdate();
				}
				loading = false;
			}
			loading = false;
		} catch (Exception e) {
			hasItems = false;
			e.printStackTrace();
			DebugLog.log("recommendlist str --- >" + e.toString());
			loading = false;
		}
	}

	/**
	 * Set only in the constructor; may be null, which run() handles.
	 */
	private Context context;
}
