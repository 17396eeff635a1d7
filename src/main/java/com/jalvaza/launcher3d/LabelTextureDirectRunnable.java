/*
 * Draws text in the given colour into a bitmap the caller supplies. It then marks the caller's
 * texture dirty and gives it that bitmap, all under the canvas lock.
 */
package com.jalvaza.launcher3d;

import android.graphics.Bitmap;

import com.jalvaza.opengles2.Texture;

/**
 * Draws a label into the caller's texture on the render thread, as
 * TextRenderer.loadLabelTextureDirect does there (no cache, no reset()).
 */
class LabelTextureDirectRunnable implements Runnable {
    final TextRenderer renderer;
    final String text;
    final int color;
    final Bitmap bitmap;
    final Texture texture;

    LabelTextureDirectRunnable(TextRenderer renderer, String text, int color, Bitmap bitmap,
            Texture texture) {
        this.renderer = renderer;
        this.text = text;
        this.color = color;
        this.bitmap = bitmap;
        this.texture = texture;
    }

    @Override
    public void run() {
        synchronized (renderer.canvas) {
            renderer.labelView.setText(text);
            renderer.labelView.setTextColor(color);
            // Nothing clears the bitmap before drawing, so the caller must pass one that is blank
            // or meant to be drawn over. Dirty is set before the new bitmap is attached.
            renderer.canvas.setBitmap(bitmap);
            renderer.labelContainer.draw(renderer.canvas);
            texture.setDirty(true);
            texture.setBitmap(bitmap, true);
        }
    }
}
