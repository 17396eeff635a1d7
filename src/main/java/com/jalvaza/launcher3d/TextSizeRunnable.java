/*
 * Sets a new pixel text size on the label view's paint while holding the canvas lock.
 */
package com.jalvaza.launcher3d;

/**
 * Sets the label text size, in pixels, on the render thread for TextRenderer.setTextSize. It goes
 * through the paint: TextView.setTextSize would request a layout, which only the UI thread may do;
 * the next setText lays the label out again with the new size.
 */
class TextSizeRunnable implements Runnable {
    final TextRenderer renderer;
    final float dimension;

    TextSizeRunnable(TextRenderer renderer, float dimension) {
        this.renderer = renderer;
        this.dimension = dimension;
    }

    @Override
    public void run() {
        // The lock stops the size from changing while another runnable is drawing a label.
        synchronized (renderer.canvas) {
            renderer.labelView.getPaint().setTextSize(dimension);
        }
    }
}
