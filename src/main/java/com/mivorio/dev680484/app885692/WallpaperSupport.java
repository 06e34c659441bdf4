/*
 * Gives fixed answers about wallpaper handling: both checks always return false. showFallback
 * starts the platform's ACTION_SET_WALLPAPER picker from the given activity.
 */
package com.mivorio.dev680484.app885692;

import android.app.Activity;
import android.content.Intent;

/**
 * What the platform offers for setting a wallpaper.
 */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /**
     * Whether a build older than Gingerbread may still use the "Set as" chooser. It may not.
     */
    public static boolean isSetAsSupported() {
        return false;
    }

    /**
     * Whether the platform's wallpaper picker is shown when no app takes the "Set as" intent. It is
     * not: the app then sets the wallpaper itself.
     */
    public static boolean hasFallback() {
        return false;
    }

    /**
     * Opens the platform's wallpaper picker.
     */
    public static void showFallback(Activity activity) {
        // If no installed app handles this action, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
