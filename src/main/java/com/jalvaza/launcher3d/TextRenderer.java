/*
 * Turns text into GL images and textures by drawing hidden Android views onto one shared Canvas.
 * Three views are added to the parent layout: a label in a cell-sized container, a note view, and
 * a smaller screen-zero label. On the render thread each request draws at once under a lock on the
 * canvas. From any other thread, a blank image or texture is returned or cached right away and a
 * runnable is posted to the launcher's render handler for the drawing. Label images live in the
 * shared BitmapCache, notes are stored there under a caller-supplied key, and getCachedTexture
 * keeps its own texture map.
 */
package com.jalvaza.launcher3d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.util.BitmapCache;
import com.jalvaza.opengles2.Texture;
import com.jalvaza.opengles2.image.GLImage;
import com.jalvaza.opengles2.util.ThreadUtils;
import com.show.hklauncher2.R;

import java.util.concurrent.ConcurrentHashMap;

public class TextRenderer {

    private static final String noteFormat = "%s&nbsp;&nbsp;&nbsp;&nbsp;<small>----%s</small>";

    /**
     * The container is drawn, not labelView alone, so the label's margins and top-centre gravity
     * apply inside the bitmap.
     */
    FrameLayout labelContainer;
    TextView labelView;

    /**
     * Keyed by text only and filled both on the render thread and from callers on other threads,
     * hence a concurrent map. destroy empties it.
     */
    ConcurrentHashMap<String, Texture> textureCache = new ConcurrentHashMap<String, Texture>();

    int textColor;

    FrameLayout parentLayout;

    /**
     * One blank label-sized bitmap, created on first use off the render thread and handed to the
     * cache for every deferred label request.
     */
    Bitmap scratchBitmap;

    float screenZeroTextSize;

    /**
     * Label bitmap size in pixels, taken from the icon text width and height dimensions. Both init
     * methods set the same values.
     */
    int cellWidth, cellHeight;

    TextView noteView;

    TextView screenZeroView;

    FrameLayout screenZeroContainer;

    private float aspectRatio = 1.0f;

    /**
     * Shared by all drawing and also used as the lock for it, because the views it draws from are
     * shared too.
     */
    Canvas canvas;

    Launcher launcher;

    /**
     * The text color is read before the views are built, because the note and screen-zero views
     * take it at creation.
     */
    private TextRenderer(final FrameLayout parentLayout, final Launcher launcher) {
        this.parentLayout = parentLayout;
        this.launcher = launcher;
        canvas = new Canvas();
        textColor = LauncherPrefs.getDefaultTextColor(launcher);
        initLabelView();
    }

    private static TextRenderer instance;

    /**
     * Returns null until init runs, and again after destroy.
     */
    public static synchronized TextRenderer getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier instance without destroying it.
     */
    public static void init(final FrameLayout parentLayout, Launcher launcher) {
        instance = new TextRenderer(parentLayout, launcher);
    }

    private void initLabelView() {

        labelContainer = new FrameLayout(launcher);

        labelContainer.setVisibility(View.INVISIBLE);
        labelView = (TextView) LayoutInflater.from(launcher).inflate(
                R.layout.application, null);
        // The dimension is already in pixels before textScale is applied.
        labelView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                launcher.getResources().getDimension(
                        R.dimen.workspace_icon_text_size) * AppInfo.textScale);
        // Example: a 96 by 48 px cell gives an aspect ratio of 48 / 96 = 0.5.
        int cell_width = launcher.getResources().getDimensionPixelSize(
                R.dimen.icon_text_width);
        int cell_height = launcher.getResources().getDimensionPixelSize(
                R.dimen.icon_text_height);
        aspectRatio = (float) cell_height / cell_width;
        cellWidth = cell_width;
        cellHeight = cell_height;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP|Gravity.CENTER;
        layoutParams.topMargin = 1;
        layoutParams.bottomMargin = 2;
        labelView.setLayoutParams(layoutParams);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        labelView.setSingleLine(true);
        labelView.setGravity(Gravity.CENTER_HORIZONTAL);

        // The container gets the exact cell size, so a label bitmap of the same size captures all
        // of it. A longer label is cut to one line with an ending ellipsis.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cell_width, cell_height);

        labelContainer.setLayoutParams(params);
        labelContainer.addView(labelView);

