/*
 * Sorts launchable apps into categories and creates default folders for the larger groups, unless
 * LauncherPrefs already marks apps as classified. It posts the distinct launcher package names as
 * JSON to a server and records each returned package-to-category pair in
 * LauncherModel.appCategories and usedCategories, putting packages the server skipped in category
 * 12. Success sets the classified flag; any failure clears both collections and leaves the flag
 * unset, so a later run tries again. Then, in a fixed order, each category group with more than
 * one app gets a folder in the database, and other groups' categories leave usedCategories.
 */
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
	
	/**
	 * Used for system services, the package manager, preferences, resources and database writes.
	 */
	final Context context;
	
	AppFolderClassifier(Context context){
		this.context = context;
	}

	@Override
	public void run() {
		
		// Returning here also skips the folder creation in the finally block, which only covers
		// the try below.
		if (LauncherPrefs.isAppsClassified(this.context)) {
			
			return;
			
		}
		
		// Maps category number to how many apps fell into it; read in finally to decide which
		// folders are worth creating.
		SparseArray<Integer> categoryCounts = new SparseArray<Integer>();
		
		WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		DebugLog.log("当前网速："+wifiInfo.getLinkSpeed());
		PackageManager packageManager = this.context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Every activity that shows in the app drawer; a package with several such activities
		// appears more than once.
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
		JSONObject jsonObject = new JSONObject();
		JSONArray pkgArray = null;
		// Deduplicates package names for the request, then ends up holding only the packages the
		// server did not classify.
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
			// Request body shape: {"all":1,"data":[{"p":"<package>"},...]}, sent as UTF-8.
			jsonObject.put("all", 1);
			jsonObject.put("data", pkgArray);
			String url = AppInfo.buildUrl();
			HttpPost httpPost = new HttpPost(url);
			StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
			httpPost.setEntity(stringEntity);
			// Any exception from here on, network, HTTP or JSON, lands in the catch block.
			org.apache.http.HttpResponse response = HttpClientHelper.execute(httpPost);
			org.apache.http.HttpEntity entity = response.getEntity();
			// 得到服务器响应内容
			String result = EntityUtils.toString(entity);
			JSONObject resultObject = new JSONObject(result);
			
			// Expected response: a "data" array of objects with package "p" and category "c",
			// where "c" is a string holding an integer.
			JSONArray appsArray = resultObject.getJSONArray("data");
			
				int length = appsArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject2 = appsArray.getJSONObject(i);
					String pkg = jsonObject2.getString("p");
					// A non-numeric "c" throws NumberFormatException, which fails the whole run.
					int category = Integer.parseInt(jsonObject2.getString("c"));
					// Removing classified packages leaves pkgSet holding only those the server
					// omitted.
					pkgSet.remove(pkg);
					LauncherModel.appCategories.put(pkg, category);
					Integer count = categoryCounts.get(category);
					// The first app in a category starts its count at 1 and later ones increment
					// it, e.g. three apps with "c":"7" give categoryCounts[7] = 3.
					if (count == null) {
						categoryCounts.put(category, 1);
					} else {
						categoryCounts.put(category, ++count);
					}
					LauncherModel.usedCategories.add(category);
					
				}
				
				// 服务器未返回分类的应用归入默认分类 12
				for(String pkg : pkgSet){
					
					// Category 12 is counted like any server category, so its folder rule in
					// finally sees these apps too.
					LauncherModel.usedCategories.add(12);
					
					LauncherModel.appCategories.put(pkg, 12);
					
					Integer countInteger = categoryCounts.get(12);
					
					if (countInteger == null) {
						categoryCounts.put(12, 1);
					}else {
						categoryCounts.put(12, ++countInteger);
					}
				}
			
				// Reached only when every step above succeeded, so a failed run is retried next
				// time.
				LauncherPrefs.setAppsClassified(this.context, true);//已经自动分类完成 
			
		} catch (Exception e) {
			// With both collections cleared, the finally block finds no used categories and
			// creates no folders.
			LauncherModel.appCategories.clear();
			LauncherModel.usedCategories.clear();
			DebugLog.log("calssified over exception --- > "+e.toString());
		}finally{
			
			// Folder titles are read by position from this array, indexes 0 to 7.
			String[] titles = this.context.getResources().getStringArray(R.array.default_folder_names);
			
			// Grid slots for folders on screen 2, encoded as row * 4 + column: 16 gives gridX 0,
			// gridY 4, and 12 gives gridX 0, gridY 3.
			int[] folderCells = new int []{16,17,18,19,12,13,14,15};
			
			// Next free slot in folderCells; advanced only by groups that place a folder on screen
			// 2.
			int titleIndex = 0;
			
			// Categories 1 and 2 share one folder; the group is checked if either was recorded.
			if (LauncherModel.usedCategories.contains(1) || LauncherModel.usedCategories.contains(2)) {
				
				int count1 = LauncherModel.getCategoryCount(categoryCounts, 1);
				
				int count2 = LauncherModel.getCategoryCount(categoryCounts, 2);
				
				// Their combined count must exceed 1, e.g. counts 1 and 1 sum to 2 and get a
				// folder, 1 and 0 do not.
				if (count1 + count2 > 1) {
					
					FolderInfo folderInfo = new FolderInfo(titles[titleIndex],2);
					
					// Every folder built here gets id -1 and cellX/cellY of 1000, while gridX and
					// gridY come from its slot.
					folderInfo.id = -1;
					
					folderInfo.container = -100L;
					
					folderInfo.screen = 2;
					
					// With titleIndex 0 this is slot 16: gridX = 16 % 4 = 0, gridY = 16 / 4 = 4.
					folderInfo.gridX = folderCells[titleIndex] % 4;
					
					folderInfo.gridY = folderCells[titleIndex] / 4;
					
					folderInfo.spanX = 1;
					folderInfo.spanY = 1;
					
					folderInfo.folderType = 1;
					
					folderInfo.cellX = 1000;
					
					folderInfo.cellY = 1000;
					
					titleIndex++;
					
					LauncherModel.addItemToDatabase(this.context, folderInfo, folderInfo.container, folderInfo.screen,folderInfo.cellX, folderInfo.cellY, false);
					
				}else {
					// Both categories are dropped together, since they only count as a pair.
					LauncherModel.usedCategories.remove(1);
					LauncherModel.usedCategories.remove(2);
				}
				
				DebugLog.log("add to folder count --- >"+count1+" "+count2);
				
			}
			
			// Categories 7 and 9 form the second group; its folder goes to a fixed spot on screen
			// 1, not to a folderCells slot.
			if (LauncherModel.usedCategories.contains(7) || LauncherModel.usedCategories.contains(9)) {
				
				int count1 = LauncherModel.getCategoryCount(categoryCounts, 7);
				
				int count2 = LauncherModel.getCategoryCount(categoryCounts, 9);
				
				if (count1 + count2 > 1) {
					
					// The title index is fixed at 1 and titleIndex is not advanced, so the next
					// screen-2 folder takes the same slot it would have otherwise.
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
				
				int count1 = LauncherModel.getCategoryCount(categoryCounts, 3);
				
				int count2 = LauncherModel.getCategoryCount(categoryCounts, 4);
				
				if (count1 + count2 > 1) {
					
					// The title is fixed at titles[2] while the slot follows titleIndex, e.g. if
					// group 1/2 made no folder this takes slot 16.
					FolderInfo folderInfo = new FolderInfo(titles[2],2);
					
					folderInfo.id = -1;
					
					folderInfo.container = -100L;
					
					folderInfo.screen = 2;
					
					folderInfo.gridX = folderCells[titleIndex] % 4;
					
					folderInfo.gridY = folderCells[titleIndex] / 4;
					
					folderInfo.spanX = 1;
					folderInfo.spanY = 1;
					
					folderInfo.folderType = 3;
					
					folderInfo.cellX = 1000;
					
					folderInfo.cellY = 1000;
					
					titleIndex++;
					
					LauncherModel.addItemToDatabase(this.context, folderInfo, folderInfo.container, folderInfo.screen,folderInfo.cellX, folderInfo.cellY, false);
					
				}else {
					LauncherModel.usedCategories.remove(3);
					LauncherModel.usedCategories.remove(4);
				}
				
			}
			
				// Categories 10 and 11 form the next paired group, with title index 3 and
				// folderType 4.
				if (LauncherModel.usedCategories.contains(10) || LauncherModel.usedCategories.contains(11)) {
				
				int count1 = LauncherModel.getCategoryCount(categoryCounts, 10);
				
				int count2 = LauncherModel.getCategoryCount(categoryCounts, 11);
				
				if (count1 + count2 > 1) {
					
					FolderInfo folderInfo = new FolderInfo(titles[3],2);
					
					folderInfo.id = -1;
					
					folderInfo.container = -100L;
					
					folderInfo.screen = 2;
					
					folderInfo.gridX = folderCells[titleIndex] % 4;
					
					folderInfo.gridY = folderCells[titleIndex] / 4;
					
					folderInfo.spanX = 1;
					folderInfo.spanY = 1;
					
					folderInfo.folderType = 4;
					
					folderInfo.cellX = 1000;
					
					folderInfo.cellY = 1000;
					
					titleIndex++;
					
					LauncherModel.addItemToDatabase(this.context, folderInfo, folderInfo.container, folderInfo.screen,folderInfo.cellX, folderInfo.cellY, false);
					
				}else {
					LauncherModel.usedCategories.remove(10);
					LauncherModel.usedCategories.remove(11);
				}
				
			}
			
			// From here on each group is one category, so that category alone needs more than one
			// app.
			if (LauncherModel.usedCategories.contains(5)) {
				
				int count1 = LauncherModel.getCategoryCount(categoryCounts, 5);
				
				// E.g. a count of 1 removes category 5 and adds nothing.
				if (count1 > 1) {
					
					FolderInfo folderInfo = new FolderInfo(titles[4],2);
					
					folderInfo.id = -1;
					
					folderInfo.container = -100L;
					
					folderInfo.screen = 2;
					
					folderInfo.gridX = folderCells[titleIndex] % 4;
					
					folderInfo.gridY = folderCells[titleIndex] / 4;
					
					folderInfo.spanX = 1;
					folderInfo.spanY = 1;
					
					folderInfo.folderType = 5;
					
					folderInfo.cellX = 1000;
					
					folderInfo.cellY = 1000;
					
					titleIndex++;
					
					LauncherModel.addItemToDatabase(this.context, folderInfo, folderInfo.container, folderInfo.screen,folderInfo.cellX, folderInfo.cellY, false);
					
				}else {
					LauncherModel.usedCategories.remove(5);
				}
				
			}
			
			// Same single-category rule, with title index 5 and folderType 6.
			if (LauncherModel.usedCategories.contains(6)) {
				
				int count1 = LauncherModel.getCategoryCount(categoryCounts, 6);
				
				if (count1 > 1) {
					
					FolderInfo folderInfo = new FolderInfo(titles[5],2);
					
					folderInfo.id = -1;
					
					folderInfo.container = -100L;
					
					folderInfo.screen = 2;
					
					folderInfo.gridX = folderCells[titleIndex] % 4;
					
					folderInfo.gridY = folderCells[titleIndex] / 4;
					
					folderInfo.spanX = 1;
					folderInfo.spanY = 1;
					
					folderInfo.folderType = 6;
					
					folderInfo.cellX = 1000;
					
					folderInfo.cellY = 1000;
					
					titleIndex++;
					
					LauncherModel.addItemToDatabase(this.context, folderInfo, folderInfo.container, folderInfo.screen,folderInfo.cellX, folderInfo.cellY, false);
					
				}else {
					LauncherModel.usedCategories.remove(6);
				}
				
			}
			
			// Title index 6 but folderType 7.
			if (LauncherModel.usedCategories.contains(8)) {
				
				int count1 = LauncherModel.getCategoryCount(categoryCounts, 8);
				
				if (count1 > 1) {
					
					FolderInfo folderInfo = new FolderInfo(titles[6],2);
					
					folderInfo.id = -1;
					
					folderInfo.container = -100L;
					
					folderInfo.screen = 2;
					
					folderInfo.gridX = folderCells[titleIndex] % 4;
					
					folderInfo.gridY = folderCells[titleIndex] / 4;
					
					folderInfo.spanX = 1;
					folderInfo.spanY = 1;
					
					folderInfo.folderType = 7;
					
					folderInfo.cellX = 1000;
					
					folderInfo.cellY = 1000;
					
					titleIndex++;
					
					LauncherModel.addItemToDatabase(this.context, folderInfo, folderInfo.container, folderInfo.screen,folderInfo.cellX, folderInfo.cellY, false);
					
				}else {
					LauncherModel.usedCategories.remove(8);
				}
				
			}
			
			// At most six screen-2 folders precede this one, so titleIndex is at most 6 here and
			// stays within folderCells' eight entries.
			if (LauncherModel.usedCategories.contains(12)) {
				
				int count1 = LauncherModel.getCategoryCount(categoryCounts, 12);
				
				if (count1 > 1) {
					
					FolderInfo folderInfo = new FolderInfo(titles[7],2);
					
					folderInfo.id = -1;
					
					folderInfo.container = -100L;
					
					folderInfo.screen = 2;
					
					folderInfo.gridX = folderCells[titleIndex] % 4;
					
					folderInfo.gridY = folderCells[titleIndex] / 4;
					
					folderInfo.spanX = 1;
					folderInfo.spanY = 1;
					
					folderInfo.folderType = 8;
					
					folderInfo.cellX = 1000;
					
					folderInfo.cellY = 1000;
					
					titleIndex++;
					
					LauncherModel.addItemToDatabase(this.context, folderInfo, folderInfo.container, folderInfo.screen,folderInfo.cellX, folderInfo.cellY, false);
					
				}else {
					LauncherModel.usedCategories.remove(12);
				}
				
			}
			
		}
		
		
	
	}
	
	
	
}
