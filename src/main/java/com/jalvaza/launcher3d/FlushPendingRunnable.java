/*
 * Clears the renderer's scratch bitmap once the label work posted earlier on the same handler has
 * run.
 */
package com.jalvaza.launcher3d;

import com.jalvaza.launcher3d.changeicon.util.DebugLog;

/**
 * Runs on the render handler after the label work queued before it, so every label that showed the
 * shared blank bitmap has been drawn: the shared bitmap is let go and a later deferred label
 * gets a new one.
 */
class FlushPendingRunnable implements Runnable {
    final TextRenderer renderer;

    FlushPendingRunnable(TextRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        DebugLog.log("text renderer pending work flushed");
        // Not done under the canvas lock; the ordering comes from running on the render handler's
        // thread after the label work.
        renderer.scratchBitmap = null;
    }
}
