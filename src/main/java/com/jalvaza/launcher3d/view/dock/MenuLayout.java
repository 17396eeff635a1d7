/*
 * A UiNode that keeps an ordered list of children and sets each child's position from grid metrics
 * whenever a child is added or the metrics change. Children report clicks through onItemClick, and
 * work can be posted to the application's main handler through the TaskQueue. Subclasses override
 * applyTransition and onItemClick, which do nothing here.
 */
package com.jalvaza.launcher3d.view.dock;

import android.os.Handler;

import com.jalvaza.launcher3d.LauncherApplication;
import com.jalvaza.opengles2.mesh.Mesh;
import com.jalvaza.opengles2.ui.UiNode;

import java.util.ArrayList;

/**
 * A rows by cols grid of child nodes drawn over a background mesh. Children fill the grid row by
 * row in the order they are added.
 */
public class MenuLayout extends UiNode {
	private final int rows, cols;

	/**
	 * Mirrors children.size(): addChild updates it, and updateChildren loops over this count.
	 */
	protected int childCount;

	private final ArrayList<UiNode> children = new ArrayList<UiNode>();

	private Mesh backgroundMesh;

	private int left, top, cellWidth, cellHeight, gapX, gapY;

	private final TaskQueue taskQueue = new TaskQueue();

	public MenuLayout(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
	}

	public void setBackgroundMesh(Mesh mesh) {
		backgroundMesh = mesh;
	}

	public void setGridMetrics(int left, int top, int cellWidth, int cellHeight, int gapX, int gapY) {
		this.left = left;
		this.top = top;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.gapX = gapX;
		this.gapY = gapY;
		updateChildren();
	}

	/**
	 * Subclasses move their children for a transition step; angle runs from 0 to 1.
	 */
	protected void applyTransition(float angle) {
	}

	public void addChild(UiNode child) {
		children.add(child);
		childCount = children.size();
		updateChildren();
	}

	public UiNode getChildAt(int index) {
		return children.get(index);
	}

	public int getItemCount() {
		return childCount;
	}

	/** Places each child in its grid cell and asks for a new frame. */
	public void updateChildren() {
		for (int i = 0; i < childCount; i++) {
			// Each child's cell comes from its index: column i % cols, row i / cols. With cols 4,
			// child 5 goes to left + 1*(cellWidth+gapX), top + 1*(cellHeight+gapY). A cols of 0
			// throws ArithmeticException.
			children.get(i).setPosition(left + (i % cols) * (cellWidth + gapX),
					top + (i / cols) * (cellHeight + gapY));
		}
		requestRender();
	}

	/** Told when a child item is clicked. */
	public void onItemClick(UiNode itemClicked) {
	}

	/** Handler of the UI (main) thread. */
	public Handler getUiHandler() {
		return LauncherApplication.getHandler();
	}

	public TaskQueue getTaskQueue() {
		return taskQueue;
	}

	/**
	 * Runs queued tasks one after another, in order, on the UI thread.
	 */
	public static class TaskQueue {
		public void enqueue(Runnable task) {
			// A Handler runs posted tasks in the order they were posted, which gives the queue its
			// ordering.
			LauncherApplication.getHandler().post(task);
		}
	}
}
