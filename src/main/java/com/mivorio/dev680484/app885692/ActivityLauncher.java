/*
 * Starts the given intent from the given activity and does nothing else; the class has no state,
 * and its private constructor keeps it from being instantiated.
 */
package com.mivorio.dev680484.app885692;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
