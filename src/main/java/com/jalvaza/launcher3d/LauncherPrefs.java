/*
 * Keeps the launcher's settings and bookkeeping values in Android SharedPreferences through static
 * getter and setter pairs, each taking a Context. Almost every accessor opens the file
 * "launcher.settings.prefs". The four theme-test accessors use a separate file,
 * "launcher.settings.prefs1", so their keys cannot collide with the main file. Every write goes
 * through edit() and commit(), which writes synchronously, and every read passes its own default,
 * so an unwritten key yields the default given at that call. Accessors opened with
 * MODE_MULTI_PROCESS ask the framework to reload a file changed by another process; MODE_PRIVATE
 * accessors reuse the copy already loaded here.
 */
package com.jalvaza.launcher3d;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvaza.launcher3d.changeicon.util.DebugLog;
import com.jalvaza.launcher3d.util.AppUtils;
import com.show.hklauncher2.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

/**
 * Holds no instance state: every field is a static final key and every method is static, so
 * callers never create an object and all state lives in the preference files.
 */
public class LauncherPrefs
{
	private static final String FIELD_FIRST_BIND_ITEMS = "first_bind_items";
	
	private static final String FIELD_FIRST_CHANGE_WALLPAPER = "first_change_wallpaper";
	
	private static final String FIELD_DEFAULT_TEXT_COLOR = "default_text_color";
	
	private static final String FIELD_MAIN_SCREEN = "main_screen";
	
	private static final String FIELD_QUICK_LAUNCHER_SLIDE = "quick_launcher_slide";
	
	private static final String FIELD_LAUNCHER_ONEKEY_CHANGE_WALLPAPER = "launcher_onekey_change_wallpaper";
	
	private static final String FIELD_LAUNCHER_ONEKEY_CHANGE_WALLPAPER_CHECKBOX_CHECKED = "launcher_onekey_change_wallpaper_checkbox_checked";
	
	private static final String FIELD_LAUNCHER_ALLAPP_EFFECT = "launcher_allapp_effect";
	
	private static final String FIELD_LAUNCHER_IN_OUT_ALLAPP_EFFECT = "launcher_in_out_allapp_effect";
	
	private static final String FIELD_LAUNCHER_DESKTOP_EFFECT = "launcher_desktop_effect";
	
	private static final String FIELD_LAUNCHER_ACTIVED = "launcher_actived";
	
	private static final String FIELD_CURRENT_UPDATE_CHANNEL = "current_update_channel";
	
	private static final String FIELD_CURRENT_THEME = "current_theme";
	
	private static final String FIELD_CURRENT_THEME_FILE = "current_theme_file";
	
	private static final String FIELD_QUICK_LAUNCHER_POSITION = "quick_launcher_position";
	
	private static final String FIELD_QUICK_LAUNCHER_SIZE = "quick_launcher_size";
	
	private static final String FIELD_PHONE_UN = "phone_un"; // 设备唯一标示
	
	private static final String FIELD_LAUNCHER_CURRENT_VERSION = "launcher_current_version";
	
	private static final String FIELD_LAUNCHER_ACTIVED_VERSION = "launcher_actived_version";
	
	private static final String FIELD_IGNORED_VERSION = "ignored_version"; // 忽略的版本号
	
	private static final String FIELD_INSTALL_FILE_NAME = "install_file_name"; // 用于安装的文件名
	
	private static final String FIELD_CHECKING_VERSION_UPDATE = "checking_version_update"; // 是否正在检查版本更新
	
	private static final String FIELD_SILENT_DOWNLOADED_FILENAME = "silent_downloaded_filename"; // 静默下载的文件名
	
	private static final String FIELD_WALLPAPER_SETTED = "wallpaper_setted"; // 壁纸是否设置好了
	
	private static final String FIELD_LAUNCHER_LAST_CRASH_TIME = "launcher_last_crash_time"; // 桌面上次崩溃时间
	
	private static final String FIELD_LAUNCHER_SILENT_ACTIVE = "launcher_silent_active"; // 桌面上次静默激活日期
	
	private static final String FIELD_LAUNCHER_DAY_ACTIVE = "launcher_day_active"; // 桌面上次激活日期
	
	private static final String FIELD_LAUNCHER_DAY_ACTIVE_TIME = "launcher_day_active_time"; // 桌面上次激活时间
	
	private static final String FIELD_NEED_REFRESH_DISK_APP = "need_refresh_disk_app"; // 上次刷新磁盘应用的日期（dd）
	
	private static final String FIELD_SCREEN_LOCK = "screen_lock"; // 屏幕是否锁定
	
	private static final String FIELD_HIDE_CUBE = "hide_cube"; // 是否隐藏魔方
	
	private static final String FIELD_AUTO_SET_QUICKLAUNCHER_SIZE = "auto_set_quicklauncher_size"; // 是否自动设置快捷拉条图标大小
	
	private static final String FIELD_APPS_CLASSIFIED = "apps_classified"; // 桌面应用是否已经分类
	
	private static final String FIELD_PREFER_APPS_LOADED = "prefer_apps_loaded";
	
	private static final String FIELD_LAUNCHER_GESTURE_UP = "gesture_up"; // 上划手势对应的功能索引值
	
	private static final String FIELD_LAUNCHER_GESTURE_DOWN = "gesture_down"; // 下划手势对应的功能索引值
	
	private static final String FIELD_LAUNCHER_GESTURE_DOUBLE_DOWN = "gesture_double_down"; // 双下划手势对应的功能索引值
	
	private static final String FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_DOWN = "gesture_double_swipe_down"; // 双指下滑
	
	private static final String FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_ZOOM_IN = "gesture_double_swipe_zoom_in"; // 双指拉出
	
	private static final String FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_ZOOM_OUT = "gesture_double_swipe_zoom_out"; // 双指聚拢
	
	private static final String FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_UP = "gesture_double_swipe_up"; // 双指上滑
	
	private static final String FIELD_LAUNCHER_GESTURE_UP_PKG = "gesture_up_pkg"; // 手势对应的package信息
	
	private static final String FIELD_LAUNCHER_GESTURE_DOWN_PKG = "gesture_down_pkg"; // 手势对应的package信息
	
	private static final String FIELD_LAUNCHER_GESTURE_DOUBLE_DOWN_PKG = "gesture_double_down_pkg"; // 手势对应的package信息
	
	private static final String FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_DOWN_PKG = "gesture_double_swipe_down_pkg"; // 手势对应的package信息
	
	private static final String FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_ZOOM_IN_PKG = "gesture_double_swipe_zoom_in_pkg"; // 手势对应的package信息
	
	private static final String FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_ZOOM_OUT_PKG = "gesture_double_swipe_zoom_out_pkg"; // 手势对应的package信息
	
	private static final String FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_UP_PKG = "gesture_double_swipe_up_pkg"; // 手势对应的package信息
	
	private static final String FIELD_LAUNCHER_GESTURE_FIRST_DOUBLE_DOWN = "gesture_first_double_down"; // 双下划是不是第一次
	
	private static final String FIELD_LAUNCHER_DOWN_CALENDAR = "down_calendar";
	
	private static final String FIELD_LAUNCHER_HIDDEDAPPS_PASSWORD = "hiddedapps_password"; // 隐藏应用的密码
	
	private static final String FIELD_LAUNCHER_MARKET_COMMENT = "market_comment";
	
	private static final String FIELD_LAUNCHER_FIRST_RUN_FOR_SHORTCUT = "first_run_for_shortcut"; // 快捷菜单第一次运行
	
	private static final String FIELD_LAUNCHER_ALLAPP_SCROLL_LOOP = "allapp_scroll_loop"; // 所有应用是否循环翻页
	
