/*
 * Stand-in for an SDK 36 class, for the test host only: Robolectric 4.18.1's ShadowWallpaperManager
 * names it in method signatures, so on SDK 35 WallpaperManager fails to load without it. Nothing
 * uses it.
 */
package android.app.wallpaper;

/**
 * Declares no fields or methods and is final, so code can only refer to the type itself.
 */
public final class WallpaperDescription {
}
