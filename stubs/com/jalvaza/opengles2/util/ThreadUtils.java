// Stand-in for the GL renderer's thread check (no GL here): the render thread is the one named
// "GLThread..." (the launcher's render HandlerThread).
package com.jalvaza.opengles2.util;

public class ThreadUtils {

	public static boolean isRenderThread() {
		return Thread.currentThread().getName().startsWith("GLThread");
	}
}
