/*
 * Tests the dock menu on a launched Launcher: its six DockItem children, the result of each item's
 * click, that only one click is handled at a time, and how refreshIcons replaces icon bitmaps. A
 * click's effect only shows after the main looper is idled. Results are read from the launcher's
 * shadow as the next started activity. opens then builds the named activity class from that intent
 * to check that the screen actually starts.
 */
package com.jalvaza.launcher3d.view.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.jalvaza.launcher3d.Launcher;
import com.jalvaza.launcher3d.activity.HelpActivity;
import com.jalvaza.launcher3d.settings.MyLauncherSettings;
import com.jalvaza.launcher3d.themes.ThemeAndWallpaperActivity;
import com.jalvaza.launcher3d.ui.LauncherContainer;
import com.jalvaza.launcher3d.util.BitmapCache;
import com.jalvaza.launcher3d.view.DockItem;
import com.show.hklauncher2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DockMenuTest {

	private Launcher launcher;
	private LauncherContainer container;
	private DockMenuView menu;

	@Before
	public void startLauncher() {
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		// Settles the work posted during setup before the container and the menu are read.
		shadowOf(Looper.getMainLooper()).idle();
		container = launcher.getLauncherContainer();
		menu = container.getDockMenu();
	}

	private Intent click(int index) {
		((DockItem) menu.getChildAt(index)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when the click opened no activity, as with the screen-edit and widget
		// items.
		return shadowOf(launcher).getNextStartedActivity();
	}

	/** The screen the intent names opens. */
	private static void opens(Intent intent) {
		// Building the activity from the intent shows that the screen accepts it; isFinishing
		// being false means it did not close itself at once.
		Activity screen = Robolectric.buildActivity(screenClass(intent), intent).setup().get();
		assertFalse(screen.isFinishing());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> screenClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void sixNamedItemsEachDoTheirAction() {
		String[] names = launcher.getResources().getStringArray(R.array.dock_menu_name);
		// Titles follow dock_menu_name in order, and each icon's key is the resource name of the
		// item id. All items start fully transparent.
		assertEquals(6, menu.getItemCount());
		for (int i = 0; i < 6; i++) {
			DockItem item = (DockItem) menu.getChildAt(i);
			assertEquals(names[i], item.getTitle());
			assertEquals(launcher.getResources().getResourceEntryName(item.getItemId()), item.getIcon().getKey());
			assertNotNull(item.getIcon().getBitmap());
			assertEquals(0f, item.getAlpha(), 0f);
		}
		// Menu alpha is passed down to the items, checked here on the last one.
		menu.setAlpha(0.5f);
		assertEquals(0.5f, ((DockItem) menu.getChildAt(5)).getAlpha(), 0f);

		// help
		Intent help = click(0);
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		opens(help);

		// screen edit: edit mode now, the menu fades out 600 ms later
		assertNull(click(1));
		assertTrue(container.getWorkspace().isEditMode());
		assertEquals(0.5f, ((DockItem) menu.getChildAt(0)).getAlpha(), 0f);
		// Edit mode starts at once, but the fade to 0 only runs after 600 ms of main-looper time,
		// which idleFor supplies.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(0f, ((DockItem) menu.getChildAt(0)).getAlpha(), 0f);

		// widgets: edit mode and the widget panel
		container.getWorkspace().setEditMode(false);
		// Reset so that the widget click starts from a visible menu outside edit mode.
		menu.setAlpha(1f);
		assertNull(click(2));
		assertTrue(container.getWorkspace().isEditMode());
		assertEquals(1002, container.getPanelManager().getShownPanel());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(0f, ((DockItem) menu.getChildAt(2)).getAlpha(), 0f);

		// themes
		Intent theme = click(3);
		assertEquals(ThemeAndWallpaperActivity.class.getName(), theme.getComponent().getClassName());
		opens(theme);

		// system settings
		assertEquals(Settings.ACTION_SETTINGS, click(4).getAction());

		// launcher settings: for result 15, counted
		assertEquals(MyLauncherSettings.class.getName(), click(5).getComponent().getClassName());
		// The settings screen is started for result with request code 15. Its counter in
		// launcher.statistics goes from 0 to 1.
		ShadowActivity.IntentForResult settings = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(15, settings.requestCode);
		opens(settings.intent);
		assertEquals(1, launcher.getSharedPreferences("launcher.statistics", Context.MODE_PRIVATE)
				.getInt("statistic_menu_setting_launcher", 0));
	}

	@Test
	public void onlyOneClickIsHandledAtATime() {
		((DockItem) menu.getChildAt(0)).performClick();
		((DockItem) menu.getChildAt(3)).performClick();
		// Both clicks come before any idle. Only the first is handled, so just Help is started.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HelpActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		// Nothing else is queued, which shows the theme click was dropped rather than deferred.
		assertNull(shadowOf(launcher).getNextStartedActivity());

		// once handled, the next click is taken
		assertEquals(ThemeAndWallpaperActivity.class.getName(), click(3).getComponent().getClassName());
	}

	@Test
	public void refreshIconsKeepsEachTextureAndItsKey() {
		DockItem item = (DockItem) menu.getChildAt(2);
		com.jalvaza.opengles2.Texture icon = item.getIcon();
		android.graphics.Bitmap before = icon.getBitmap();
		android.graphics.Bitmap helpBefore = ((DockItem) menu.getChildAt(0)).getIcon().getBitmap();
		// After refreshIcons, each item has a new bitmap, but the widget item keeps its Texture
		// object, the same one BitmapCache holds under "setting_widget". The old bitmap is
		// recycled and the texture is marked dirty.
		menu.refreshIcons();
		assertTrue(helpBefore != ((DockItem) menu.getChildAt(0)).getIcon().getBitmap());
		assertTrue(icon == item.getIcon());
		assertTrue(icon == BitmapCache.getInstance().getTexture("setting_widget"));
		assertTrue(before != icon.getBitmap());
		assertTrue(before.isRecycled());
		assertTrue(icon.isDirty());
	}
}
