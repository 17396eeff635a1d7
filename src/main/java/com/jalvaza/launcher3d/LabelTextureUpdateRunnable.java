package com.jalvaza.launcher3d;

import android.graphics.Bitmap;

/**
 * Draws a label into the caller's texture on the render thread, as
 * TextRenderer.loadLabelTexture does there.
 */
class LabelTextureUpdateRunnable implements Runnable {
    final TextRenderer renderer;
    final String text;
    final int color;
    final com.jalvaza.opengles2.Texture texture;

    LabelTextureUpdateRunnable(TextRenderer renderer, String text, int color,
            com.jalvaza.opengles2.Texture texture) {
        this.renderer = renderer;
        this.text = text;
        this.color = color;
        this.texture = texture;
    }

    @Override
    public void run() {
        synchronized (renderer.canvas) {
            Bitmap bitmap = Bitmap.createBitmap(renderer.cellWidth, renderer.cellHeight,
                    Bitmap.Config.ARGB_8888);
            renderer.labelView.setText(text);
            renderer.labelView.setTextColor(color);
            renderer.canvas.setBitmap(bitmap);
            renderer.reset();
            renderer.labelContainer.draw(renderer.canvas);
            texture.setDirty(true);
            texture.setBitmap(bitmap, true);
        }
    }
}
