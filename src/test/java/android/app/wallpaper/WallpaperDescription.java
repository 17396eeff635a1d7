// Test-only: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its method
// signatures, which the SDK 35 android-all jar lacks; the shadow can't load without it. Never used.
package android.app.wallpaper;

/**
 * An empty final class with no fields, no methods and no subclasses.
 */
public final class WallpaperDescription {
}
