// Stand-in for the GL renderer's texture (com.jalvaza.opengles2, no GL here): holds the bitmap that
// would be uploaded, a handle, a cache key and the dirty flag. It uploads and draws nothing.
package com.jalvaza.opengles2;

import android.graphics.Bitmap;

public class Texture {
	private static int nextHandle = 1;

	private final int handle;
	private Bitmap bitmap;
	private Object key;
	private boolean dirty = true;

	public Texture(Bitmap bitmap) {
		synchronized (Texture.class) {
			handle = nextHandle++;
		}
		this.bitmap = bitmap;
	}

	public int getHandle() {
		return handle;
	}

	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Replaces the bitmap; with recycleOld the previous one is recycled.
	 */
	public void setBitmap(Bitmap bitmap, boolean recycleOld) {
		Bitmap old = this.bitmap;
		this.bitmap = bitmap;
		if (recycleOld && old != null && old != bitmap) {
			old.recycle();
		}
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
}
