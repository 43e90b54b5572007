package android.app.wallpaper;

/**
 * Test-only stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in a
 * method signature, and android-all 15 lacks it, so WallpaperManager can't be shadowed on SDK 35
 * without it. Nothing calls it.
 */
public final class WallpaperDescription {
}
