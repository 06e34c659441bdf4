/*
 * Stand-in for the ad network, which is not rebuilt here: it loads no ad and shows none.
 */
package com.mivorio.dev680484.app885692;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {
    private AdLoader() {
    }

    /**
     * Leaves the ad layout empty and hides it; a null layout is ignored.
     */
    public static void load(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
        if (layout != null) {
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
        }
    }
}
