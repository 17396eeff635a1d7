/*
 * Adds no behaviour of its own. The inherited run() draws a new bitmap and passes it to
 * updateNoteImage, exactly as a first drawing does.
 */
package com.jalvaza.launcher3d;

import com.jalvaza.launcher3d.util.BitmapCache;

/**
 * Redraws an already cached note on the render thread, as TextRenderer.getNoteTexture does there.
 */
class NoteTextureUpdateRunnable extends NoteTextureRunnable {

    NoteTextureUpdateRunnable(TextRenderer renderer, int width, int height, String text,
            BitmapCache bitmapCache, String hashKey) {
        super(renderer, width, height, text, bitmapCache, hashKey);
    }
}
