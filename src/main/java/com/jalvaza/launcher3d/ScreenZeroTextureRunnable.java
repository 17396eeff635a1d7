/*
 * Follows the direct label steps, but draws with the screen-zero view and container into the
 * caller's bitmap, then hands that bitmap to the caller's texture.
 */
package com.jalvaza.launcher3d;

import android.graphics.Bitmap;

import com.jalvaza.opengles2.Texture;

/**
 * Draws screen-zero text into the caller's texture on the render thread, as
 * TextRenderer.loadScreenZeroTexture does there.
 */
class ScreenZeroTextureRunnable implements Runnable {
    final TextRenderer renderer;
    final String text;
    final int color;
    final Bitmap bitmap;
    final Texture texture;

    ScreenZeroTextureRunnable(TextRenderer renderer, String text, int color, Bitmap bitmap,
            Texture texture) {
        this.renderer = renderer;
        this.text = text;
        this.color = color;
        this.bitmap = bitmap;
        this.texture = texture;
    }

    @Override
    public void run() {
        // Takes the same lock as the label runnables because all of them share one canvas, even
        // though the views differ.
        synchronized (renderer.canvas) {
            renderer.screenZeroView.setText(text);
            renderer.screenZeroView.setTextColor(color);
            renderer.canvas.setBitmap(bitmap);
            renderer.screenZeroContainer.draw(renderer.canvas);
            texture.setDirty(true);
            texture.setBitmap(bitmap, true);
        }
    }
}
