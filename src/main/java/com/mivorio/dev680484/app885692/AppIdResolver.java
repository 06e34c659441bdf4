/*
 * Returns the Linux uid that the system assigned to the installed application, read from the
 * context's ApplicationInfo, so every component of the app gets the same number.
 */
package com.mivorio.dev680484.app885692;

import android.content.Context;

/**
 * The app's id: the uid the system gave the application.
 */
public final class AppIdResolver {
    private AppIdResolver() {
    }

    public static int getId(Context context) {
        return context.getApplicationInfo().uid;
    }
}
