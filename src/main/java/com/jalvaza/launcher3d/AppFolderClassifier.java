package com.jalvaza.launcher3d;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.SparseArray;

import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.model.FolderInfo;
import com.jalvaza.launcher3d.http.HttpClientHelper;
import com.show.hklauncher2.R;

import java.util.HashSet;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自动分类app类
 * 
 *
 */
final class AppFolderClassifier implements Runnable{
	
	final Context context;
	
	AppFolderClassifier(Context context){
		this.context = context;
	}

	/**
	 * Runs the one-time automatic classification: sends the launcher packages to the server,
	 * records a category for each, and then creates the desktop folders in the finally block.
	 */
	@Override
	public void run() {
		
		// The flag is set only after the server response has been fully processed, so a failed run
		// is retried the next time.
		if (LauncherPrefs.isAppsClassified(this.context)) {
			
			return;
			
		}
		
		// Holds the number of apps per category id; the finally block uses these counts to decide
		// which folders to create.
		SparseArray<Integer> map = new SparseArray<Integer>();
		
		WifiManager wifi_service = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifi_service.getConnectionInfo();
		DebugLog.log("当前网速："+wifiinfo.getLinkSpeed());
		PackageManager packageManager = this.context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
		JSONObject jsonObject = new JSONObject();
		JSONArray pkgArray = null;
		// Removes duplicate packages that have several launcher activities; after the response
		// loop it holds only the packages the server did not return.
		HashSet<String> pkgSet = new HashSet<String>();
		try {
			pkgArray = new JSONArray();
			int size = resolveInfos.size();
			for (int i = 0; i < size; i++) {
				ResolveInfo resolveInfo = resolveInfos.get(i);
				if (!pkgSet.contains(resolveInfo.activityInfo.packageName)) {
					pkgSet.add(resolveInfo.activityInfo.packageName);
					JSONObject jsonObject2 = new JSONObject();
					jsonObject2.put("p", resolveInfo.activityInfo.packageName);
					pkgArray.put(jsonObject2);
				}

			}
			jsonObject.put("all", 1);
			jsonObject.put("data", pkgArray);
			String url = AppInfo.buildUrl(new String[0]);
			HttpPost httpPost = new HttpPost(url);
			StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
			httpPost.setEntity(stringEntity);
			org.apache.http.HttpResponse response = HttpClientHelper.execute(httpPost);
			org.apache.http.HttpEntity entity = response.getEntity();
			// 得到服务器响应内容
			String result = EntityUtils.toString(entity);
			JSONObject resultObject = new JSONObject(result);
			
			JSONArray appsArray = resultObject.getJSONArray("data");
			
				int length = appsArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject2 = appsArray.getJSONObject(i);
					String pkg = jsonObject2.getString("p");
					// The category arrives as a string; a non-numeric value throws here and ends
					// in the catch block.
					int c = Integer.parseInt(jsonObject2.getString("c"));
					// Removing the package leaves only unclassified packages for the
					// default-category loop below.
					pkgSet.remove(pkg);
					LauncherModel.appCategories.put(pkg, c);
					Integer count = map.get(c);
					if (count == null) {
						map.put(c, 1);
					} else {
						map.put(c, ++count);
					}
					LauncherModel.usedCategories.add(c);
					
				}
				
				// 服务器未返回分类的应用归入默认分类 12
				for(String str : pkgSet){
					
					LauncherModel.usedCategories.add(12);
					
					LauncherModel.appCategories.put(str, 12);
					
					Integer countInteger = map.get(12);
					
					if (countInteger == null) {
						map.put(12, 1);
					}else {
						map.put(12, ++countInteger);
					}
				}
			
				// Only reached when the whole response was handled; any exception above leaves the
				// flag false.
				LauncherPrefs.setAppsClassified(this.context, true);//已经自动分类完成 
			
		} catch (Exception e) {
			// Drops partial results, so the finally block finds no used categories and creates no
			// folders.
			LauncherModel.appCategories.clear();
			LauncherModel.usedCategories.clear();
			DebugLog.log("calssified over exception --- > "+e.toString());
		}finally{
			
			// Runs on both success and failure. The folder titles are picked by category with a
			// fixed index, while screen-2 positions follow creation order.
			String[] titles = this.context.getResources().getStringArray(R.array.default_folder_names);
			
			// Cell numbers in a four-column grid, for example 16 gives gridX 0 and gridY 4, and 13
			// gives gridX 1 and gridY 3. There are eight entries, and at most seven folders go to
			// screen 2, so titleIndex stays in range.
			int[] positionTmp = new int []{16,17,18,19,12,13,14,15};
			
			int titleIndex = 0;
			
			// Categories 1 and 2 share one folder. It is created only if together they hold more
			// than one app; otherwise both ids are removed from usedCategories.
			if (LauncherModel.usedCategories.contains(1) || LauncherModel.usedCategories.contains(2)) {
				
				int count1 = LauncherModel.getCategoryCount(map, 1);
				
				int count2 = LauncherModel.getCategoryCount(map, 2);
				
				if (count1 + count2 > 1) {
					
					// titleIndex is still 0 here, so this folder always takes title 0 and cell 16.
					FolderInfo propertyInfo = new FolderInfo(titles[titleIndex],2);
					
					propertyInfo.id = -1;
					
					propertyInfo.container = -100L;
					
					propertyInfo.screen = 2;
					
					propertyInfo.gridX = positionTmp[titleIndex] % 4;
					
					propertyInfo.gridY = positionTmp[titleIndex] / 4;
					
					propertyInfo.spanX = 1;
					propertyInfo.spanY = 1;
					
					propertyInfo.folderType = 1;
					
					propertyInfo.cellX = 1000;
					
					propertyInfo.cellY = 1000;
					
					titleIndex++;
					
					LauncherModel.addItemToDatabase(this.context, propertyInfo, propertyInfo.container, propertyInfo.screen,propertyInfo.cellX, propertyInfo.cellY, false);
					
				}else {
					LauncherModel.usedCategories.remove(1);
					LauncherModel.usedCategories.remove(2);
				}
				
				DebugLog.log("add to folder count --- >"+count1+" "+count2);
				
			}
			
			// Categories 7 and 9 share the tools folder. It goes to screen 1 at the fixed cell
			// (3,0) and does not advance titleIndex.
			if (LauncherModel.usedCategories.contains(7) || LauncherModel.usedCategories.contains(9)) {
				
				int count1 = LauncherModel.getCategoryCount(map, 7);
				
				int count2 = LauncherModel.getCategoryCount(map, 9);
				
				if (count1 + count2 > 1) {
					
					FolderInfo toolsInfo = new FolderInfo(titles[1],2);
					
					toolsInfo.id = -1;
					
					toolsInfo.container = -100L;
					
					toolsInfo.screen = 1;
					
					toolsInfo.gridX = 3;
					
					toolsInfo.gridY = 0;
					
					toolsInfo.spanX = 1;
					toolsInfo.spanY = 1;
					
					toolsInfo.folderType = 2;
					
					toolsInfo.cellX = 1000;
					
					toolsInfo.cellY = 1000;
					
					LauncherModel.addItemToDatabase(this.context, toolsInfo, toolsInfo.container, toolsInfo.screen,toolsInfo.cellX, toolsInfo.cellY, false);
				}else {
					
					LauncherModel.usedCategories.remove(7);
					LauncherModel.usedCategories.remove(9);
					
				}
				
			}
			
			if (LauncherModel.usedCategories.contains(3) || LauncherModel.usedCategories.contains(4)) {
				
				int count1 = LauncherModel.getCategoryCount(map, 3);
				
				int count2 = LauncherModel.getCategoryCount(map, 4);
				
				if (count1 + count2 > 1) {
					
					FolderInfo propertyInfo = new FolderInfo(titles[2],2);
					
					propertyInfo.id = -1;
					
					propertyInfo.container = -100L;
					
					propertyInfo.screen = 2;
					
					// If the 1/2 folder was skipped, this folder takes cell 16 instead of 17.
					propertyInfo.gridX = positionTmp[titleIndex] % 4;
					
					propertyInfo.gridY = positionTmp[titleIndex] / 4;
					
					propertyInfo.spanX = 1;
					propertyInfo.spanY = 1;
					
					propertyInfo.folderType = 3;
					
					propertyInfo.cellX = 1000;
					
					propertyInfo.cellY = 1000;
					
					titleIndex++;
					
					LauncherModel.addItemToDatabase(this.context, propertyInfo, propertyInfo.container, propertyInfo.screen,propertyInfo.cellX, propertyInfo.cellY, false);
					
				}else {
					LauncherModel.usedCategories.remove(3);
					LauncherModel.usedCategories.remove(4);
				}
				
			}
			
				if (LauncherModel.usedCategories.contains(10) || LauncherModel.usedCategories.contains(11)) {
				
				int count1 = LauncherModel.getCategoryCount(map, 10);
				
				int count2 = LauncherModel.getCategoryCount(map, 11);
				
				if (count1 + count2 > 1) {
					
					FolderInfo propertyInfo = new FolderInfo(titles[3],2);
					
					propertyInfo.id = -1;
					
					propertyInfo.container = -100L;
					
					propertyInfo.screen = 2;
					
					propertyInfo.gridX = positionTmp[titleIndex] % 4;
					
					propertyInfo.gridY = positionTmp[titleIndex] / 4;
					
					propertyInfo.spanX = 1;
					propertyInfo.spanY = 1;
					
					propertyInfo.folderType = 4;
					
					propertyInfo.cellX = 1000;
					
					propertyInfo.cellY = 1000;
					
					titleIndex++;
					
					LauncherModel.addItemToDatabase(this.context, propertyInfo, propertyInfo.container, propertyInfo.screen,propertyInfo.cellX, propertyInfo.cellY, false);
					
				}else {
					LauncherModel.usedCategories.remove(10);
					LauncherModel.usedCategories.remove(11);
				}
				
			}
			
			// A category with its own folder still needs more than one app; otherwise the id is
			// removed.
			if (LauncherModel.usedCategories.contains(5)) {
				
				int count1 = LauncherModel.getCategoryCount(map, 5);
				
				if (count1 > 1) {
					
					FolderInfo propertyInfo = new FolderInfo(titles[4],2);
					
					propertyInfo.id = -1;
					
					propertyInfo.container = -100L;
					
					propertyInfo.screen = 2;
					
					propertyInfo.gridX = positionTmp[titleIndex] % 4;
					
					propertyInfo.gridY = positionTmp[titleIndex] / 4;
					
					propertyInfo.spanX = 1;
					propertyInfo.spanY = 1;
					
					propertyInfo.folderType = 5;
					
					propertyInfo.cellX = 1000;
					
					propertyInfo.cellY = 1000;
					
					titleIndex++;
					
					LauncherModel.addItemToDatabase(this.context, propertyInfo, propertyInfo.container, propertyInfo.screen,propertyInfo.cellX, propertyInfo.cellY, false);
					
				}else {
					LauncherModel.usedCategories.remove(5);
				}
				
			}
			
			if (LauncherModel.usedCategories.contains(6)) {
				
				int count1 = LauncherModel.getCategoryCount(map, 6);
				
				if (count1 > 1) {
					
					FolderInfo propertyInfo = new FolderInfo(titles[5],2);
					
					propertyInfo.id = -1;
					
					propertyInfo.container = -100L;
					
					propertyInfo.screen = 2;
					
					propertyInfo.gridX = positionTmp[titleIndex] % 4;
					
					propertyInfo.gridY = positionTmp[titleIndex] / 4;
					
					propertyInfo.spanX = 1;
					propertyInfo.spanY = 1;
					
					propertyInfo.folderType = 6;
					
					propertyInfo.cellX = 1000;
					
					propertyInfo.cellY = 1000;
					
					titleIndex++;
					
					LauncherModel.addItemToDatabase(this.context, propertyInfo, propertyInfo.container, propertyInfo.screen,propertyInfo.cellX, propertyInfo.cellY, false);
					
				}else {
					LauncherModel.usedCategories.remove(6);
				}
				
			}
			
			if (LauncherModel.usedCategories.contains(8)) {
				
				int count1 = LauncherModel.getCategoryCount(map, 8);
				
				if (count1 > 1) {
					
					FolderInfo propertyInfo = new FolderInfo(titles[6],2);
					
					propertyInfo.id = -1;
					
					propertyInfo.container = -100L;
					
					propertyInfo.screen = 2;
					
					propertyInfo.gridX = positionTmp[titleIndex] % 4;
					
					propertyInfo.gridY = positionTmp[titleIndex] / 4;
					
					propertyInfo.spanX = 1;
					propertyInfo.spanY = 1;
					
					// Category 8 maps to title 6 and folderType 7.
					propertyInfo.folderType = 7;
					
					propertyInfo.cellX = 1000;
					
					propertyInfo.cellY = 1000;
					
					titleIndex++;
					
					LauncherModel.addItemToDatabase(this.context, propertyInfo, propertyInfo.container, propertyInfo.screen,propertyInfo.cellX, propertyInfo.cellY, false);
					
				}else {
					LauncherModel.usedCategories.remove(8);
				}
				
			}
			
			// 12 is the category given to apps the server did not return.
			if (LauncherModel.usedCategories.contains(12)) {
				
				int count1 = LauncherModel.getCategoryCount(map, 12);
				
				if (count1 > 1) {
					
					FolderInfo propertyInfo = new FolderInfo(titles[7],2);
					
					propertyInfo.id = -1;
					
					propertyInfo.container = -100L;
					
					propertyInfo.screen = 2;
					
					propertyInfo.gridX = positionTmp[titleIndex] % 4;
					
					propertyInfo.gridY = positionTmp[titleIndex] / 4;
					
					propertyInfo.spanX = 1;
					propertyInfo.spanY = 1;
					
					propertyInfo.folderType = 8;
					
					propertyInfo.cellX = 1000;
					
					propertyInfo.cellY = 1000;
					
					titleIndex++;
					
					LauncherModel.addItemToDatabase(this.context, propertyInfo, propertyInfo.container, propertyInfo.screen,propertyInfo.cellX, propertyInfo.cellY, false);
					
				}else {
					LauncherModel.usedCategories.remove(12);
				}
				
			}
			
		}
		
		
	
	}
	
	
	
}