	/**
	 * The stored key is "allapps_cell_columns". Keep the text as written, or saved column counts
	 * are lost.
	 */
	private static final String FIELD_ALLAPPS_CELL_COLUMNS = "allapps_cell_columns"; // 所有应用列数
	
	private static final String FIELD_ALLAPPS_TEXT = "allapps_text"; // 所有应用字体是否显示
	
	private static final String FIELD_MY_NOTE_CONTENT = "my_note_content"; // 便捷笔记本
	
	private static final String FIELD_MY_NOTE_AUTHOR = "my_note_author";
	
	private static final String FIELD_SCREEN_COUNT = "screen_count";
	
	/**
	 * The stored key text is "network_avaible", which differs from the constant name; keep it as
	 * written or values already saved stop being found.
	 */
	private static final String FIELD_NETWORK_AVAILABLE = "network_avaible"; // 是否联网
	
	private static final String FIELD_NETWORK_ISMOBILE = "network_ismobile"; // 是否移动网络
	
	private static final String FIELD_ONE_KEY_CHANGE_THEME_FLAG = "one_key_change_theme_flag"; // 一键换主题标记
	
	private static final String FIELD_ONE_KEY_CHANGE_THEME_FIRST = "one_key_change_theme_first"; // 一键换主题是否第一次使用
	
	private static final String FIELD_CONFIG_LIVE_WALLPAPER = "config_jalvaza_live_wallpaper"; // 设置动态壁纸
	
	/**
	 * The stored key text is "config_jalvaza_liv_wallpaper_checked_by_user"; changing it would
	 * orphan values saved under the old text.
	 */
	private static final String FIELD_CONFIG_LIVE_WALLPAPER_CHECKED_BY_USER = "config_jalvaza_liv_wallpaper_checked_by_user"; // 用户自己选择动态壁纸
	
	private static final String FIELD_SHOW_HIDE_APP_DIALOG = "show_hide_app_dialog"; //是不是显示隐藏应用dialog
	
	/**
	 * The key text is "defaultdesk_setting_isFirstShow", unrelated to the constant name; renaming
	 * it makes every existing install report a first show again.
	 */
	private static final String FIELD_QUICK_LAUNCHER_IS_FIRST_SHOW = "defaultdesk_setting_isFirstShow"; //QuickLauncher是不是第一次显示
	
	private static final String FIELD_LAUNCHER_IS_FIRST_SHOW = "isLauncherFirstShow"; //Launcher是不是第一次显示
	
	private static final String FIELD_FIRST_LOAD_LAUNCHER = "first_load_launcher"; // 第一次启动Launcher
	
	private static final String FIELD_CLEAN_MEMORY_NOTIFY = "clean_memory_notify"; // 清理内存通知相关时间
	
	private static final String FIELD_3D_PREVIEW_ID = "3d_preview_id"; // 3d预览id
	
	/**
	 * Stored as "sreen_zero_switch"; the text must stay exactly as written for saved switch states
	 * to be read back.
	 */
	private static final String FIELD_SCREEN_ZERO_SWITCH = "sreen_zero_switch"; // 是否开启一屏功能
	
	private static final String FIELD_CUR_THEME_TEST = "cur_theme_test"; // 透明主题测试相关 当前主题
	
	private static final String FIELD_CUR_THEME_TEST_FILE = "cur_theme_test_file"; // 透明主题测试相关 当前主题文件
	
	private static final String FIELD_SCREEN_ZERO_REFRESHED = "screen_zero_refreshed";
	
	/**
	 * Stored as "screen_zero_chage_by_back"; keep the text unchanged so the saved flag keeps
	 * matching.
	 */
	private static final String FIELD_SCREEN_ZERO_CHANGE_BY_BACK = "screen_zero_chage_by_back"; // 是否通过返回键切换到一屏
	
	private static final String FIELD_SCREEN_ZERO_ICON_RES_ADDED = "screen_zero_icon_res_added";
	
	private static final String FIELD_WORKSPACE_TEXT_SIZE = "workspace_text_size";
	
	private static final String FIELD_BROWSER_DEFAULT_PKG = "browser_default_pkg";
	
	private static final String FIELD_CAMERA_DEFAULT_PKG = "camera_default_pkg";
	
	private static final String FIELD_NEED_SHOW_MISSCALL = "need_show_misscall";
	
	private static final String FIELD_NEED_SHOW_MISSMSG = "need_show_missmsg";
	private static final String FIELD_CURRENT_MISSCALL_COUNT = "current_misscall_count";
	private static final String FIELD_CURRENT_SHOWING_MISSCALL_COUNT = "current_showing_misscall_count";
	
	private static final String FIELD_NEED_BIND_SERVICE = "need_bind_service";
	
	/**
	 * Only a key prefix: the loading flag for item 12 lives under "live_folder_loading_12", one
	 * key per item id, built by string concatenation.
	 */
	private static final String FIELD_LIVE_FOLDER_LOADING_X = "live_folder_loading_";	
	
	private static final String FIELD_CURRENT_WEATHER_PACKAGE = "current_weather_package";
	
	// 壁纸定时切换相关常量定义
	private static final String FIELD_IS_TIMER_WALLPAPER = "is_timer_wallpaper"; // 是否开启定时切换壁纸
	private static final String FIELD_LOAD_FLAG = "load_flag"; // 切换壁纸索引
	private static final String FIELD_LOAD_TYPE = "load_type"; // 壁纸切换类型
	private static final String FIELD_TIMER_WALLPAPER_INTERVAL = "timer_wallpaper_interval"; // 每个壁纸切换时间
	private static final String FIELD_TIMER_WALLPAPER_LAST_ID= "timer_wallpaper_last_id"; // 壁纸切换时最近一个切换位置
	private static final String FIELD_TIMER_WALLPAPER_NEED_SAVE= "timer_wallpaper_need_save"; // 是否需要进行保存
	private static final String FIELD_TIMER_WALLPAPER_REST_MODE= "timer_wallpaper_rest_mode"; // 夜间静止模式
	private static final String FIELD_TIMER_WALLPAPER_CHANGE_TIME= "timer_wallpaper_change_time"; // 切换时间
	
	private static final String FIELD_WEATHER_CITY = "weather_city"; // 天气
	
	/**
	 * Kept as a String because the last id is saved with putString; it is what
	 * getTimerWallpaperLastId returns before any id has been saved.
	 */
	private static final String DEFAULT_TIMER_WALLPAPER_LAST_ID= "1"; // 默认切换位置
	
	/**
	 * Returns 1.0f when unset. The value is saved as a float, so reading this key with getInt, or
	 * writing it with putInt elsewhere, makes the next mismatched read throw ClassCastException.
	 */
	public static float getWorkspaceTextSize(Context context) {
		return context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getFloat(FIELD_WORKSPACE_TEXT_SIZE, 1.0f);
	}
	
	/**
	 * commit reports success as a boolean; here, as in every setter of this class, that result is
	 * dropped, so a failed write goes unnoticed.
	 */
	public static void setWorkspaceTextSize(Context context, float size) {
		context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putFloat(FIELD_WORKSPACE_TEXT_SIZE,
				size).commit();
	}
	
	/**
	 * Unset reads as true, so a fresh install reports a first load until
	 * setFirstLoadLauncher(context, false) has been committed.
	 */
	public static boolean isFirstLoadLauncher(Context context) {
		return context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(FIELD_FIRST_LOAD_LAUNCHER,
				true);
	}
	
	public static void setFirstLoadLauncher(Context context, boolean b) {
		context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(
				FIELD_FIRST_LOAD_LAUNCHER, b).commit();
	}
	
	/**
	 * Unset reads as false, so screen zero stays off until a caller saves true.
	 */
	public static boolean isScreenZeroSwitch(Context context) {
		return context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(FIELD_SCREEN_ZERO_SWITCH,
				false);
	}
	
