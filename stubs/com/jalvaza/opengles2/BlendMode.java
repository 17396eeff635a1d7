// Stand-in for the GL renderer's blend modes (no GL here).
package com.jalvaza.opengles2;

public enum BlendMode {
	ALPHA
}
