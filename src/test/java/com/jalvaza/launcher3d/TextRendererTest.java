/*
 * Tests TextRenderer, which draws labels and notes into bitmaps for GL textures. A request from
 * the main thread gets a shared blank scratch bitmap at once, and the drawing happens later on the
 * render thread. A request made on the render thread is drawn immediately. Results are cached by
 * text or note id and reused. Setup pauses the render looper so each test decides when deferred
 * work runs, and native graphics mode makes the pixel checks real.
 */
package com.jalvaza.launcher3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.jalvaza.opengles2.Texture;
import com.jalvaza.opengles2.image.GLImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextRendererTest {

	private Launcher launcher;
	private TextRenderer renderer;

	@Before
	public void startLauncher() {
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		// Idling the main looper lets startup work posted during setup finish before the renderer
		// is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		renderer = TextRenderer.getInstance();
		// held, so work posted to the render thread runs only when the test idles it
		shadowOf(launcher.getRenderHandler().getLooper()).pause();
	}

	private void idleRenderThread() {
		shadowOf(launcher.getRenderHandler().getLooper()).idle();
	}

	/** Runs task on the launcher's render thread and returns what it gives. */
	private <T> T onRenderThread(final Callable<T> task) {
		final AtomicReference<T> result = new AtomicReference<T>();
		launcher.getRenderHandler().post(new Runnable() {
			public void run() {
				result.set(task.call());
			}
		});
		idleRenderThread();
		return result.get();
	}

	/**
	 * Unlike java.util.concurrent.Callable, call here declares no checked exception, so the
	 * Runnable in onRenderThread can invoke it directly.
	 */
	interface Callable<T> {
		T call();
	}

	/**
	 * Returns true if any pixel has non-zero alpha, meaning something was drawn onto the bitmap.
	 */
	private static boolean drawn(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		for (int p : pixels) {
			if (Color.alpha(p) != 0) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void texturesAreDrawnNowOnTheRenderThreadAndDeferredElsewhere() {
		// label from the main thread: the shared blank bitmap now, the drawing later
		GLImage label = renderer.getTexture("Hello");
		// From the main thread, the image first holds the shared scratch bitmap, so callers have a
		// bitmap before the drawing is done.
		assertSame(renderer.scratchBitmap, label.getBitmap());
		assertFalse(drawn(label.getBitmap()));
		idleRenderThread();
		assertNotSame(renderer.scratchBitmap, label.getBitmap());
		assertTrue(drawn(label.getBitmap()));
		// Asking again for the same text returns the cached image rather than drawing a new one.
		assertSame(label, renderer.getTexture("Hello"));

		// label on the render thread, in Chinese as the launcher's own names are: drawn at once
		Bitmap now = onRenderThread(new Callable<Bitmap>() {
			public Bitmap call() {
				return renderer.getTexture("相机").getBitmap();
			}
		});
		assertTrue(drawn(now));
		// Label bitmaps are cellWidth pixels wide.
		assertEquals(renderer.cellWidth, now.getWidth());

		// note with its writer line, drawn later into the cached image
		GLImage note = renderer.getNoteTexture("note-1", "hi there", "W");
		assertFalse(drawn(note.getBitmap()));
		idleRenderThread();
		assertTrue(drawn(note.getBitmap()));
		// This shows how the renderer fills noteView. Spaces become non-breaking spaces, and the
		// writer is appended after four more of them and "----". So "hi there" with writer "W"
		// gives the string checked here.
		assertEquals("hi\u00a0there\u00a0\u00a0\u00a0\u00a0----W", renderer.noteView.getText().toString());
		// an existing note is redrawn into the same image; a blank writer drops the signature
		assertSame(note, renderer.getNoteTexture("note-1", "bye", " "));
		idleRenderThread();
		assertEquals("bye", renderer.noteView.getText().toString());

		// screen-zero, label update and direct textures: the caller's texture gets the drawing
		Bitmap blank = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		Texture zero = new Texture(blank);
		Texture update = new Texture(blank);
		Texture direct = new Texture(blank);
		// Cleared so that a dirty flag after idling can only come from the renderer marking the
		// texture.
		zero.setDirty(false);
		renderer.loadScreenZeroTexture("今天", Color.RED, zero);
		renderer.loadLabelTexture("Update", update);
		renderer.loadLabelTextureDirect("Direct", direct);
		// Until the render thread runs, the caller's texture keeps its own 2x2 bitmap and stays
		// clean.
		assertSame(blank, zero.getBitmap());
		assertFalse(zero.isDirty());
		idleRenderThread();
		for (Texture t : new Texture[] { zero, update, direct }) {
			assertTrue(t.isDirty());
			assertEquals(renderer.cellWidth, t.getBitmap().getWidth());
			assertTrue(drawn(t.getBitmap()));
		}
		assertEquals("Direct", renderer.labelView.getText().toString());

		// cached texture: a 2x2 placeholder, then the label in the same texture object
		Texture cached = renderer.getCachedTexture("Cached");
		// Before drawing, the cached texture holds a 2x2 placeholder. The same texture object
		// later receives the label bitmap.
		assertEquals(2, cached.getBitmap().getWidth());
		idleRenderThread();
		assertSame(cached, renderer.getCachedTexture("Cached"));
		assertEquals(renderer.cellWidth, cached.getBitmap().getWidth());
		assertTrue(drawn(cached.getBitmap()));

		// text size is always deferred; flush releases the shared blank bitmap after pending work
		renderer.setTextSize(31f);
		// flushPending is called before the idle, yet the scratch bitmap survives until the queued
		// work, including the text size change, has run.
		renderer.flushPending();
		assertTrue(renderer.scratchBitmap != null);
		idleRenderThread();
		assertEquals(31f, renderer.labelView.getTextSize(), 0.01f);
		assertNull(renderer.scratchBitmap);
	}

	@Test
	public void labelsAreKeyedByTextSoTheFirstColorIsKept() {
		GLImage red = onRenderThread(new Callable<GLImage>() {
			public GLImage call() {
				return renderer.getTexture("Same", Color.RED);
			}
		});
		GLImage blue = onRenderThread(new Callable<GLImage>() {
			public GLImage call() {
				return renderer.getTexture("Same", Color.BLUE);
			}
		});
		// Labels are cached by text alone, so the blue request gets the image first drawn in red.
		assertSame(red, blue);
		// Passing a color per call leaves the renderer's default textColor at the LauncherPrefs
		// value.
		assertEquals(LauncherPrefs.getDefaultTextColor(launcher), renderer.textColor);
	}
}
