/*
 * Holds fixed switches as static methods; isWallpaperDisabled always returns false, so no
 * wallpaper path is turned off by it.
 */
package com.mivorio.dev680484.app885692;

/**
 * Build-time switches of the app.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    /**
     * The wallpaper feature is on in this app.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
