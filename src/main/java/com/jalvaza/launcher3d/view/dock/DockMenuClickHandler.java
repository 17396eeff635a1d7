/*
 * Runs the action for one tapped dock-menu item. DockMenuView builds one instance for each click
 * it accepts and posts it through the container, and run first clears the menu's pendingClick so
 * the next tap is accepted again. The item's id is its drawable resource id, and it selects one
 * action. The action starts a launcher or system activity, switches the workspace into edit mode
 * and posts a delayed follow-up task, queues a share task, or toggles the screen-lock preference
 * and swaps the item's icon texture. Unrecognised ids only show a toast.
 */
package com.jalvaza.launcher3d.view.dock;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import com.jalvaza.launcher3d.LauncherPrefs;
import com.jalvaza.launcher3d.Launcher;
import com.jalvaza.launcher3d.activity.DownloadManagerActivity;
import com.jalvaza.launcher3d.activity.HelpActivity;
import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.graphics.IconBitmapFactory;
import com.jalvaza.launcher3d.settings.LauncherEffectSetting;
import com.jalvaza.launcher3d.settings.MyLauncherSettings;
import com.jalvaza.launcher3d.themes.ThemeAndWallpaperActivity;
import com.jalvaza.launcher3d.util.BitmapCache;
import com.jalvaza.launcher3d.view.DockItem;
import com.jalvaza.opengles2.Texture;
import com.jalvaza.opengles2.ui.UiNode;
import com.show.hklauncher2.R;

/**
 * Holds the menu, the tapped node and the icon cache for one deferred click; the nested edit and
 * share tasks receive this handler.
 */
class DockMenuClickHandler implements Runnable {
	final DockMenuView menu;
	final UiNode item;
	final BitmapCache iconCache;

	DockMenuClickHandler(final DockMenuView dockMenuView, UiNode itemClicked, BitmapCache bitmapCache) {
		this.menu = dockMenuView;
		this.item = itemClicked;
		this.iconCache = bitmapCache;
	}

	@Override
	public void run() {
		DebugLog.log(" click dock menu ");
		// Clearing pendingClick comes before any action, so the menu is re-armed even if a
		// startActivity call below throws.
		menu.pendingClick = null;
		final Resources resources = menu.owner.getContainer().getLauncher().getResources();
		Launcher launcher = menu.owner.getContainer().getLauncher();

		// Ids come from DockMenuView.iconIds through setItemId, so each case must match a resource
		// id placed there.
		switch (item.getItemId()) {
		case R.drawable.setting_manage_allapps: {
			Intent intent = new Intent(menu.owner.getContainer().getLauncher(), DownloadManagerActivity.class);
			intent.putExtra("which", 1);
			menu.owner.getContainer().getLauncher().startActivity(intent);
			break;
		}
		case R.drawable.setting_theme:
			launcher.startActivity(new Intent(launcher, ThemeAndWallpaperActivity.class));
			break;
		case R.drawable.setting_effects:
			menu.owner.getContainer().getLauncher().startActivity(new Intent(menu.owner.getContainer().getLauncher(), LauncherEffectSetting.class));
			break;
		case R.drawable.shortcut_faq: {
			launcher.startActivity(new Intent(launcher, HelpActivity.class));
			break;
		}

		case R.drawable.setting_faq: {
			Intent intent = new Intent(menu.owner.getContainer().getLauncher(), HelpActivity.class);
			menu.owner.getContainer().getLauncher().startActivity(intent);
			break;
		}
		case R.drawable.setting_launcher: {
			Intent intent = new Intent(Launcher.getInstance(), MyLauncherSettings.class);
			// The settings screen returns its result to the launcher under request code 15.
			Launcher.getInstance().startActivityForResult(intent, 15);
			Launcher.getInstance().getStatistics().onEvent("statistic_menu_setting_launcher");
			break;
		}
		case R.drawable.setting_screen:
			menu.owner.getContainer().getWorkspace().setEditMode(true);
			// Edit mode is on at once; ScreenEditTask, given this handler, runs 600 ms later on
			// the menu's UI handler.
			menu.getUiHandler().postDelayed(new ScreenEditTask(this), 600);
			break;
		case R.drawable.setting_widget:
			menu.owner.getContainer().getWorkspace().setEditMode(true);
			// The panel is shown before the delayed WidgetEditTask runs.
			menu.owner.getContainer().getPanelManager().showPanel(1002);
			menu.getUiHandler().postDelayed(new WidgetEditTask(this), 600);
			break;
		case R.drawable.setting_system:
			launcher.startActivity(new Intent(Settings.ACTION_SETTINGS));
			break;
		case R.drawable.setting_share:
			// Sharing runs on the menu's task queue, not inside this click.
			menu.getTaskQueue().enqueue(new ShareTask(this, launcher));

			break;

		case 198760: {
			// The toast text is chosen from the value before the toggle, so a locked screen (true)
			// gets the unlock message.
			boolean locked = LauncherPrefs.isScreenLocked(menu.owner.getContainer().getLauncher());
			LauncherPrefs.setScreenLock(menu.owner.getContainer().getLauncher(), !locked);
			String msg = locked ? "已解锁" : "已锁定，桌面图标将无法进行长按操作";
			menu.owner.getContainer().getLauncher().showToast(msg);

			/** 同时还需要改变图标 */
			int resId = LauncherPrefs.isScreenLocked(menu.owner.getContainer().getLauncher()) ? R.drawable.setting_lock_off : R.drawable.setting_lock_on;

			// The icon follows the freshly written preference: after locking, the preference reads
			// true, which selects setting_lock_off.
			String resName = resources.getResourceEntryName(resId);
			Drawable drawable = resources.getDrawable(resId);
			// The texture is cached under the resource entry name and built only on a miss, so
			// repeated toggles reuse two textures.
			Texture texture = iconCache.getTexture(resName);
			if (texture == null) {
				Bitmap bmp = IconBitmapFactory.getInstance().prepare(drawable).createBitmap(drawable);
				texture = iconCache.createTexture(resName, bmp, true);
			}

			((DockItem) item).setIcon(texture);

			break;
		}
		default:
			// Ids without a case, such as setting_theme reached only if listed, fall here and only
			// show a toast.
			Launcher.getInstance().showToast("敬请期待.");
			break;
		}
	}

}