        // Added to the parent but invisible, so the views are measured and laid out with the rest
        // of the layout while staying off screen.
        parentLayout.addView(labelContainer);

        initNoteView();

        initScreenZeroView();

    }

    private void initNoteView() {
        noteView = (TextView) LayoutInflater.from(launcher).inflate(
                R.layout.my_note, null);

        noteView.setGravity(Gravity.CENTER);
        noteView.setVisibility(View.INVISIBLE);
        // Fixed at 200 px tall and as wide as the parent, with 30 px side padding. Its laid-out
        // size sets the note bitmap size.
        noteView.setPadding(30, 0, 30, 0);
        noteView.setTextColor(textColor);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 200);
        layoutParams.gravity = Gravity.TOP;

        layoutParams.topMargin = 1;
        layoutParams.leftMargin = 10;
        layoutParams.rightMargin = 5;

        layoutParams.bottomMargin = 2;
        noteView.setLayoutParams(layoutParams);
        parentLayout.addView(noteView);

    }

    private void initScreenZeroView() {
        screenZeroContainer = new FrameLayout(launcher);
        screenZeroContainer.setVisibility(FrameLayout.INVISIBLE);

        screenZeroView = (TextView) LayoutInflater.from(launcher).inflate(
                R.layout.screenzero_textview, null);
        // Three quarters of the label text size; for example, 24 px becomes 18 px.
        screenZeroTextSize = launcher.getResources().getDimension(
                R.dimen.workspace_icon_text_size) * .75f;
        screenZeroView
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, screenZeroTextSize);
        screenZeroView.setTextColor(textColor);
        int cell_width = launcher.getResources().getDimensionPixelSize(
                R.dimen.icon_text_width);
        int cell_height = launcher.getResources().getDimensionPixelSize(
                R.dimen.icon_text_height);
        // Recomputes the same cell values as initLabelView, from the same dimensions.
        aspectRatio = (float) cell_height / cell_width;
        cellWidth = cell_width;
        cellHeight = cell_height;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
        layoutParams.topMargin = 1;
        layoutParams.bottomMargin = 2;
        screenZeroView.setLayoutParams(layoutParams);
        screenZeroView.setEllipsize(TextUtils.TruncateAt.END);
        screenZeroView.setSingleLine(true);
        screenZeroView.setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cell_width, cell_height);

        screenZeroContainer.setLayoutParams(params);
        screenZeroContainer.addView(screenZeroView);

        parentLayout.addView(screenZeroContainer);
    }

    /**
     * The overloads fill in the default text color, then update true, then x 0, and end in the
     * four-argument form.
     */
    public GLImage getTexture(final String text) {
        return getTexture(text, textColor);
    }

    public GLImage getTexture(final String text, final int color) {
        return getTexture(text, color, true);
    }

    public GLImage getTexture(final String text, final int color,
            final boolean update) {
        return getTexture(text, color, update, 0f);
    }

    public GLImage getTexture(final String text, final int color,
            final boolean update, final float x) {
        BitmapCache bitmapCache = BitmapCache.getInstance();
        // The lookup uses only the text, so a later call with the same text gets the cached image
        // whatever color is passed.
        GLImage texture = bitmapCache.getLabelImage(text);
        if (texture == null) {

            if (ThreadUtils.isRenderThread()) {
                // do it on local thread
                synchronized (canvas) {
                    // Each render-thread call draws into a fresh bitmap, which the cache then
                    // holds.
                    Bitmap bitmap = Bitmap.createBitmap(cellWidth, cellHeight,
                            Bitmap.Config.ARGB_8888);
                    labelView.setText(text);
                    labelView.setTextColor(color);
                    canvas.setBitmap(bitmap);
                    reset();
                    labelContainer.draw(canvas);
                    texture = bitmapCache.putLabelImage(text, bitmap);
                }
             } else {

                // defer to the render handler
                 Handler handler = launcher.getRenderHandler();
                 // The scratch bitmap is created once and reused. The posted runnable carries the
                 // text and color for the later drawing.
                 if (scratchBitmap == null) {
                     scratchBitmap = Bitmap.createBitmap(
                     cellWidth, cellHeight,
                     Bitmap.Config.ARGB_8888);
                 }
                 texture = bitmapCache.putLabelImage(text, scratchBitmap, false);
                 handler.post(new LabelTextureRunnable(this, text,
                         color, bitmapCache));
            }

        }
        return texture;
    }

    public GLImage getNoteTexture(String hashKey, String note, String writer) {

        BitmapCache bitmapCache = BitmapCache.getInstance();
        GLImage texture = bitmapCache.getNoteImage(hashKey);

        // Read from the laid-out note view on every call. Before the first layout pass both are
        // zero, and createBitmap throws.
        int width = noteView.getWidth();
        int height = noteView.getHeight();

        // Markup characters are escaped, newlines become <br/>, then any other whitespace becomes
        // &nbsp;, so Html.fromHtml keeps the text and its spacing.
        note = TextUtils.htmlEncode(note).replaceAll("\\n", "<br/>").replaceAll("\\s", "&nbsp;");

        final String text;
        // Example: writer me appends four non-breaking spaces and a small-text ----me after the
        // note. A null or whitespace-only writer leaves the note alone, since trim then gives an
        // empty string.
        if (writer != null && writer.trim().length() != 0) {
            text = String.format(noteFormat, note, TextUtils.htmlEncode(writer));
        } else {
            text = String.format("%s", note);
        }

        // A cache hit does not skip drawing: the note is redrawn and the cached image updated, and
        // the existing image is returned either way.
        if (texture == null) {

            if (ThreadUtils.isRenderThread()) {
                // do it on local thread
                synchronized (canvas) {
                    // The bitmap matches the note view's size, not the label cell size.
                    Bitmap bitmap = Bitmap.createBitmap(width, height,
                            Bitmap.Config.ARGB_8888);
                    noteView.setText(Html.fromHtml(text));
                    canvas.setBitmap(bitmap);
                    noteView.draw(canvas);
                    texture = bitmapCache.putNoteImage(hashKey, bitmap);

                }
            } else {
                // defer to the render handler
                texture = bitmapCache.putNoteImage(hashKey, Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888));
                // Off the render thread, a blank bitmap of the note size was just cached, so the
                // caller gets an image at once. The runnable is queued with the text, size and
                // key.
                launcher.getRenderHandler().post(
                        new NoteTextureRunnable(this, width, height, text,
                                bitmapCache, hashKey));
            }

        } else {
            if (ThreadUtils.isRenderThread()) {
                // do it on local thread
                synchronized (canvas) {
                    Bitmap bitmap = Bitmap.createBitmap(width, height,
                            Bitmap.Config.ARGB_8888);
                    noteView.setText(Html.fromHtml(text));
                    canvas.setBitmap(bitmap);
                    noteView.draw(canvas);
                    bitmapCache.updateNoteImage(hashKey, bitmap);

                }
            } else {
                // The update runnable gets the text and size but no bitmap, and the current image
                // is returned unchanged here.
                launcher.getRenderHandler().post(
                        new NoteTextureUpdateRunnable(this, width, height, text,
                                bitmapCache, hashKey));

            }
        }
        return texture;
    }

    /**
     * Always posted, even on the render thread, so the runnable runs after any work already posted
     * to the render handler.
     */
    public void setTextSize(final float  dimension) {
        launcher.getRenderHandler().post(new TextSizeRunnable(this, dimension));
    }

    /**
     * Draws the container, not the view alone, into a new cell-sized bitmap and gives it to the
     * caller's texture. The bitmap is made before taking the lock. Off the render thread, it is
     * made on the calling thread and passed to the runnable.
     */
    public void loadScreenZeroTexture(final String text, final int color, final Texture texture) {
        if (ThreadUtils.isRenderThread()) {
            Bitmap bitmap = Bitmap.createBitmap(cellWidth, cellHeight,
                    Bitmap.Config.ARGB_8888);

            // do it on local thread
            synchronized (canvas) {
                screenZeroView.setText(text);
                screenZeroView.setTextColor(color);
                canvas.setBitmap(bitmap);
                screenZeroContainer.draw(canvas);
                texture.setDirty(true);
                texture.setBitmap(bitmap, true);
            }
        } else {
            Bitmap bitmap = Bitmap.createBitmap(cellWidth, cellHeight,
                    Bitmap.Config.ARGB_8888);
            launcher.getRenderHandler().post(
                    new ScreenZeroTextureRunnable(this, text, color, bitmap,
                            texture));
        }
    }

    /**
     * Defaults to the standard text color, update true and x 1.0, unlike getTexture, which passes
     * x 0.
     */
    public void loadLabelTexture(final String text, final Texture texture) {
        loadLabelTexture(text, textColor, true, 1.0f, texture);
    }

    public void loadLabelTexture(final String text, final int color, final boolean update,
                                 final float x, final Texture texture) {
        // Draws straight into the caller's texture and never touches BitmapCache, so every call
        // redraws.
        if (ThreadUtils.isRenderThread()) {

            // do it on local thread
            synchronized (canvas) {
                Bitmap bitmap = Bitmap.createBitmap(cellWidth, cellHeight,
                        Bitmap.Config.ARGB_8888);
                labelView.setText(text);
                labelView.setTextColor(color);
                canvas.setBitmap(bitmap);
                reset();
                labelContainer.draw(canvas);
                texture.setDirty(true);
                texture.setBitmap(bitmap, true);
            }
        } else {
            launcher.getRenderHandler().post(
                    new LabelTextureUpdateRunnable(this, text, color, texture));
        }
    }

    /**
     * Uses this class's own texture map rather than BitmapCache, and always draws with the default
     * text color.
     */
    public Texture getCachedTexture(final String text) {
        Texture texture = textureCache.get(text);
        if (texture == null) {

            if (ThreadUtils.isRenderThread()) {
                // do it on local thread
                synchronized (canvas) {
                    Bitmap bitmap = Bitmap.createBitmap(cellWidth, cellHeight,
                            Bitmap.Config.ARGB_8888);

                    // The texture is built around the bitmap and cached before the label is drawn
                    // into that same bitmap, all while holding the canvas lock.
                    texture = new Texture(bitmap);
                    textureCache.put(text, texture);
                    labelView.setText(text);
                    labelView.setTextColor(textColor);
                    canvas.setBitmap(bitmap);
                    labelContainer.draw(canvas);

                }
            } else {

                // placeholder until the real label is drawn on the render handler
                Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.TRANSPARENT);
                texture = new Texture(bitmap);
                // Caching the 2 by 2 placeholder now means later calls for the same text return it
                // instead of posting another runnable.
                textureCache.put(text, texture);
                launcher.getRenderHandler().post(
                        new CachedTextureRunnable(this, text));

            }
        }
        return texture;
    }

    /**
     * Empties the texture map and drops the launcher, parent and singleton, without removing the
     * hidden views from the parent. Any method that reaches launcher afterwards throws
     * NullPointerException.
     */
    public void destroy() {
        DebugLog.log("on text manager destroy");
        textureCache.clear();
        parentLayout = null;
        launcher = null;
        instance = null;
    }

    // no cache
    public void loadLabelTextureDirect(final String text, final int color, final boolean update,
            final float x, final Texture texture) {
        // Same drawing as loadLabelTexture, except that reset is not called. Off the render
        // thread, the bitmap is allocated by the caller and passed to the runnable.
        if (ThreadUtils.isRenderThread()) {

            Bitmap bitmap = Bitmap.createBitmap(cellWidth, cellHeight,
                    Bitmap.Config.ARGB_8888);

            // do it on local thread
            synchronized (canvas) {

                labelView.setText(text);
                labelView.setTextColor(color);
                canvas.setBitmap(bitmap);
                labelContainer.draw(canvas);
                texture.setDirty(true);
                texture.setBitmap(bitmap, true);
            }
        } else {
            Bitmap bitmap = Bitmap.createBitmap(cellWidth, cellHeight,
                    Bitmap.Config.ARGB_8888);
            launcher.getRenderHandler().post(
                    new LabelTextureDirectRunnable(this, text, color, bitmap,
                            texture));
        }
    }

    // no cache
    public void loadLabelTextureDirect(final String text, final Texture texture) {
        // The defaults match the short loadLabelTexture form: standard text color, update true and
        // x 1.0.
        loadLabelTextureDirect(text, textColor, true, 1.0f, texture);
    }

    public void reset() {
    }

    /**
     * Posts the flush runnable to the render handler, so it runs after work posted before it.
     */
    public void flushPending() {
        launcher.getRenderHandler().post(new FlushPendingRunnable(this));
    }
}
