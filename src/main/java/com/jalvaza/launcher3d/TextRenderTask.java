/*
 * Runs with a bitmap already drawn for a label and stores it in the owning runnable's bitmap cache
 * under that runnable's text. It logs when the cache returns no image.
 */
package com.jalvaza.launcher3d;

import android.graphics.Bitmap;

import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.opengles2.image.GLImage;

class TextRenderTask implements Runnable {
    final Bitmap bitmap;
    final LabelTextureRunnable owner;

    TextRenderTask(final LabelTextureRunnable owner, final Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        GLImage image = owner.bitmapCache.updateLabelImage(owner.text,
                bitmap);
        if (image == null) {
            DebugLog.log("get text --- >" + owner.text + " "
                    + image + " ");
        }
    }
}