	public static void setScreenZeroSwitch(Context context, boolean b) {
		context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(
				FIELD_SCREEN_ZERO_SWITCH, b).commit();
	}
	
	public static void setScreenZeroRefreshed(Context context, boolean b) {
		context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(
				FIELD_SCREEN_ZERO_REFRESHED, b).commit();
	}
	
	/**
	 * Unlike the switch and icon-resource flags, which read as false when unset, this flag reads
	 * as true until false is saved.
	 */
	public static boolean isScreenZeroChangeByBack(Context context) {
		return context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(FIELD_SCREEN_ZERO_CHANGE_BY_BACK,
				true);
	}
	
	public static void setScreenZeroChangeByBack(Context context, boolean b) {
		context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(
				FIELD_SCREEN_ZERO_CHANGE_BY_BACK, b).commit();
	}
	
	public static boolean isScreenZeroIconResAdded(Context context) {
		return context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(FIELD_SCREEN_ZERO_ICON_RES_ADDED,
				false);
	}
	
	/**
	 * Builds the per-item key by appending itemId to the prefix; for itemId 7 it reads
	 * "live_folder_loading_7". A missing key reads as false, so an item never marked counts as not
	 * loading.
	 */
	public static boolean isLiveFolderLoading(Context context, int itemId) {
		return context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(FIELD_LIVE_FOLDER_LOADING_X + itemId,
				false);
	}
	
	/**
	 * Writes the same per-item key that isLiveFolderLoading reads. Both must keep the same prefix
	 * and id formatting, or the flag is saved where it is never read.
	 */
	public static void setLiveFolderLoading(Context context, int itemId, boolean b) {
		context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(FIELD_LIVE_FOLDER_LOADING_X + itemId,
				b).commit();
	}
	
	/**
	 * Returns null when no browser package has been saved, so callers must handle null.
	 */
	public static String getBrowserDefaultPkg(Context context) {
        return context.getSharedPreferences("launcher.settings.prefs",
                Context.MODE_PRIVATE).getString(FIELD_BROWSER_DEFAULT_PKG, null);
    }
    
	/**
	 * SharedPreferences treats putString with a null value as removing the key, so passing null
	 * clears the saved package and the getter returns null again.
	 */
	public static void setBrowserDefaultPkg(Context context, String pkg) {
        context.getSharedPreferences("launcher.settings.prefs",
                Context.MODE_PRIVATE).edit().putString(FIELD_BROWSER_DEFAULT_PKG, pkg).commit();
    }
	
	/**
	 * Returns null when no camera package has been saved; a null passed to the setter removes the
	 * key in the same way.
	 */
	public static String getCameraDefaultPkg(Context context) {
        return context.getSharedPreferences("launcher.settings.prefs",
                Context.MODE_PRIVATE).getString(FIELD_CAMERA_DEFAULT_PKG, null);
    }
    
	public static void setCameraDefaultPkg(Context context, String pkg) {
        context.getSharedPreferences("launcher.settings.prefs",
                Context.MODE_PRIVATE).edit().putString(FIELD_CAMERA_DEFAULT_PKG, pkg).commit();
    }
	/**
	 * Reads the separate file "launcher.settings.prefs1". When unset it returns the same fixed
	 * package-name string that getCurrentTheme uses as its default in the main file.
	 */
	public static String getCurThemeTest(Context context) {
        return context.getSharedPreferences("launcher.settings.prefs1",
                Context.MODE_PRIVATE).getString(FIELD_CUR_THEME_TEST, "com.show.hklauncher2");
    }
	
	/**
	 * Also reads "launcher.settings.prefs1" and returns null until a test theme file is saved.
	 */
	public static String getCurThemeTestFile(Context context) {
        return context.getSharedPreferences("launcher.settings.prefs1",
                Context.MODE_PRIVATE).getString(FIELD_CUR_THEME_TEST_FILE, null);
    }
	
	
	/**
	 * Writes to "launcher.settings.prefs1", so the value is invisible to getCurrentThemeFile,
	 * which reads the main file.
	 */
	public static void setCurThemeTestFile(Context context, String file) {
        context.getSharedPreferences("launcher.settings.prefs1",
                Context.MODE_PRIVATE).edit().putString(FIELD_CUR_THEME_TEST_FILE, file).commit();
    }
	
	/**
	 * Writes to "launcher.settings.prefs1" only; getCurrentTheme keeps returning the main file's
	 * value.
	 */
	public static void setCurThemeTest(Context context, String curTheme) {
        context.getSharedPreferences("launcher.settings.prefs1",
                Context.MODE_PRIVATE).edit().putString(FIELD_CUR_THEME_TEST, curTheme).commit();
    }
	
