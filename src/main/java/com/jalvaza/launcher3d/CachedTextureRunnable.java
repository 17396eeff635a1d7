/*
 * Draws text with the renderer's shared label view onto a new cellWidth by cellHeight bitmap. If
 * the text still has a cached texture, that texture is marked dirty and given the bitmap.
 */
package com.jalvaza.launcher3d;

import android.graphics.Bitmap;

import com.jalvaza.opengles2.Texture;

/**
 * Draws the label for text on the render thread, as TextRenderer.getCachedTexture does there,
 * into the texture cached for text in place of its placeholder.
 */
class CachedTextureRunnable implements Runnable {
    final TextRenderer renderer;
    final String text;

    CachedTextureRunnable(TextRenderer renderer, String text) {
        this.renderer = renderer;
        this.text = text;
    }

    @Override
    public void run() {
        // The canvas, label view and container are shared by every label runnable. Holding the
        // canvas lock keeps text, colour and target bitmap from being changed mid-draw.
        synchronized (renderer.canvas) {
            Bitmap bitmap = Bitmap.createBitmap(renderer.cellWidth, renderer.cellHeight,
                    Bitmap.Config.ARGB_8888);
            renderer.labelView.setText(text);
            // The colour is read from the renderer when this runs, so a change made after posting
            // still applies.
            renderer.labelView.setTextColor(renderer.textColor);
            renderer.canvas.setBitmap(bitmap);
            renderer.labelContainer.draw(renderer.canvas);
            // Gone when destroy cleared the cache meanwhile.
            Texture texture = renderer.textureCache.get(text);
            if (texture != null) {
                texture.setDirty(true);
                texture.setBitmap(bitmap, true);
            }
        }
    }
}
