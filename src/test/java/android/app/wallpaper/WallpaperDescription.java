package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its fields
 * and methods, so WallpaperManager cannot load under SDK 35 without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
