/*
 * A bare holder: one public, mutable field and no behaviour of its own.
 */
package com.jalvaza.launcher3d;

/**
 * One ad record; its package name is the key of the ad_info row.
 */
public class AdInfo {

	public String packageName;
}
