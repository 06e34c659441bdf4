/*
 * Base activity of the app's screens. onCreate runs in a fixed order: an optional theme, the
 * platform setup, the subclass's layout, then ads. Subclasses supply the screen name, title,
 * layout, ads switch and the list of screen classes. Up navigation always returns to the first
 * entry of getActivityClasses. initToolbar looks up R.id.toolbar, so it works only after setLayout
 * has set a content view that contains it.
 */
package com.mivorio.dev680484.app885692;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme, layout, ads, the toolbar with up navigation, and the screen
 * name for usage tracking.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    private static final String TAG = "MivorioActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the window is made in super.onCreate.
        if (usesCustomTheme()) {
            setTheme(getThemeResource());
        }
        super.onCreate(savedInstanceState);
        // The layout is set after super.onCreate, when the window exists, and before loadAds,
        // which looks up R.id.adLayout inside it.
        setLayout();
        if (!isAdsDisabled()) {
            loadAds();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // No analytics service is connected: the screen name is only logged.
        Log.i(TAG, "Screen: " + getScreenName());
    }

    protected abstract String getScreenName();

    protected abstract String getActivityTitle();

    protected abstract void setLayout();

    /**
     * When this returns true, onCreate never calls loadAds, so isBannerEnabled is not consulted.
     */
    protected abstract boolean isAdsDisabled();

    /**
     * Full class names of the app's screens; the first one is the top screen that up returns to.
     */
    public abstract String[] getActivityClasses();

    /**
     * Consulted only by loadAds; returning false keeps the banner out even when ads are on.
     */
    protected boolean isBannerEnabled() {
        return true;
    }

    protected boolean usesCustomTheme() {
        return false;
    }

    /**
     * The theme that the manifest gives this activity, or else the application's theme.
     */
    protected int getThemeResource() {
        try {
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // 0 means no theme resource.
            return 0;
        }
    }

    public void loadAds() {
        if (isBannerEnabled()) {
            AdLoader.load(this, findViewById(R.id.adLayout), AdConfig.Placement.BANNER);
        }
    }

    /**
     * Makes the layout's Toolbar the action bar, with the up arrow on every screen but the top one.
     */
    protected void initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getActivityTitle());
        // Compares the runtime class name with the first entry. For example, the grid screen gets
        // no arrow, and the viewer, whose name differs, gets one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(!getClass().getName().equals(getActivityClasses()[0]));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the action bar gives the up arrow.
        if (item.getItemId() == android.R.id.home) {
            // The top screen is named by class string, so this base class needs no compile-time
            // reference to it.
            Intent up = new Intent().setClassName(this, getActivityClasses()[0]);
            // CLEAR_TOP removes the activities above an existing instance of the top screen from
            // the task, instead of stacking a new copy on them.
            up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(up);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The app's ads option, a string resource: "none" means no ads are loaded.
     */
    public static class ActivityOptions {
        /**
         * An exact, case-sensitive String.equals; a null value never matches.
         */
        public boolean matches(Context context, String value) {
            return context.getString(R.string.ads_option).equals(value);
        }
    }
}
