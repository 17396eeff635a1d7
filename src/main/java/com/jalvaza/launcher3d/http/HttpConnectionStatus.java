/*
 * Classifies the active network as WIFI, plain mobile, one of two WAP-style mobile APNs, other, or
 * none when disconnected. A lazily created singleton keeps a fallback context. Each query prefers
 * the running launcher's application context and uses the kept one only when no launcher instance
 * exists; with neither, every query reports no connection.
 */
package com.jalvaza.launcher3d.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvaza.launcher3d.Launcher;

/**
 * The state of the device's network connection, read from ConnectivityManager.
 */
public class HttpConnectionStatus {

	public enum ConnectionStatus {
		/**
		 * isMobile groups plain mobile with both WAP kinds; isAvailable is true for every kind
		 * except CONNECTION_NONE, CONNECTION_OTHER included.
		 */
		CONNECTION_NONE, CONNECTION_WIFI, CONNECTION_MOBILE, CONNECTION_CMWAP, CONNECTION_CTWAP, CONNECTION_OTHER;

		public boolean isAvailable() {
			return this != CONNECTION_NONE;
		}

		public boolean isMobile() {
			return this == CONNECTION_MOBILE || this == CONNECTION_CMWAP
					|| this == CONNECTION_CTWAP;
		}
	}

	private static HttpConnectionStatus instance;

	private Context context;

	private HttpConnectionStatus(Context context) {
		this.context = context;
	}

	/** The first call, made by the launcher at start, keeps its application context. */
	public static synchronized HttpConnectionStatus getInstance() {
		// A singleton made while no launcher existed holds a null context and is rebuilt on the
		// next call, so it keeps being replaced until a launcher is found.
		if (instance == null || instance.context == null) {
			Launcher launcher = Launcher.getInstance();
			instance = new HttpConnectionStatus(launcher == null ? null
					: launcher.getApplicationContext());
		}
		return instance;
	}

	public boolean isAvailable() {
		return getStatus(context()).isAvailable();
	}

	public static ConnectionStatus getConnectionStatus() {
		return getStatus(getInstance().context());
	}

	/** the running launcher's context, else the one kept */
	private Context context() {
		Launcher launcher = Launcher.getInstance();
		return launcher != null ? launcher.getApplicationContext() : context;
	}

	private static ConnectionStatus getStatus(Context context) {
		if (context == null) {
			return ConnectionStatus.CONNECTION_NONE;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network and a network that is not yet connected both count as CONNECTION_NONE.
		if (info == null || !info.isConnected()) {
			return ConnectionStatus.CONNECTION_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return ConnectionStatus.CONNECTION_WIFI;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			// The APN name from getExtraInfo is lowercased before matching, and a null name
			// becomes empty, so it falls through to CONNECTION_MOBILE. cmwap is tested before
			// ctwap, so a name containing both gives CONNECTION_CMWAP.
			String apn = info.getExtraInfo() == null ? "" : info.getExtraInfo()
					.toLowerCase();
			if (apn.contains("cmwap")) {
				return ConnectionStatus.CONNECTION_CMWAP;
			}
			if (apn.contains("ctwap")) {
				return ConnectionStatus.CONNECTION_CTWAP;
			}
			return ConnectionStatus.CONNECTION_MOBILE;
		}
		// Any other connected type, such as ethernet, is CONNECTION_OTHER and still counts as
		// available.
		return ConnectionStatus.CONNECTION_OTHER;
	}
}
