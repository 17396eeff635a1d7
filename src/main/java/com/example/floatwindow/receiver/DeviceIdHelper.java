/*
 * Reads Settings.Secure.ANDROID_ID through the given context's content resolver on every call,
 * with no caching.
 */
package com.example.floatwindow.receiver;

import android.content.Context;
import android.provider.Settings;

/**
 * The one device id of the launcher: the Android id of this device, or null when it has none.
 */
public class DeviceIdHelper {

	public static String getImei(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
}
