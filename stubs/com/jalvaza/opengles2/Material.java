// Stand-in for the GL renderer's material (no GL here): holds blend mode, depth mode and texture handle.
package com.jalvaza.opengles2;

public class Material {
	private BlendMode blendMode;
	private DepthMode depthMode;
	private int texture;

	public void setBlendMode(BlendMode blendMode) {
		this.blendMode = blendMode;
	}

	public void setDepthMode(DepthMode depthMode) {
		this.depthMode = depthMode;
	}

	public void setTexture(int textureHandle) {
		this.texture = textureHandle;
	}
}
