/*
 * Lazily builds one shared Apache DefaultHttpClient on a pooling connection manager and sends
 * every request through it. getClient is synchronized, so concurrent first calls create only one
 * client.
 */
package com.jalvaza.launcher3d.http;

import java.io.IOException;
import java.net.ProxySelector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One HTTP client shared by every request of the launcher. Routes follow the JVM/system proxy
 * setting (http.proxyHost, http.proxyPort).
 */
@SuppressWarnings("deprecation")
public class HttpClientHelper {

	private static DefaultHttpClient client;

	private static synchronized DefaultHttpClient getClient() {
		if (client == null) {
			SchemeRegistry schemeRegistry = SchemeRegistryFactory.createDefault();
			PoolingClientConnectionManager manager = new PoolingClientConnectionManager(schemeRegistry);
			// The pool allows at most 20 connections in total and 10 to any one route; a request
			// beyond that waits for a free connection.
			manager.setMaxTotal(20);
			manager.setDefaultMaxPerRoute(10);
			client = new DefaultHttpClient(manager);
			HttpParams params = client.getParams();
			// 20 seconds are allowed to connect and 30 seconds of silence while reading.
			HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
			HttpConnectionParams.setSoTimeout(params, 30 * 1000);
			client.setRoutePlanner(new ProxySelectorRoutePlanner(schemeRegistry,
					ProxySelector.getDefault()));
		}
		return client;
	}

	public static HttpResponse execute(HttpUriRequest request) throws IOException {
		// The caller must consume or release the response entity, otherwise its pooled connection
		// stays leased.
		return getClient().execute(request);
	}
}
