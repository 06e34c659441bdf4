/*
 * Keeps one process-wide map from asset paths to decoded drawables. load answers from the map; on
 * a miss it asks Glide to decode the asset and returns null. The ImageTarget passed in later
 * stores the bitmap with put, so the next load for that path hits. Nothing removes entries.
 */
package com.mivorio.dev680484.app885692;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one cache of decoded photos, by asset path. What it lacks is loaded through Glide.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Context context;
    private final Map<String, BitmapDrawable> drawables = new HashMap<>();

    private ImageCache(Context context) {
        // Holding the application context means the singleton does not keep alive the activity
        // that first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageCache getInstance(Context context) {
        // Only the first caller's context is used; the context passed on later calls is ignored.
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or null after starting a load of the asset into target.
     */
    public BitmapDrawable load(String assetPath, ImageTarget target) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            // Each miss starts its own request, and nothing records loads in flight, so two misses
            // for one path before delivery decode it twice.
            Glide.with(context).load("file:///android_asset/" + assetPath).asBitmap().into(target);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
