/*
 * Lazily created singleton that renders drawables into square ARGB bitmaps of the system icon
 * size. prepare computes the target rectangle into a shared field and createBitmap draws using
 * that field, so prepare must be called for the same drawable first. prepare returns this so the
 * two calls chain: prepare(d).createBitmap(d).
 */
package com.jalvaza.launcher3d.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws drawables into square bitmaps of the system icon size. prepare works out where the
 * drawable goes: scaled to fit, keeping its shape, centred.
 */
public class IconBitmapFactory {
	private static IconBitmapFactory instance;

	private final int iconSize;

	private final Rect bounds = new Rect();

	private IconBitmapFactory() {
		iconSize = Resources.getSystem().getDimensionPixelSize(android.R.dimen.app_icon_size);
	}

	public static synchronized IconBitmapFactory getInstance() {
		if (instance == null) {
			instance = new IconBitmapFactory();
		}
		return instance;
	}

	public IconBitmapFactory prepare(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// A drawable with no intrinsic size, such as a plain colour, is treated as icon-sized and
		// fills the whole square.
		if (w <= 0 || h <= 0) {
			w = h = iconSize;
		}
		// Example with iconSize 48 and a 96x64 drawable: scale = min(0.5, 0.75) = 0.5, so it is
		// drawn at 48x32 with left 0 and top 8, giving bounds (0, 8, 48, 40).
		float scale = Math.min((float) iconSize / w, (float) iconSize / h);
		int dw = Math.round(w * scale), dh = Math.round(h * scale);
		int l = (iconSize - dw) / 2, t = (iconSize - dh) / 2;
		bounds.set(l, t, l + dw, t + dh);
		return this;
	}

	public Bitmap createBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The drawable's own bounds are copied and restored after drawing, so other users of the
		// drawable keep their layout.
		Rect old = new Rect(drawable.getBounds());
		drawable.setBounds(bounds);
		drawable.draw(canvas);
		drawable.setBounds(old);
		return bitmap;
	}
}
