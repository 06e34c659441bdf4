/*
 * Builds one viewer page. newInstance puts path, title, caption and caption visibility into the
 * arguments Bundle, which is restored when the fragment is recreated. The cache is a plain field
 * and is not restored, so onCreateView falls back to the singleton. The photo's tag carries the
 * path it waits for, which lets ImageTarget match a late bitmap. setCaptionsVisible writes the
 * state back into the arguments, so a rebuilt view shows the same state.
 */
package com.mivorio.dev680484.app885692;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: a photo with its title and caption. A long press on the photo opens the
 * activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    private ImageCache cache;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache cache) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // This field is lost when the system recreates the fragment; onCreateView handles the
        // null.
        fragment.cache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        // Missing or false means the panel is GONE, so it takes no space.
        view.findViewById(R.id.caption_panel).setVisibility(
                args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        ImageView photo = view.findViewById(R.id.photo);
        // Registering makes a long press build the activity's context menu for this view.
        registerForContextMenu(photo);
        if (cache == null) {
            // A page that the pager restored after a restart uses the app's one cache.
            cache = ImageCache.getInstance(getActivity());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        // The tag is set before load because Glide may deliver a memory-cached bitmap during the
        // call, and the target only updates a view whose tag matches.
        photo.setTag(assetPath);
        BitmapDrawable drawable = cache.load(assetPath, new ImageTarget(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a cache hit no load was started, so clearing the tag ends the wait at once.
            photo.setTag(null);
        }
        return view;
    }

    /**
     * Shows or hides title and caption, fading them when animate is true.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Kept in the arguments, so the page's view shows the same state when it is made again.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // getView is null before onCreateView and after the view is destroyed; then only the
        // argument changes, and the next onCreateView applies it.
        View panel = getView() == null ? null : getView().findViewById(R.id.caption_panel);
        if (panel != null) {
            if (animate) {
                AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                // The fade lasts 300 ms. Visibility is set straight after the animation starts.
                fade.setDuration(300);
                panel.startAnimation(fade);
            }
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
