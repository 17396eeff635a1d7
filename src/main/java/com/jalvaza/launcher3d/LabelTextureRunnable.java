/*
 * Makes a fresh cell-sized label bitmap in the given colour under the canvas lock. It then passes
 * this runnable and the bitmap to TextRenderTask, which stores the drawing.
 */
package com.jalvaza.launcher3d;

import android.graphics.Bitmap;

import com.jalvaza.launcher3d.util.BitmapCache;

/**
 * Draws a label on the render thread, as TextRenderer.getTexture does there, then lets
 * TextRenderTask put the drawing in place of the placeholder cached for text.
 */
class LabelTextureRunnable implements Runnable {
    final TextRenderer renderer;
    final String text;
    final int color;
    final BitmapCache bitmapCache;

    LabelTextureRunnable(TextRenderer renderer, String text, int color, BitmapCache bitmapCache) {
        this.renderer = renderer;
        this.text = text;
        this.color = color;
        this.bitmapCache = bitmapCache;
    }

    @Override
    public void run() {
        Bitmap bitmap;
        synchronized (renderer.canvas) {
            bitmap = Bitmap.createBitmap(renderer.cellWidth, renderer.cellHeight,
                    Bitmap.Config.ARGB_8888);
            renderer.labelView.setText(text);
            renderer.labelView.setTextColor(color);
            renderer.canvas.setBitmap(bitmap);
            // reset() runs after the target bitmap is bound and before the container draws, which
            // the direct and cached paths do not do.
            renderer.reset();
            renderer.labelContainer.draw(renderer.canvas);
        }
        // Runs synchronously on the same thread but after the lock is released, so the canvas lock
        // is not held while the result is stored.
        new TextRenderTask(this, bitmap).run();
    }
}
