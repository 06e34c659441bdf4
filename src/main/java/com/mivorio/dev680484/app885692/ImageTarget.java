/*
 * Connects Glide's callback to the cache and the view. Every delivered bitmap is stored under its
 * path, even when the view no longer wants it. The view is updated only while its tag still equals
 * that path.
 */
package com.mivorio.dev680484.app885692;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Receives one asset's bitmap from Glide for the ImageCache and an ImageView. The view's tag holds
 * the path that the view waits for; a view recycled for another path meanwhile is left alone.
 */
public class ImageTarget extends SimpleTarget<Bitmap> {
    private final ImageView view;
    private final String assetPath;

    public ImageTarget(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        // Wrapping it with the view's Resources gives the drawable the screen's density, so it is
        // sized like other resources.
        BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
        ImageCache.getInstance(view.getContext()).put(assetPath, drawable);
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // A null tag marks the view as no longer waiting; it never equals a path, so a second
            // delivery for this path leaves the view alone.
            view.setTag(null);
        }
    }
}
