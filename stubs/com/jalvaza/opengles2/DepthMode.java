// Stand-in for the GL renderer's depth test modes (no GL here).
package com.jalvaza.opengles2;

public enum DepthMode {
	NONE
}
