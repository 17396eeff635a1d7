/*
 * Draws HTML note text into a new width by height bitmap with the renderer's note view. It then
 * stores the bitmap in bitmapCache under hashKey.
 */
package com.jalvaza.launcher3d;

import android.graphics.Bitmap;
import android.text.Html;

import com.jalvaza.launcher3d.util.BitmapCache;

/**
 * Draws a note on the render thread, as TextRenderer.getNoteTexture does there, into the note
 * image cached under hashKey.
 */
class NoteTextureRunnable implements Runnable {
    final TextRenderer renderer;
    final int width, height;
    final String text;
    final BitmapCache bitmapCache;
    final String hashKey;

    NoteTextureRunnable(TextRenderer renderer, int width, int height, String text,
            BitmapCache bitmapCache, String hashKey) {
        this.renderer = renderer;
        this.width = width;
        this.height = height;
        this.text = text;
        this.bitmapCache = bitmapCache;
        this.hashKey = hashKey;
    }

    @Override
    public void run() {
        synchronized (renderer.canvas) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Html.fromHtml reads the text as markup, so '<' or '&' in plain text is parsed as
            // HTML rather than shown as typed.
            renderer.noteView.setText(Html.fromHtml(text));
            renderer.canvas.setBitmap(bitmap);
            renderer.noteView.draw(renderer.canvas);
            // The cache is updated while the canvas lock is still held, so the store comes after
            // the drawing and before any other runnable draws.
            bitmapCache.updateNoteImage(hashKey, bitmap);
        }
    }
}
