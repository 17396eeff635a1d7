/*
 * A UiNode holding a dock icon texture, a title, an alpha, the ItemInfo it represents and a
 * download state. A click is forwarded to the MenuLayout set as its listener. The setters that
 * change the icon or the progress call requestRender.
 */
package com.jalvaza.launcher3d.view;

import android.content.Context;

import com.jalvaza.launcher3d.model.ItemInfo;
import com.jalvaza.launcher3d.view.dock.MenuLayout;
import com.jalvaza.opengles2.Texture;
import com.jalvaza.opengles2.ui.UiNode;

/**
 * An icon with its title in a dock menu. It fades with its alpha and can show the download
 * progress of the item it stands for.
 */
public class DockItem extends UiNode {
	private final float height, width;

	private final String title;

	private Texture icon;

	private float alpha = 1f;

	private ItemInfo itemInfo;

	private boolean downloading;

	private float downloadProgress;

	private MenuLayout clickListener;

	public DockItem(float height, float width, String title, Texture icon) {
		this.height = height;
		this.width = width;
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public Texture getIcon() {
		return icon;
	}

	public void setIcon(Texture icon) {
		this.icon = icon;
		requestRender();
	}

	public float getAlpha() {
		return alpha;
	}

	/**
	 * Unlike setIcon, this asks for no new frame.
	 */
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public ItemInfo getItemInfo() {
		return itemInfo;
	}

	public void setItemInfo(ItemInfo itemInfo) {
		this.itemInfo = itemInfo;
	}

	public void setClickListener(MenuLayout listener) {
		clickListener = listener;
	}

	/** A click on this item, passed to the menu that holds it. */
	public void performClick() {
		// With no listener set, the click is dropped.
		if (clickListener != null) {
			clickListener.onItemClick(this);
		}
	}

	/** progress runs from 0 to 1. */
	public void setDownloadProgress(float progress) {
		downloadProgress = progress;
		requestRender();
	}

	public float getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadState(boolean downloading, Context context) {
		this.downloading = downloading;
		// Ending a download resets progress to 0, so a later download starts from empty; starting
		// one keeps the current progress. No frame is requested here.
		if (!downloading) {
			downloadProgress = 0;
		}
	}

	public boolean isDownloading() {
		return downloading;
	}

	/** The icon is uploaded again on the next frame. */
	public void refreshIcon() {
		// icon must be non-null here, or this throws NullPointerException.
		icon.setDirty(true);
		requestRender();
	}
}
