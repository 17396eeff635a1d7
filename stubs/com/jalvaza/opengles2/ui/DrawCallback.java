// Stand-in for the GL renderer's draw callback (no GL here): told before a node's mesh is drawn.
package com.jalvaza.opengles2.ui;

import com.jalvaza.opengles2.mesh.Mesh;

public interface DrawCallback {
	void onPreDraw(Mesh mesh);
}
