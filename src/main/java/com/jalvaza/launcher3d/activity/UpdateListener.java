/*
 * A single callback with no arguments; the listener must fetch the new items itself.
 */
package com.jalvaza.launcher3d.activity;

/**
 * Told when a list it watches has new items.
 */
public interface UpdateListener {
	void onUpdate();
}
