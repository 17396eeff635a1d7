// Stand-in for the GL renderer's runtime (no GL here): keeps the application context so GL code
// can reach the app's resources.
package com.jalvaza.opengles2;

import android.content.Context;
import android.content.res.Resources;

public class GLRuntime {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Resources getResources() {
		return context.getResources();
	}
}
