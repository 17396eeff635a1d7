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
			items.clear();
			hasItems = false;
			String url = AppInfo.getServerUrl("recommendlist");
			HttpGet httpRequest = new HttpGet(url);
			HttpResponse response = HttpClientHelper.execute(httpRequest);

			String str = EntityUtils.toString(response.getEntity());
			JSONObject json = new JSONObject(str);
			JSONArray jsons = json.getJSONArray("list");
			String packageName;
			JSONObject e;
			for (int i = 0; i < jsons.length(); i++) {
				e = jsons.getJSONObject(i);
				packageName = e.getString("packageName");
				boolean install = false;
				if (context != null) {
					install = AppUtils.isAppInstalled(context, packageName);
				} else {
					install = AppUtils.isAppInstalled(Launcher.getInstance(),
							packageName);
				}
				if (install) {
					continue;
				}
				int id = e.getInt("id");
				int classId = e.getInt("class_id");
				String fileSize = e.getString("file_size");
				int order = e.getInt("order");
				int status = e.getInt("status");
				int downloadId = e.getInt("download_id");
				String icoUrl = e.getString("icoUrl");
				String downUrl = e.getString("downUrl");
				String name = e.getString("name");
				int type = e.getInt("type");
				items.add(new RecommendItem(name, downUrl, null, icoUrl, type,
						packageName));
				hasItems = true;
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

	private Context context;
}
