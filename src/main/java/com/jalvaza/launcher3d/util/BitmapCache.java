/*
 * Holds GL images in three string-keyed maps, plus two sets that record who owns each bitmap, all
 * reached through one lazily created shared instance. The put and create methods wrap a bitmap in
 * a new GLImage or Texture and replace any earlier entry. The update methods swap the bitmap
 * inside the existing object, so anyone holding that object sees the change. The sets are read on
 * update to decide whether the outgoing bitmap may be recycled.
 */
package com.jalvaza.launcher3d.util;

import android.graphics.Bitmap;

import com.jalvaza.opengles2.Texture;
import com.jalvaza.opengles2.image.GLImage;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The launcher's images for GL: label images keyed by their text, note images keyed by the note's
 * hash key, and textures keyed by name. A bitmap put as owned is recycled when an update replaces
 * it; one put as not owned (a bitmap shared by several entries) is left alone.
 */
public class BitmapCache {
	/**
	 * Created by the first getInstance call and never reset.
	 */
	private static BitmapCache instance;

	/**
	 * ConcurrentHashMap rejects null keys and values, so a null text throws NullPointerException
	 * from get and put.
	 */
	private final ConcurrentHashMap<String, GLImage> labelImages = new ConcurrentHashMap<String, GLImage>();

	private final ConcurrentHashMap<String, GLImage> noteImages = new ConcurrentHashMap<String, GLImage>();

	private final ConcurrentHashMap<String, Texture> textures = new ConcurrentHashMap<String, Texture>();

	/** Texts of the label images whose bitmap is shared, not owned. */
	private final Set<String> sharedLabels = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	/** Names of the textures whose bitmap is owned. */
	private final Set<String> ownedTextures = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	/**
	 * synchronized so two first callers on different threads cannot each create an instance.
	 */
	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public GLImage getLabelImage(String text) {
		return labelImages.get(text);
	}

	/**
	 * Defaults to owned, so a later update recycles this bitmap.
	 */
	public GLImage putLabelImage(String text, Bitmap bitmap) {
		return putLabelImage(text, bitmap, true);
	}

	/**
	 * A put replaces the old GLImage without touching its bitmap; only the update methods recycle.
	 */
	public GLImage putLabelImage(String text, Bitmap bitmap, boolean owned) {
		GLImage image = new GLImage(bitmap);
		labelImages.put(text, image);
		if (owned) {
			sharedLabels.remove(text);
		} else {
			sharedLabels.add(text);
		}
		return image;
	}

	/**
	 * Gives the cached label image for text the new bitmap; null when there is none.
	 */
	public GLImage updateLabelImage(String text, Bitmap bitmap) {
		GLImage image = labelImages.get(text);
		if (image != null) {
			// remove returns true only for a shared text, so recycleOld is its negation. The text
			// also leaves the set, and the entry then counts as owned. Example: put(t, a, false)
			// then update(t, b) keeps a, and a later update(t, c) recycles b.
			replace(image, bitmap, !sharedLabels.remove(text));
		}
		return image;
	}

	public GLImage getNoteImage(String key) {
		return noteImages.get(key);
	}

	public GLImage putNoteImage(String key, Bitmap bitmap) {
		GLImage image = new GLImage(bitmap);
		noteImages.put(key, image);
		return image;
	}

	public GLImage updateNoteImage(String key, Bitmap bitmap) {
		GLImage image = noteImages.get(key);
		if (image != null) {
			// Note images have no ownership record, so the old bitmap is always recycled unless it
			// is the one being set.
			replace(image, bitmap, true);
		}
		return image;
	}

	private static void replace(GLImage image, Bitmap bitmap, boolean recycleOld) {
		Bitmap old = image.getBitmap();
		image.setBitmap(bitmap);
		// The check old != bitmap keeps a same-bitmap update from recycling the bitmap now in use.
		// setBitmap runs first, so the image never holds a recycled bitmap.
		if (recycleOld && old != null && old != bitmap) {
			old.recycle();
		}
	}

	public Texture getTexture(String name) {
		return textures.get(name);
	}

	public Texture createTexture(String name, Bitmap bitmap) {
		// Textures default to not owned, the reverse of label images.
		return createTexture(name, bitmap, false);
	}

	/**
	 * A new texture for the bitmap, cached under name (the texture's key) in place of any before.
	 */
	public Texture createTexture(String name, Bitmap bitmap, boolean owned) {
		Texture texture = new Texture(bitmap);
		texture.setKey(name);
		textures.put(name, texture);
		if (owned) {
			ownedTextures.add(name);
		} else {
			ownedTextures.remove(name);
		}
		return texture;
	}

	/**
	 * Gives the texture cached under key the new bitmap, keeping the same Texture object.
	 */
	public Texture updateTexture(String key, Bitmap bitmap) {
		Texture texture = textures.get(key);
		if (texture != null) {
			// Ownership comes from the create call, because update never changes ownedTextures.
			texture.setDirty(true);
			texture.setBitmap(bitmap, ownedTextures.contains(key));
		}
		return texture;
	}
}
