// Stand-in for the GL renderer's scene node (no GL here): item id, position, scale, rotation,
// z order and the draw callback of a node, and whether a new frame was asked for. It draws nothing.
package com.jalvaza.opengles2.ui;

public class UiNode {
	private int itemId;
	private float x, y;
	private float scale = 1f;
	private float rotation;
	private float zOrder;
	private DrawCallback drawCallback;
	private boolean renderRequested;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public float getZOrder() {
		return zOrder;
	}

	public void setDrawCallback(DrawCallback drawCallback) {
		this.drawCallback = drawCallback;
	}

	/** Asks the renderer for a new frame. */
	public void requestRender() {
		renderRequested = true;
	}
}
