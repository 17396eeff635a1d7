/*
 * Dock menu drawn with OpenGL ES 2. Each constructor builds an alpha-blended, textured background
 * quad, adds one DockItem per iconIds entry and sets grid metrics. The view is its items' click
 * listener and draw callback. onPreDraw pushes the shared alphaUniform into each mesh an item
 * hands it, and setAlpha changes that value and every item's alpha. onItemClick accepts one tap at
 * a time through pendingClick and posts a DockMenuClickHandler. refreshIcons redraws icon bitmaps
 * into the textures already cached, and the static arrays list package/activity component names
 * grouped by app kind.
 */
package com.jalvaza.launcher3d.view.dock;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.jalvaza.launcher3d.Launcher;
import com.jalvaza.launcher3d.LauncherPrefs;
import com.jalvaza.launcher3d.graphics.IconBitmapFactory;
import com.jalvaza.launcher3d.ui.LauncherContainer;
import com.jalvaza.launcher3d.util.BitmapCache;
import com.jalvaza.launcher3d.view.DockItem;
import com.jalvaza.opengles2.BlendMode;
import com.jalvaza.opengles2.DepthMode;
import com.jalvaza.opengles2.GLRuntime;
import com.jalvaza.opengles2.Material;
import com.jalvaza.opengles2.ShaderLibrary;
import com.jalvaza.opengles2.mesh.GeometryFactory;
import com.jalvaza.opengles2.mesh.Mesh;
import com.jalvaza.opengles2.Texture;
import com.jalvaza.opengles2.ui.DrawCallback;
import com.jalvaza.opengles2.ui.UiNode;
import com.kusoman.gl2.Geometry;
import com.show.hklauncher2.R;

public class DockMenuView extends MenuLayout implements DrawCallback {
	private LauncherContainer host;

	/**
	 * Gives this view and DockMenuClickHandler their path to container, launcher, workspace and
	 * panel manager; package-private so the handler reads it directly.
	 */
	DesktopContext owner;

	/**
	 * Matched against iconIds to find the lock item; the click handler's switch uses the same
	 * literal, so both must change together.
	 */
	private final int lockItemId = 198760;

	private float size;

	/**
	 * Non-null from an accepted tap until the posted handler runs and clears it.
	 */
	UiNode pendingClick;
	private int pendingIndex = 0;

	/**
	 * One-element array so the same instance passed to setUniform can be changed in place by
	 * setAlpha.
	 */
	private float[] alphaUniform = { 0.0F };

	/**
	 * Order decides both grid position and which dock_menu_name string each item gets
	 * (menuNames[i]), so the array resource must stay aligned with it.
	 */
	int iconIds[] = { R.drawable.setting_faq, R.drawable.setting_screen, R.drawable.setting_widget, R.drawable.setting_theme, R.drawable.setting_system, R.drawable.setting_launcher };

