/*
 * Defers a label redraw into an existing texture by calling loadLabelTexture on whichever thread
 * runs this.
 */
package com.jalvaza.launcher3d;

import com.jalvaza.opengles2.Texture;

/**
 * Draws a label into the caller's texture on the render thread, where
 * TextRenderer.loadLabelTexture draws it at once.
 */
class LabelTextureUpdateRunnable implements Runnable {
    final TextRenderer renderer;
    final String text;
    final int color;
    final Texture texture;

    LabelTextureUpdateRunnable(TextRenderer renderer, String text, int color,
            Texture texture) {
        this.renderer = renderer;
        this.text = text;
        this.color = color;
        this.texture = texture;
    }

    @Override
    public void run() {
        // The same call a caller could make directly. Posting this runnable only moves it onto the
        // render handler's thread, with fixed true and 1.0f arguments.
        renderer.loadLabelTexture(text, color, true, 1.0f, texture);
    }
}
