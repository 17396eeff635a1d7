/*
 * One recommended app from the server: its name, download and icon URLs, type, package name and
 * where its file is kept.
 */
package com.jalvaza.launcher3d.model;

/**
 * An app of the server's recommended list.
 */
public class RecommendItem {
	public String name;
	public String downUrl;
	/** where the downloaded file is kept, null until known */
	public String filePath;
	public String icoUrl;
	public int type;
	public String packageName;

	/**
	 * Arguments are stored as given, with no null checks.
	 */
	public RecommendItem(String name, String downUrl, String filePath, String icoUrl, int type,
			String packageName) {
		this.name = name;
		this.downUrl = downUrl;
		this.filePath = filePath;
		this.icoUrl = icoUrl;
		this.type = type;
		this.packageName = packageName;
	}
}