	public DockMenuView(LauncherContainer host, float size, Texture downTexture) {
		super(2, 3);
		this.host = host;
		owner = this.host.getDesktopContext();
		this.size = size;
		// Fallback background: a 512x512 bitmap filled with white at alpha 127, about half
		// opacity, cached as "dockbox_top_bg".
		if (downTexture == null) {
			// 如果没有设置背景的参数，就新建背景
			Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.argb(127, 255, 255, 255));
			downTexture = BitmapCache.getInstance().createTexture("dockbox_top_bg", bitmap);
		}
		// The quad is size by two thirds of size, e.g. size 3.0 gives 3.0 by 2.0.
		Geometry geometry = GeometryFactory.createQuad(size, size * 2.0f / 3.0f, downTexture);
		Material material = new Material();
		material.setBlendMode(BlendMode.ALPHA);
		material.setDepthMode(DepthMode.NONE);
		material.setTexture(downTexture.getHandle());
		Mesh background = new Mesh();
		background.setGeometry(geometry);
		background.setMaterial(material);
		background.setShader(ShaderLibrary.textureAlphaShader());
		setBackgroundMesh(background);
		// addMenuItems reads owner in its lock branch, so owner must be assigned before this call.
		addMenuItems();
		setGridMetrics(300, 300, 200, 200, 0, 0);

	}

	/**
	 * Unlike the other constructor, this one has no fallback, so downTexture must be non-null; it
	 * builds a square quad with a 3x3 grid.
	 */
	public DockMenuView(DesktopContext context, float size, Texture downTexture) {
		super(3, 3);
		this.size = size;
		this.owner = context;
		host = this.owner.getContainer();

		Geometry geometry = GeometryFactory.createQuad(size, size, downTexture);
		Material material = new Material();
		material.setBlendMode(BlendMode.ALPHA);
		material.setDepthMode(DepthMode.NONE);
		material.setTexture(downTexture.getHandle());
		Mesh background = new Mesh();
		background.setGeometry(geometry);
		background.setMaterial(material);
		background.setShader(ShaderLibrary.textureAlphaShader());
		setBackgroundMesh(background);
		addMenuItems();
		setGridMetrics(300, 300, 400, 300, 0, 0);

	}

	private void addMenuItems() {
		BitmapCache bmpCache = BitmapCache.getInstance();
		Resources resources = GLRuntime.getResources();
		String[] menuNames = resources.getStringArray(R.array.dock_menu_name);
		float itemHeight = 0.66f;
		// Items are 7/6 as wide as tall: 0.66 gives 0.77.
		float itemWidth = 7.0f * itemHeight / 6.0f;

		for (int i = 0; i < iconIds.length; i++) {
			String resName = null;
			Drawable drawable = null;
			Texture texture = null;
			DockItem item = null;
			// The lock item's icon depends on the lock preference and is created only on a cache
			// miss; other icons are created under their entry name each time.
			if (iconIds[i] == lockItemId) {
				int resId = LauncherPrefs.isScreenLocked(owner.getContainer().getLauncher()) ? R.drawable.setting_lock_off : R.drawable.setting_lock_on;

				resName = resources.getResourceEntryName(resId);
				drawable = resources.getDrawable(resId);
				texture = bmpCache.getTexture(resName);
				if (texture == null) {
					Bitmap bmp = IconBitmapFactory.getInstance().prepare(drawable).createBitmap(drawable);
					texture = bmpCache.createTexture(resName, bmp, true);
				}
				item = new DockItem(itemHeight, itemWidth, menuNames[i], texture);
			} else {
				resName = resources.getResourceEntryName(iconIds[i]);
				drawable = resources.getDrawable(iconIds[i]);
				texture = bmpCache.createTexture(resName, IconBitmapFactory.getInstance().prepare(drawable).createBitmap(drawable), true);
				item = new DockItem(itemHeight, itemWidth, menuNames[i], texture);
			}

			// The resource id doubles as the item id that DockMenuClickHandler switches on.
			item.setItemId(iconIds[i]);
			item.setDrawCallback(this);
			item.setClickListener(this);
			// Items start fully transparent until setAlpha raises them.
			item.setAlpha(0);
			addChild(item);
		}
	}

	@Override
	protected void applyTransition(float angle) {
		for (int i = 0; i < childCount; i++) {
			UiNode child = getChildAt(i);
			// Scale is multiplied, not set, so each call halves it again: two calls leave 0.25 of
			// the start.
			child.setScale(child.getScale() * 0.50f);
			// 1.5707964 is pi/2, so angle 1 gives a quarter turn.
			child.setRotation(1.5707964F * angle);
		}
		updateChildren();
	}

	@Override
	public void onPreDraw(Mesh mesh) {
		mesh.setUniform("u_alpha", alphaUniform);
	}

	@Override
	public void onItemClick(UiNode itemClicked) {
		// Taps arriving while a handler is pending are dropped, so a double tap runs only one
		// action.
		if (pendingClick == null) {
			pendingClick = itemClicked;
			BitmapCache bmpCache = BitmapCache.getInstance();
			DockMenuClickHandler handler = new DockMenuClickHandler(this, itemClicked, bmpCache);
			// The action runs later through the container's post, not inside the click callback.
			host.post(handler);
		}
	}

	public void setAlpha(float alpha) {
		alphaUniform[0] = alpha;
		// Every child is cast to DockItem, so adding any other node type here would throw
		// ClassCastException.
		for (int i = 0; i < childCount; i++) {
			DockItem dockItem = (DockItem) getChildAt(i);
			dockItem.setAlpha(alpha);
		}
	}

	public void refreshIcons() {
		Launcher launcher = owner.getContainer().getLauncher();
		Resources resources = launcher.getResources();
		BitmapCache bitmapCache = BitmapCache.getInstance();
		// The lock item, when there is one, is handled below.
		for (int i = 0; i < getItemCount(); i++) {
			// Each icon is redrawn into the texture it already holds, under that texture's key, so
			// the item keeps the same Texture object and setIcon reapplies it.
			DockItem dockItem = (DockItem) getChildAt(i);
			if (dockItem.getItemId() == lockItemId)
				continue;
			Texture oldIconTexture = dockItem.getIcon();
			Drawable drawable = resources.getDrawable(dockItem.getItemId());
			Bitmap bitmap = IconBitmapFactory.getInstance().prepare(drawable).createBitmap(drawable);
			bitmapCache.updateTexture((String) oldIconTexture.getKey(), bitmap);
			dockItem.setIcon(oldIconTexture);
		}
		/** 锁屏和解锁的位置是指定死了的 */
		if (((DockItem) getChildAt(0)).getItemId() == lockItemId) {
			int resId = R.drawable.setting_lock_off;
			String resName = resources.getResourceEntryName(resId);
			Drawable drawable = resources.getDrawable(resId);
			Texture texture = bitmapCache.getTexture(resName);
			Bitmap bmp = IconBitmapFactory.getInstance().prepare(drawable).createBitmap(drawable);
			if (texture == null) {// 如果更换了图标，那么就得更换缓存
				texture = bitmapCache.createTexture(resName, bmp, true);
			} else {
				bitmapCache.updateTexture((String) texture.getKey(), bmp);
			}

			resId = R.drawable.setting_lock_on;
			resName = resources.getResourceEntryName(resId);
			drawable = resources.getDrawable(resId);
			texture = bitmapCache.getTexture(resName);
			bmp = IconBitmapFactory.getInstance().prepare(drawable).createBitmap(drawable);
			if (texture == null) {
				// 如果更换了图标，那么就得更换缓存
				texture = bitmapCache.createTexture(resName, bmp, true);
			} else {
				bitmapCache.updateTexture((String) texture.getKey(), bmp);
			}
		}
		// Redraw so the updated textures appear.
		requestRender();
	}

	@Override
	public float getZOrder() {
		// One above the layout's own z order, so the menu sorts in front of it.
		return super.getZOrder() + 1;
	}

	/**
	 * Entries are flattened "package/class" component names; a class starting with "." is relative
	 * to its package.
	 */
	public static final String[] calculatorComponents = { "jp.ne.kutu.Panecal/jp.ne.kutu.Panecal.Panecal", "longbin.helloworld/longbin.helloworld.HelloWorldActivity",
			"uk.co.nickfines.RealCalc/uk.co.nickfines.RealCalc.Calculator", "com.sec.android.app.popupcalculator/com.sec.android.app.popupcalculator.Calculator",
			"com.android.calculator2/com.android.calculator2.Calculator", "com.sec.android.app.calculator/com.sec.android.app.calculator.Calculator",
			"com.android.calculator2/com.android.calculator2.Calculator", "com.baidu.calculator2/com.baidu.calculator2.Calculator", "com.meizu.flyme.calculator/.Calculator",
			"com.yunos.calculator/.Calculator" };

	/**
	 * Camera apps, in the same package/class form.
	 */
	public static final String[] cameraComponents = { "com.meitu.meiyancamera/com.meitu.meiyancamera.MyxjActivity", "vStudio.Android.Camera360/vStudio.Android.Camera360.activity.FirstInitActivity",
			"com.ucamera.ucam/com.ucamera.ucam.CameraActivity", "my.Pcamera/my.PCamera.PocoCamera",
			"com.smile.gifmaker/com.yxcorp.gifshow.WelcomeActivity",
			"com.mt.mtgif/com.mt.mtgif.ActivityTopView",
			"com.neaststudios.procapture/com.neaststudios.procapture.Camera",
			"com.sec.android.app.camera/com.sec.android.app.camera.Camera",
			"com.motorola.Camera/com.motorola.Camera.Camera",
			"com.android.camera/com.android.camera.CameraEntry",
			"com.sec.android.app.camera/com.sec.android.app.camera.Camera",
			"com.google.android.camera/com.android.camera.Camera",
			"com.android.camera/com.android.camera.Camera",
			"com.sonyericsson.android.camera/com.sonyericsson.android.camera.CameraActivity",
			"com.android.gallery3d/com.android.camera.CameraLauncher",
			"com.android.camera/com.android.camera.Camera",
			"com.baidu.camera/com.baidu.camera.Camera",
			"com.google.android.gallery3d/com.android.camera.CameraLauncher", };

	/**
	 * Clock and alarm apps, in the same form.
	 */
	public static final String[] clockComponents = { "com.android.deskclock/com.android.deskclock.DeskClock",
			"com.sec.android.app.clockpackage/com.sec.android.app.clockpackage.ClockPackage",
			"com.htc.android.worldclock/com.htc.android.worldclock.WorldClockTabControl",
			"com.yulong.android.xtime/yulong.xtime.ui.main.XTimeActivity",
			"com.android.deskclock/com.android.deskclock.DeskClockTabActivity",
			"com.ontim.clock/com.ontim.clock.ClockApp",
			"com.baidu.baiduclock/com.baidu.baiduclock.BaiduClock",
			"com.android.BBKClock/com.android.BBKClock.Timer",
			"com.google.android.deskclock/com.android.deskclock.DeskClock",
			"com.android.alarmclock/com.meizu.flyme.alarmclock.AlarmClock",
			"com.android.deskclock/.AlarmsMainActivity",
	};

	/**
	 * Gallery apps, in the same form.
	 */
	public static final String[] galleryComponents = { "com.sec.android.gallery3d/com.sec.android.gallery3d.app.Gallery",
			"com.cooliris.media/com.cooliris.media.Gallery",
			"com.google.android.gallery3d/com.cooliris.media.Gallery",
			"com.htc.album/com.htc.album.AlbumMain.ActivityMainDropList",
			"com.google.android.gallery3d/com.android.gallery3d.app.Gallery",
			"com.android.gallery3d/com.android.gallery3d.app.Gallery",
			"com.miui.gallery/com.miui.gallery.app.Gallery",
			"com.htc.album/com.htc.album.AlbumMain.ActivityMainCarousel",
			"com.baidu.gallery3D.media/com.baidu.gallery3D.media.Gallery",
			"com.htc.album/com.htc.album.AlbumTabSwitchActivity " };

	/**
	 * Calendar apps, in the same form.
	 */
	public static final String[] calendarComponents = { "cn.etouch.ecalendar/cn.etouch.ecalendar.ECalendar",
			"com.when.coco/com.when.coco.Login",
			"com.zdworks.android.zdcalendar/com.zdworks.android.zdcalendar.ZDCalendarActivity",
			"com.youloft.calendar/com.youloft.calendar.ui.HomeActivity",
			"net.qihoo.launcher.widget.calendar/net.qihoo.launcher.widget.WidgetActivity",
			"cn.etouch.ecalendar.ladies/cn.etouch.ecalendar.LoadingActivity",
			"com.android.calendar/com.android.calendar.LaunchActivity",
			"com.htc.calendar/com.htc.calendar.LaunchActivity",
			"com.google.android.calendar/com.android.calendar.LaunchActivity",
			"com.google.android.calendar/com.android.calendar.AllInOneActivity",
			"com.android.calendar/com.android.calendar.AllInOneActivity",
			"com.yulong.android.calendar/com.yulong.android.calendar.ui.base.LaunchActivity", "com.bbk.calendar/com.bbk.calendar.MainActivity", };

	/**
	 * Battery-usage screens of the settings app.
	 */
	public static final String[] powerUsageComponents = { "com.android.settings/com.android.settings.fuelgauge.PowerUsageSummary",
			"com.android.settings/com.android.settings.Settings$PowerUsageSummaryActivity",
	};
	/**
	 * Browser apps, in the same form.
	 */
	public static final String[] browserComponents = { "com.baidu.browser.apps/com.baidu.browser.apps.BrowserActivity", "com.UCMobile/com.UCMobile.main.UCMobile",
			"com.uc.browser/com.UCMobile.main.UCMobile",
			"com.qihoo.browser/com.qihoo.browser.activity.SplashActivity",
			"com.android.browser/com.android.browser.BrowserActivity",

	};

}
