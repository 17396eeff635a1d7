// Stand-in for the GL renderer's image (com.jalvaza.opengles2.image, no GL here): the bitmap a
// textured quad would show. It draws nothing.
package com.jalvaza.opengles2.image;

import android.graphics.Bitmap;

public class GLImage {
	private Bitmap bitmap;

	public GLImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