	/**
	 * Opened with MODE_MULTI_PROCESS, like the matching getter, so a reader in another process can
	 * pick up the new value when it next opens the file.
	 */
	public static void setShowHideAppDialog(Context context,boolean isShow){
		context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).edit().putBoolean(FIELD_SHOW_HIDE_APP_DIALOG, isShow).commit();
	}
	
	/**
	 * Reads as true when unset. Opening with MODE_MULTI_PROCESS lets a false written by another
	 * process be seen here once the file is reloaded.
	 */
	public static boolean isShowHideAppDialog(Context context){
		return context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).getBoolean(FIELD_SHOW_HIDE_APP_DIALOG, true);
	}
	
	/**
	 * Reads as true until setLauncherFirstShow has run, and rechecks the file for changes from
	 * other processes on each call.
	 */
	public static boolean isLauncherFirstShow(Context context){
		return context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).getBoolean(FIELD_LAUNCHER_IS_FIRST_SHOW, true);
	}
	
	/**
	 * Takes no value and always saves false, so after one call isLauncherFirstShow returns false
	 * as long as the key exists.
	 */
	public static void setLauncherFirstShow(Context context){
		context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).edit().putBoolean(FIELD_LAUNCHER_IS_FIRST_SHOW, false).commit();
	}
	
	/**
	 * Reads the "defaultdesk_setting_isFirstShow" key and reports true until
	 * setQuickLauncherFirstShow has saved false.
	 */
	public static final boolean isQuickLauncherFirstShow(Context context){
		return context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(FIELD_QUICK_LAUNCHER_IS_FIRST_SHOW, true);
	}
	
	/**
	 * Always saves false; this class has no call that saves true for this key.
	 */
	public static final void setQuickLauncherFirstShow(Context context){
		context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(FIELD_QUICK_LAUNCHER_IS_FIRST_SHOW, false).commit();
	}
	
	public static final void setOnekeyChangeWallpaper(Context ctx, int op) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putInt(
				FIELD_LAUNCHER_ONEKEY_CHANGE_WALLPAPER, op).commit();
	}
	
	/**
	 * Returns 0 when no one-key wallpaper option has been saved.
	 */
	public static final int getOnekeyChangeWallpaper(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getInt(FIELD_LAUNCHER_ONEKEY_CHANGE_WALLPAPER,
				0);
	}
	
	public static final void setOnekeyChangeWallpaperCheckboxChecked(
			Context ctx, boolean enable) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(
				FIELD_LAUNCHER_ONEKEY_CHANGE_WALLPAPER_CHECKBOX_CHECKED,
				enable).commit();
	}
	
	/**
	 * Reads as false when unset, so the checkbox starts unchecked.
	 */
	public static final boolean isOnekeyChangeWallpaperCheckboxChecked(
			Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(
				FIELD_LAUNCHER_ONEKEY_CHANGE_WALLPAPER_CHECKBOX_CHECKED,
				false);
	}
	
	public static final void setLauncherAllappEffect(Context con, int flag) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putInt(
				FIELD_LAUNCHER_ALLAPP_EFFECT, flag).commit();
	}
	
	/**
	 * Returns effect 7 when none has been chosen; getLauncherDesktopEffect uses the same default.
	 */
	public static final int getLauncherAllappEffect(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getInt(FIELD_LAUNCHER_ALLAPP_EFFECT, 7);
	}
	
	public static final void setLauncherDesktopEffect(Context con, int flag) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putInt(
				FIELD_LAUNCHER_DESKTOP_EFFECT, flag).commit();
	}
	
	/**
	 * Returns 7 when unset, matching the all-apps effect default.
	 */
	public static final int getLauncherDesktopEffect(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE)
				.getInt(FIELD_LAUNCHER_DESKTOP_EFFECT, 7);
	}
	
	/**
	 * Returns 0 when unset, unlike the all-apps and desktop effects, which default to 7.
	 */
	public static final int getLauncherInOutAllappEffect(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getInt(
				FIELD_LAUNCHER_IN_OUT_ALLAPP_EFFECT, 0);
	}
	
	public static final void setLauncherInOutAllappEffect(Context con,
			int flag) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putInt(
				FIELD_LAUNCHER_IN_OUT_ALLAPP_EFFECT, flag).commit();
	}
	
	/**
	 * Every timer-wallpaper accessor from here through getTimerWallpaperChangeTime opens the file
	 * with MODE_MULTI_PROCESS, so a value written by one process can be reloaded by another.
	 */
	public static final void setTimerWallpaper(Context con, boolean isTimer){
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).edit().putBoolean(FIELD_IS_TIMER_WALLPAPER, isTimer).commit();
	}
	
	/**
	 * Reads as false when unset, so timed wallpaper switching is off until enabled.
	 */
	public static final boolean isTimerWallpaper(Context con){
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).getBoolean(FIELD_IS_TIMER_WALLPAPER, false);
	}
	
	public static final void setLoadFlag(Context con, int loadFlag){
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).edit().putInt(FIELD_LOAD_FLAG, loadFlag).commit();
	}
	
	/**
	 * Returns 3 when no load flag has been saved.
	 */
	public static final int getLoadFlag(Context con){
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).getInt(FIELD_LOAD_FLAG, 3);
	}
	
	public static final void setLoadType(Context con, int loadType){
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).edit().putInt(FIELD_LOAD_TYPE, loadType).commit();
	}
	
	/**
	 * Returns 7 when no load type has been saved.
	 */
	public static final int getLoadType(Context con){
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).getInt(FIELD_LOAD_TYPE, 7);
	}
	
	public static final void setTimerWallpaperInterval(Context con, int interval){
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).edit().putInt(FIELD_TIMER_WALLPAPER_INTERVAL, interval).commit();
	}
	
	/**
	 * The default 24*60*60/4 evaluates to 21600, one quarter of 86400; it is returned until an
	 * interval is saved.
	 */
	public static final int getTimerWallpaperInterval(Context con){
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).getInt(FIELD_TIMER_WALLPAPER_INTERVAL, 24*60*60/4);
	}
	
	public static final void setTimerWallpaperLastId(Context con, String wallpaperLastId){
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).edit().putString(FIELD_TIMER_WALLPAPER_LAST_ID, wallpaperLastId).commit();
	}
	
	/**
	 * Returns the String "1" from DEFAULT_TIMER_WALLPAPER_LAST_ID until an id is saved. The value
	 * is saved as text, so callers comparing it with numbers must parse it.
	 */
	public static final String getTimerWallpaperLastId(Context con){
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).getString(FIELD_TIMER_WALLPAPER_LAST_ID, DEFAULT_TIMER_WALLPAPER_LAST_ID);
	}
	
	public static final void setTimerWallpaperNeedSave(Context con, boolean isNeedSave){
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).edit().putBoolean(FIELD_TIMER_WALLPAPER_NEED_SAVE, isNeedSave).commit();
	}
	
	/**
	 * Reads as false when unset.
	 */
	public static final boolean isTimerWallpaperNeedSave(Context con){
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).getBoolean(FIELD_TIMER_WALLPAPER_NEED_SAVE, false);
	}
	
	public static final void setTimerWallpaperRestMode(Context con, boolean isRestMode){
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).edit().putBoolean(FIELD_TIMER_WALLPAPER_REST_MODE, isRestMode).commit();
	}
	
	/**
	 * Reads as true when unset, so rest mode is on until a caller saves false.
	 */
	public static final boolean isTimerWallpaperRestMode(Context con){
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).getBoolean(FIELD_TIMER_WALLPAPER_REST_MODE, true);
	}
	
	public static final void setTimerWallpaperChangeTime(Context con, long time){
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).edit().putLong(FIELD_TIMER_WALLPAPER_CHANGE_TIME, time).commit();
	}
	
	/**
	 * Returns 0 when no change time has been saved; the value is a long saved with putLong.
	 */
	public static final long getTimerWallpaperChangeTime(Context con){
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).getLong(FIELD_TIMER_WALLPAPER_CHANGE_TIME, 0);
	}
	
	public static final void setMainScreen(Context ctx, int newScreen) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putInt(FIELD_MAIN_SCREEN, newScreen)
				.commit();
	}
	
	/**
	 * Returns screen 1 when no main screen has been saved.
	 */
	public static final int getMainScreen(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getInt(FIELD_MAIN_SCREEN, 1);
	}
	
	public static final void setQuickLauncherSlide(Context ctx,
			boolean newSlide) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(
				FIELD_QUICK_LAUNCHER_SLIDE, newSlide).commit();
	}
	
	/**
	 * Reads as true when unset, so sliding is on by default.
	 */
	public static final boolean isQuickLauncherSlide(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(
				FIELD_QUICK_LAUNCHER_SLIDE, true);
	}
	
	public static final void setFirstBindItems(Context ctx, boolean b) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(FIELD_FIRST_BIND_ITEMS,
				b).commit();
	}
	
	/**
	 * Reads as true when unset, so the first bind counts as pending until false is saved.
	 */
	public static final boolean isFirstBindItems(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(FIELD_FIRST_BIND_ITEMS, true);
	}
	
	public static final void setFirstChangeWallpaper(Context ctx, boolean b) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(
				FIELD_FIRST_CHANGE_WALLPAPER, b).commit();
	}
	
	/**
	 * Reads as true when unset.
	 */
	public static final boolean isFirstChangeWallpaper(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(FIELD_FIRST_CHANGE_WALLPAPER,
				true);
	}
	
	public static final void setDefaultTextColor(Context ctx, int color) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putInt(FIELD_DEFAULT_TEXT_COLOR,
				color).commit();
	}
	
	/**
	 * The default comes from R.color.default_text_color. Java evaluates every argument before
	 * getInt runs, so that resource lookup happens on each call, even when a saved color exists.
	 */
	public static final int getDefaultTextColor(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getInt(FIELD_DEFAULT_TEXT_COLOR,
				ctx.getResources().getColor(R.color.default_text_color));
	}
	
	/**
	 * Saved as an int; any reader of "quick_launcher_size" must use getInt, since a getter of
	 * another type throws ClassCastException.
	 */
	public static final void setQuickLauncherSize(Context ctx, int size) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putInt(FIELD_QUICK_LAUNCHER_SIZE,
				size).commit();
	}
	
	public static final void setInstallFileName(Context ctx, String file) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putString(
				FIELD_INSTALL_FILE_NAME, file).commit();
	}
	
	/**
	 * Returns null until an install file name has been saved.
	 */
	public static final String getInstallFileName(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getString(FIELD_INSTALL_FILE_NAME,
				null);
	}
	
	/**
	 * Saves the array as its JSON text from names.toString(); a null array throws
	 * NullPointerException before any write happens.
	 */
	public static final void setSilentDownloadedFileName(Context ctx,
			JSONArray names) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putString(
				FIELD_SILENT_DOWNLOADED_FILENAME, names.toString())
				.commit();
	}
	
	/**
	 * Returns that JSON text unparsed, or null if nothing was saved; a caller needs new
	 * JSONArray(text) to get the list back.
	 */
	public static final String getSilentDownloadedFileName(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getString(
				FIELD_SILENT_DOWNLOADED_FILENAME, null);
	}
	
	public static final void setCheckingVersionUpdate(Context ctx,
			boolean checking) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(
				FIELD_CHECKING_VERSION_UPDATE, checking).commit();
	}
	
	/**
	 * Reads as false when unset. commit writes synchronously, so a true saved before a check stays
	 * on disk until false is saved.
	 */
	public static final boolean isCheckingVersionUpdate(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(
				FIELD_CHECKING_VERSION_UPDATE, false);
	}
	
	public static final void setWallpaperSetted(Context ctx, boolean setted) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(
				FIELD_WALLPAPER_SETTED, setted).commit();
	}
	
	/**
	 * Reads as false when unset.
	 */
	public static final boolean isWallpaperSetted(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(FIELD_WALLPAPER_SETTED,
				false);
	}
	
	public static final void setLauncherLastCrashTime(Context ctx, long time) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putLong(
				FIELD_LAUNCHER_LAST_CRASH_TIME, time).commit();
	}
	
	/**
	 * Returns 0 when no crash time has been saved.
	 */
	public static final long getLauncherLastCrashTime(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getLong(FIELD_LAUNCHER_LAST_CRASH_TIME,
				0);
	}
	
	/**
	 * Opened with MODE_MULTI_PROCESS so the network state written here can be reloaded by a reader
	 * in another process.
	 */
	public static final void setNetworkAvailable(Context ctx, boolean available) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).edit().putBoolean(
				FIELD_NETWORK_AVAILABLE, available).commit();
	}
	
	/**
	 * Reads as false when unset, so the network counts as unavailable until a state is saved.
	 */
	public static final boolean isNetworkAvailable(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).getBoolean(FIELD_NETWORK_AVAILABLE,
				false);
	}
	
	public static final void setNetworkIsMobile(Context ctx, boolean mobile) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).edit().putBoolean(
				FIELD_NETWORK_ISMOBILE, mobile).commit();
	}
	
	/**
	 * Reads as false when unset.
	 */
	public static final boolean isNetworkMobile(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).getBoolean(FIELD_NETWORK_ISMOBILE,
				false);
	}
	
	/**
	 * Opened with MODE_MULTI_PROCESS, as are the other one-key theme accessors.
	 */
	public static final void setOneKeyChangeThemeFlag(Context ctx, int flag){
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).edit().putInt(
				FIELD_ONE_KEY_CHANGE_THEME_FLAG, flag).commit();
	}
	
	/**
	 * Returns 7 when no theme flag has been saved.
	 */
	public static final int getOneKeyChangeThemeFlag(Context ctx){
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).getInt(
						FIELD_ONE_KEY_CHANGE_THEME_FLAG, 7);
	}
	
	public static final void setOneKeyChangeThemeFirst(Context ctx, boolean flag){
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).edit().putBoolean(
				FIELD_ONE_KEY_CHANGE_THEME_FIRST, flag).commit();
	}
	
	/**
	 * Reads as true when unset, so the first use counts as still ahead until false is saved.
	 */
	public static final boolean isOneKeyChangeThemeFirst(Context ctx){
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS).getBoolean(
						FIELD_ONE_KEY_CHANGE_THEME_FIRST, true);
	}
	
	// 天气
	public static void setWeatherCity(Context context, String city){
        // Uses MODE_MULTI_PROCESS, while getCurrentWeatherPackage below uses MODE_PRIVATE on the
        // same file.
        context.getSharedPreferences("launcher.settings.prefs",
                Context.MODE_MULTI_PROCESS).edit().putString(FIELD_WEATHER_CITY, city).commit();
    }
    
	/**
	 * Returns null until a city has been saved; saving null removes the key, which reads as null
	 * again.
	 */
	public static String getWeatherCity(Context context){
        return context.getSharedPreferences("launcher.settings.prefs",
                Context.MODE_MULTI_PROCESS).getString(FIELD_WEATHER_CITY, null);
    }
	
	/**
	 * Returns a fixed package-name string when no weather package has been saved.
	 */
	public static final String getCurrentWeatherPackage(Context context) {
		return context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getString(FIELD_CURRENT_WEATHER_PACKAGE,
				"sina.mobile.tianqitong");
	}
	
	public static int getAppIconSize(Context context) {
		// getDimensionPixelOffset converts the platform app_icon_size dimension into whole pixels
		// for the current density, truncating any fraction; for example, 48dp at density 1.5 would
		// give 72.
		int iconSize = context.getResources().getDimensionPixelOffset(
				android.R.dimen.app_icon_size);
		// Logs the pixel size beside the density so the two can be compared; the log does not
		// change the returned value.
		DebugLog.log("icon d --- >" + iconSize + " "
				+ context.getResources().getDisplayMetrics().density);
		return iconSize;
	}
	
	/**
	 * Opens the file with MODE_MULTI_PROCESS, which reloads it when another process has written
	 * it since it was last loaded.
	 */
	public static void refresh(Context ctx) {
		// The returned object is discarded, so only the reload side effect matters. The framework
		// hands back one cached instance per file name, so later MODE_PRIVATE reads in this
		// process see the reloaded values.
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_MULTI_PROCESS);
	}
	
	public static final void setQuickLauncherPosition(Context ctx, int pos) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putInt(
				FIELD_QUICK_LAUNCHER_POSITION, pos).commit();
	}
	
	public static final void setAutoSetQuicklauncherSize(Context ctx,
			boolean setted) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(
				FIELD_AUTO_SET_QUICKLAUNCHER_SIZE, setted).commit();
	}
	
	/**
	 * Generates the id once and then caches it. The first call finds null, asks
	 * AppUtils.getPhoneUniqueId, and saves the result; later calls return the saved text without
	 * asking again.
	 */
	public static final String getPhoneUn(Context ctx) {
		String phoneUn = ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getString(FIELD_PHONE_UN, null);
		// If the generated id is null, setPhoneUn removes the key instead of saving it, so the
		// next call generates an id again.
		if (phoneUn == null) {
			phoneUn = AppUtils.getPhoneUniqueId(ctx);
			setPhoneUn(ctx, phoneUn);
		}
		return phoneUn;
	}
	
	public static final void setPhoneUn(Context ctx, String phoneUn) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE)
				.edit()
				.putString(FIELD_PHONE_UN, phoneUn)
				.commit();
	}
	
	/**
	 * Returns null until a version has been saved.
	 */
	public static final String getLauncherCurrentVersion(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getString(
				FIELD_LAUNCHER_CURRENT_VERSION, null);
	}
	
	public static void setLauncherCurrentVersion(Context ctx, String ver) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putString(
				FIELD_LAUNCHER_CURRENT_VERSION, ver).commit();
	}
	
	// 已保存的当前版本与运行中的版本不同
	public static boolean isVersionChanged(Context ctx) {
		// An unsaved version reads as null, and equals(null) is false, so the first run after
		// install reports a change. Once setLauncherCurrentVersion saves the running version, this
		// returns false until the two differ.
		String saved = getLauncherCurrentVersion(ctx);
		return !AppInfo.getVersion().equals(saved);
	}
	
	/**
	 * Returns null until an activated version has been saved.
	 */
	public static String getLauncherActivedVersion(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getString(FIELD_LAUNCHER_ACTIVED_VERSION,
				null);
	}
	
	public static void setLauncherActivedVersion(Context ctx, String ver) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putString(
				FIELD_LAUNCHER_ACTIVED_VERSION, ver).commit();
	}
	
	/**
	 * Reads as false when unset.
	 */
	public static final boolean isLauncherActived(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(FIELD_LAUNCHER_ACTIVED, false);
	}
	
	/**
	 * Removes the key rather than saving false. isLauncherActived then falls back to its default
	 * of false, so a removed key and a saved false read the same.
	 */
	public static final void clearLauncherActived(Context ctx) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().remove(FIELD_LAUNCHER_ACTIVED).commit();
	}
	
	/**
	 * Saves true; only clearLauncherActived in this class takes the flag back to false.
	 */
	public static final void markLauncherActived(Context ctx) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(FIELD_LAUNCHER_ACTIVED,
				true).commit();
	}
	
	/**
	 * Returns 0 when no clean-memory time has been saved.
	 */
	public static long getCleanMemoryNotify(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getLong(FIELD_CLEAN_MEMORY_NOTIFY, 0);
	}
	
	public static void setCleanMemoryNotify(Context ctx, long last) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putLong(
				FIELD_CLEAN_MEMORY_NOTIFY, last).commit();
	}
	
	public static final void setIgnoredVersion(Context ctx, String ver) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE)
				.edit()
				.putString(FIELD_IGNORED_VERSION, ver)
				.commit();
	}
	
	/**
	 * Returns null until a version has been marked as ignored.
	 */
	public static String getIgnoredVersion(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getString(FIELD_IGNORED_VERSION,
				null);
	}
	
	public static final void setCurrentTheme(Context ctx, String theme) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putString(FIELD_CURRENT_THEME,
				theme).commit();
	}
	
	/**
	 * Unlike the other getters, this one accepts a null context and returns null instead of
	 * throwing. With a context, an unset theme falls back to a fixed package-name string.
	 */
	public static final String getCurrentTheme(Context context) {
		if (context != null) {
			return context.getSharedPreferences(
					"launcher.settings.prefs", Context.MODE_PRIVATE)
					.getString(FIELD_CURRENT_THEME, "com.show.hklauncher2");
		} else {
			return null;
		}
	}
	
	public static final void setCurrentThemeFile(Context ctx, String file) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putString(
				FIELD_CURRENT_THEME_FILE, file).commit();
	}
	
	/**
	 * Returns null until a theme file has been saved; a null context throws NullPointerException
	 * here, unlike getCurrentTheme.
	 */
	public static final String getCurrentThemeFile(Context context) {
		return context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getString(FIELD_CURRENT_THEME_FILE,
				null);
	}
	
	public static void setCurrentUpdateChannel(Context ctx, String channel) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putString(
				FIELD_CURRENT_UPDATE_CHANNEL, channel).commit();
	}
	
	/**
	 * Returns null until an update channel has been saved.
	 */
	public static String getCurrentUpdateChannel(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getString(FIELD_CURRENT_UPDATE_CHANNEL,
				null);
	}
	
	public static final void markDayActiveToday(Context ctx) {
		SharedPreferences sh = ctx.getSharedPreferences(
				"launcher.settings.prefs", Context.MODE_PRIVATE);
		// Locks on the key constant. Java interns string literals, so every synchronized block on
		// this same literal in the process shares one lock, and two callers here save the date one
		// at a time.
		synchronized (FIELD_LAUNCHER_DAY_ACTIVE) {
			// A new SimpleDateFormat on each call avoids sharing one formatter between threads,
			// since its instances are not thread-safe. The text is a four-digit year, month and
			// day joined by hyphens, in the device's default time zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			DebugLog.log("dayactived today");
			sh.edit().putString(FIELD_LAUNCHER_DAY_ACTIVE,
					format.format(new Date())).commit();
		}
	}
	
	/**
	 * Saves the date plus hour and minute. The pattern has two spaces between date and time, so
	 * any code parsing the value must use exactly the same pattern.
	 */
	public static final void markDayActiveTime(Context ctx) {
		SharedPreferences sh = ctx.getSharedPreferences(
				"launcher.settings.prefs", Context.MODE_PRIVATE);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		// A second Date is formatted for the log, so the logged text and the saved text can differ
		// if the minute turns between the two calls.
		DebugLog.log("today time--->" + format.format(new Date()));
		sh.edit().putString(FIELD_LAUNCHER_DAY_ACTIVE_TIME,
				format.format(new Date())).commit();
	}
	
	/**
	 * Uses MODE_MULTI_PROCESS and locks on its own key literal, so it never contends with
	 * markDayActiveToday.
	 */
	public static final void markSilentActiveToday(Context ctx) {
		SharedPreferences sh = ctx.getSharedPreferences(
				"launcher.settings.prefs", Context.MODE_MULTI_PROCESS);
		synchronized (FIELD_LAUNCHER_SILENT_ACTIVE) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			sh.edit().putString(FIELD_LAUNCHER_SILENT_ACTIVE,
					format.format(new Date())).commit();
		}
	}
	
	/**
	 * Compares today's date text with the saved text. When nothing is saved, the fixed default is
	 * compared instead, so a never-marked install reports true. The day boundary follows the
	 * default time zone.
	 */
	public static final boolean isDayActiveNotToday(Context ctx) {
		SharedPreferences sh = ctx.getSharedPreferences(
				"launcher.settings.prefs", Context.MODE_PRIVATE);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return !format.format(new Date()).equals(
				sh.getString(FIELD_LAUNCHER_DAY_ACTIVE, "2000-01-01"));
	}
	
	/**
	 * Same comparison as isDayActiveNotToday on the silent-activation key. Opening with
	 * MODE_MULTI_PROCESS lets a mark written by another process be seen.
	 */
	public static final boolean isSilentActiveNotToday(Context ctx) {
		SharedPreferences sh = ctx.getSharedPreferences(
				"launcher.settings.prefs", Context.MODE_MULTI_PROCESS);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return !format.format(new Date()).equals(
				sh.getString(FIELD_LAUNCHER_SILENT_ACTIVE, "2000-01-01"));
	}
	
	/**
	 * Saves only the two-digit day of the month, such as "07" on the seventh, not a full date.
	 */
	public static final void markDiskAppRefresh(Context ctx) {
		SharedPreferences sh = ctx.getSharedPreferences(
				"launcher.settings.prefs", Context.MODE_PRIVATE);
		
		SimpleDateFormat format = new SimpleDateFormat("dd");
		// Formats its own Date for the log, separate from the one that is saved.
		DebugLog.log("refesh new day and old day --- >? "
				+ format.format(new Date()));
		
		sh.edit().putString(FIELD_NEED_REFRESH_DISK_APP,
				format.format(new Date())).commit();
	}
	
	/**
	 * Removing the key makes isDiskAppRefreshNeeded compare against "00". No day of the month
	 * formats to "00", so a refresh is then reported as needed.
	 */
	public static final void clearDiskAppRefresh(Context ctx) {
		SharedPreferences sh = ctx.getSharedPreferences(
				"launcher.settings.prefs", Context.MODE_PRIVATE);
		sh.edit().remove(FIELD_NEED_REFRESH_DISK_APP).commit();
	}
	
	/**
	 * Compares only the day of the month: saved "07" with today "08" gives true, and saved "08"
	 * with today "08" gives false.
	 */
	public static final boolean isDiskAppRefreshNeeded(Context ctx) {
		SharedPreferences sh = ctx.getSharedPreferences(
				"launcher.settings.prefs", Context.MODE_PRIVATE);
		SimpleDateFormat format = new SimpleDateFormat("dd");
		// Falls back to "00" when unset, which never equals a real day from "01" to "31", so a
		// first check always returns true.
		String last = sh.getString(FIELD_NEED_REFRESH_DISK_APP, "00");
		
		DebugLog.log("refesh new day and old day --- >?" + last + "  "
				+ format.format(new Date()));
		
		return !last.equals(format.format(new Date()));
	}
	
	/**
	 * Reads as false when unset.
	 */
	public static final boolean isPreferAppsLoaded(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(FIELD_PREFER_APPS_LOADED,
				false);
	}
	
	/**
	 * Only saves true; this class offers no call that resets the flag.
	 */
	public static final void markPreferAppsLoaded(Context ctx) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(
				FIELD_PREFER_APPS_LOADED, true).commit();
	}
	
	public static final void setScreenLock(Context ctx, boolean lock) {
		SharedPreferences sh = ctx.getSharedPreferences(
				"launcher.settings.prefs", Context.MODE_PRIVATE);
		sh.edit().putBoolean(FIELD_SCREEN_LOCK, lock).commit();
	}
	
	/**
	 * Reads as false when unset, so the screen counts as unlocked by default.
	 */
	public static final boolean isScreenLocked(Context ctx) {
		SharedPreferences sh = ctx.getSharedPreferences(
				"launcher.settings.prefs", Context.MODE_PRIVATE);
		return sh.getBoolean(FIELD_SCREEN_LOCK, false);
	}
	
	/**
	 * Returns preview id 2001 when none has been saved.
	 */
	public static final int get3dPreviewId(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getInt(FIELD_3D_PREVIEW_ID, 2001);
	}
	
	public static final void set3dPreviewId(Context ctx, int id) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putInt(FIELD_3D_PREVIEW_ID,
				id).commit();
	}
	
	public static final void setHideCube(Context context, boolean hide) {
		context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(FIELD_HIDE_CUBE,
				hide).commit();
	}
	
	/**
	 * Reads as false when unset, so the cube is shown by default.
	 */
	public static final boolean isHideCube(Context context) {
		return context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(FIELD_HIDE_CUBE, false);
	}
	
	public static void setAppsClassified(Context ctx, boolean classified) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(
				FIELD_APPS_CLASSIFIED, classified).commit();
	}
	
	/**
	 * Reads as false when unset.
	 */
	public static boolean isAppsClassified(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(FIELD_APPS_CLASSIFIED,
				false);
	}
	
	/**
	 * Keeps the shown missed-call count under its own key, separate from the current count saved
	 * by setCurrentMisscallCount; the two are never compared here.
	 */
	public static void setCurrentShowingMisscallCount(Context ctx, int count) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putInt(
			    FIELD_CURRENT_SHOWING_MISSCALL_COUNT, count).commit();
	}
	
	/**
	 * Returns 0 when no shown count has been saved.
	 */
	public static int getCurrentShowingMisscallCount(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getInt(FIELD_CURRENT_SHOWING_MISSCALL_COUNT, 0);
	}
	
	public static void setCurrentMisscallCount(Context ctx, int count) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putInt(
				FIELD_CURRENT_MISSCALL_COUNT, count).commit();
	}
	
	/**
	 * Returns 0 when no current count has been saved.
	 */
	public static int getCurrentMisscallCount(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getInt(FIELD_CURRENT_MISSCALL_COUNT, 0);
	}
	
	public static void setNeedShowMisscall(Context ctx, boolean needShow) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(FIELD_NEED_SHOW_MISSCALL,
				needShow).commit();
	}
	
	/**
	 * Reads as true when unset, so missed calls are shown by default.
	 */
	public static boolean isNeedShowMisscall (Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(FIELD_NEED_SHOW_MISSCALL, true);
	}
	
	public static void setNeedShowMissmsg(Context ctx, boolean needShow) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(FIELD_NEED_SHOW_MISSMSG,
				needShow).commit();
	}
	
	/**
	 * Reads as true when unset, so missed messages are shown by default.
	 */
	public static boolean isNeedShowMissmsg (Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(FIELD_NEED_SHOW_MISSMSG, true);
	}
	
	public static void setNeedBindService(Context ctx, boolean needBind) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(FIELD_NEED_BIND_SERVICE,
				needBind).commit();
	}
	
	/**
	 * Reads as true when unset, so binding counts as needed until false is saved.
	 */
	public static boolean isNeedBindService(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(FIELD_NEED_BIND_SERVICE, true);
	}
	
	public static void setConfigLiveWallpaper(Context con,
			boolean setted) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(
				FIELD_CONFIG_LIVE_WALLPAPER, setted).commit();
	}
	
	public static void setConfigLiveWallpaperCheckedByUser(Context con,
			boolean checked) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(
				FIELD_CONFIG_LIVE_WALLPAPER_CHECKED_BY_USER, checked)
				.commit();
	}
	
	/**
	 * Returns 4 columns when nothing has been saved.
	 */
	public static final int getAllappsCellColumns(Context context) {
		return context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getInt(FIELD_ALLAPPS_CELL_COLUMNS, 4);
	}
	
	public static void setAllappScrollLoop(Context context, boolean loop) {
		context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(
				FIELD_LAUNCHER_ALLAPP_SCROLL_LOOP, loop).commit();
	}
	
	public static void setAllappsText(Context context, boolean show) {
		context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(FIELD_ALLAPPS_TEXT,
				show).commit();
	}
	
	/**
	 * Reads as false when unset.
	 */
	public static boolean isAllappsText(Context context) {
		return context.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(FIELD_ALLAPPS_TEXT, false);
	}
	
	/**
	 * Reads as true when unset.
	 */
	public static boolean isFirstRunForShortcut(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(
				FIELD_LAUNCHER_FIRST_RUN_FOR_SHORTCUT, true);
	}
	
	public static void setFirstRunForShortcut(Context con, boolean f) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(
				FIELD_LAUNCHER_FIRST_RUN_FOR_SHORTCUT, f).commit();
	}
	
	/**
	 * Reads as true when unset.
	 */
	public static boolean isMarketComment(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(
				FIELD_LAUNCHER_MARKET_COMMENT, true);
	}
	
	public static void setMarketComment(Context con, boolean comment) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(
				FIELD_LAUNCHER_MARKET_COMMENT, comment).commit();
	}
	
	/**
	 * Returns the text exactly as it was saved, or null when none has been set.
	 */
	public static String getHiddedAppsPassword(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getString(
				FIELD_LAUNCHER_HIDDEDAPPS_PASSWORD, null);
	}
	
	public static void setHiddedAppsPassword(Context con, String password) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putString(
				FIELD_LAUNCHER_HIDDEDAPPS_PASSWORD, password).commit();
	}
	
	/**
	 * Reads as true when unset.
	 */
	public static boolean isDownCalendar(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(FIELD_LAUNCHER_DOWN_CALENDAR,
				true);
	}
	
	public static void setDownCalendar(Context con, boolean f) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(
				FIELD_LAUNCHER_DOWN_CALENDAR, f).commit();
	}
	
	/**
	 * Falls back to a fixed built-in sentence. Saving null removes the key, so this getter then
	 * returns the built-in text again.
	 */
	public static final String getMyNoteContent(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE)
				.getString(FIELD_MY_NOTE_CONTENT,
						"做最真的自己，遵从自己内心的意愿。不管岁月流年，不管流言蜚语。");
	}
	
	public static final void setMyNoteContent(Context con, String content) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putString(FIELD_MY_NOTE_CONTENT,
				content).commit();
	}
	
	/**
	 * Returns an empty string, not null, when no author has been saved, so callers can use it
	 * directly as text.
	 */
	public static final String getMyNoteAuthor(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getString(FIELD_MY_NOTE_AUTHOR, "");
	}
	
	public static final void setMyNoteAuthor(Context con, String author) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putString(FIELD_MY_NOTE_AUTHOR,
				author).commit();
	}
	
	/**
	 * Each gesture has an int value and a text value. Gestures whose int defaults to 1 (up, down,
	 * zoom in, double swipe up) have a text default; those defaulting to 0 (double down, double
	 * swipe down, zoom out) have a null text default.
	 */
	public static int getGestureUp(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getInt(FIELD_LAUNCHER_GESTURE_UP,
				1);
	}
	
	public static void setGestureUp(Context con, int value) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putInt(
				FIELD_LAUNCHER_GESTURE_UP, value).commit();
	}
	
	/**
	 * Returns 1 when unset, like the upward gesture.
	 */
	public static int getGestureDown(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getInt(FIELD_LAUNCHER_GESTURE_DOWN,
				1);
	}
	
	public static void setGestureDown(Context con, int value) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putInt(
				FIELD_LAUNCHER_GESTURE_DOWN, value).commit();
	}
	
	/**
	 * Returns 0 when unset; its text getter then returns null.
	 */
	public static int getGestureDoubleDown(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getInt(
				FIELD_LAUNCHER_GESTURE_DOUBLE_DOWN,
				0);
	}
	
	public static void setGestureDoubleDown(Context con, int value) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putInt(
				FIELD_LAUNCHER_GESTURE_DOUBLE_DOWN, value).commit();
	}
	
	/**
	 * Returns 0 when unset; its text getter then returns null.
	 */
	public static int getGestureDoubleSwipeDown(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getInt(
				FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_DOWN,
				0);
	}
	
	public static void setGestureDoubleSwipeDown(Context con, int value) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putInt(
				FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_DOWN, value).commit();
	}
	
	/**
	 * Returns 1 when unset; its text getter then has a fixed text default.
	 */
	public static int getGestureDoubleSwipeZoomIn(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getInt(
				FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_ZOOM_IN,
				1);
	}
	
	public static void setGestureDoubleSwipeZoomIn(Context con, int value) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putInt(
				FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_ZOOM_IN, value).commit();
	}
	
	/**
	 * Returns 0 when unset; its text getter then returns null.
	 */
	public static int getGestureDoubleSwipeZoomOut(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getInt(
				FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_ZOOM_OUT, 0);
	}
	
	public static void setGestureDoubleSwipeZoomOut(Context con, int value) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putInt(
				FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_ZOOM_OUT, value).commit();
	}
	
	/**
	 * Returns 1 when unset; its text default comes from a resource array.
	 */
	public static int getGestureDoubleSwipeUp(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getInt(
				FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_UP,
				1);
	}
	
	public static void setGestureDoubleSwipeUp(Context con, int value) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putInt(
				FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_UP, value).commit();
	}
	
	/**
	 * Returns a fixed built-in label when unset, matching the int default of 1 for this gesture.
	 */
	public static String getGestureUpPkg(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getString(
				FIELD_LAUNCHER_GESTURE_UP_PKG,
				"桌面菜单");
	}
	
	public static void setGestureUpPkg(Context con, String value) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putString(
				FIELD_LAUNCHER_GESTURE_UP_PKG, value).commit();
	}
	
	/**
	 * Returns a fixed built-in label when unset.
	 */
	public static String getGestureDownPkg(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getString(
				FIELD_LAUNCHER_GESTURE_DOWN_PKG,
				"通知栏");
	}
	
	public static void setGestureDownPkg(Context con, String value) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putString(
				FIELD_LAUNCHER_GESTURE_DOWN_PKG, value).commit();
	}
	
	/**
	 * Returns null when unset, so callers must handle the null case.
	 */
	public static String getGestureDoubleDownPkg(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getString(
				FIELD_LAUNCHER_GESTURE_DOUBLE_DOWN_PKG, null);
	}
	
	public static void setGestureDoubleDownPkg(Context con, String value) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putString(
				FIELD_LAUNCHER_GESTURE_DOUBLE_DOWN_PKG, value).commit();
	}
	
	public static String getGestureDoubleSwipeUpPkg(Context con) {
		// The default is element 5 of R.array.gesture_more, looked up on each call even when a
		// value is saved. The array must hold at least six entries or
		// ArrayIndexOutOfBoundsException is thrown.
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getString(
				FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_UP_PKG,
				con.getResources().getStringArray(R.array.gesture_more)[5]);
	}
	
	public static void setGestureDoubleSwipeUpPkg(Context con, String value) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putString(
				FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_UP_PKG, value).commit();
	}
	
	/**
	 * Returns null when unset.
	 */
	public static String getGestureDoubleSwipeDownPkg(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getString(
				FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_DOWN_PKG, null);
	}
	
	public static void setGestureDoubleSwipeDownPkg(Context con, String value) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putString(
				FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_DOWN_PKG, value).commit();
	}
	
	/**
	 * Returns a fixed built-in label when unset.
	 */
	public static String getGestureDoubleSwipeZoomInPkg(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getString(
				FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_ZOOM_IN_PKG,
				"3D选屏");
	}
	
	public static void setGestureDoubleSwipeZoomInPkg(Context con, String value) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putString(
				FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_ZOOM_IN_PKG, value)
				.commit();
	}
	
	/**
	 * Returns null when unset.
	 */
	public static String getGestureDoubleSwipeZoomOutPkg(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getString(
				FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_ZOOM_OUT_PKG, null);
	}
	
	public static void setGestureDoubleSwipeZoomOutPkg(Context con,
			String value) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putString(
				FIELD_LAUNCHER_GESTURE_DOUBLE_SWIPE_ZOOM_OUT_PKG, value)
				.commit();
	}
	
	/**
	 * Reads as true when unset, so the first double-down counts as still ahead.
	 */
	public static boolean isGestureFirstDoubleDown(Context con) {
		return con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getBoolean(
				FIELD_LAUNCHER_GESTURE_FIRST_DOUBLE_DOWN, true);
	}
	
	public static void setGestureFirstDoubleDown(Context con, boolean f) {
		con.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putBoolean(
				FIELD_LAUNCHER_GESTURE_FIRST_DOUBLE_DOWN, f).commit();
	}
	
	/**
	 * Builds a per-id key inline; for id 5 it reads "live_folder_update_day_5" and compares it
	 * with today's date text in the default time zone.
	 */
	public static final boolean isLiveFolderUpdateNeeded(Context ctx, int id) {
		SharedPreferences sh = ctx.getSharedPreferences(
				"launcher.settings.prefs", Context.MODE_PRIVATE);
		String last = sh.getString(
				"live_folder_update_day_" + id, null);
		// The null check runs first, so equals is never called on a missing value and an id never
		// marked is due at once.
		return last == null
				|| !last
						.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}
	
	/**
	 * Writes the key that isLiveFolderUpdateNeeded reads. Both build it from the same inline
	 * literal, so the two literals must stay identical.
	 */
	public static final void markLiveFolderUpdated(Context ctx, int id) {
		SharedPreferences sh = ctx.getSharedPreferences(
				"launcher.settings.prefs", Context.MODE_PRIVATE);
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		
		sh.edit().putString("live_folder_update_day_" + id,
				format.format(new Date())).commit();
	}
	
	/**
	 * Returns -1 when never saved. This differs from any time stamp of 0 or more, so "never
	 * checked" stays distinguishable.
	 */
	public static final long getLiveFolderLastCheckTime(Context ctx) {
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getLong("live_folder_last_check_time", -1L);
	}
	
	public static void setLiveFolderLastCheckTime(Context ctx, long last) {
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putLong("live_folder_last_check_time", last).commit();
	}
	
	public static final void setScreenCount(Context ctx, int count){
		ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).edit().putInt(
				FIELD_SCREEN_COUNT, count).commit();
	}
	
	/**
	 * Returns 3 screens when no count has been saved.
	 */
	public static final int getScreenCount(Context ctx){
		return ctx.getSharedPreferences("launcher.settings.prefs",
				Context.MODE_PRIVATE).getInt(
				FIELD_SCREEN_COUNT, 3);
	}
}
