/*
 * Shows a grid of bundled asset photos and lets the user open one, share it, or set it as
 * wallpaper. onCreate sizes square thumbnails from the display width and connects a RecyclerView
 * to PhotoAdapter. The adapter's holders report taps through PhotoSelectionListener.openPhoto and
 * build a context menu whose item id carries the adapter position. onContextItemSelected turns
 * that position into an asset path via getPhotoPath. Sharing hands a content URI to a chooser,
 * while setting wallpaper needs the storage permission, then copies the asset to public Pictures
 * storage, registers it with MediaStore and offers a set-as chooser, falling back to
 * WallpaperManager. The wallpaperPending flag is shared between setAsWallpaper and a receiver,
 * registered in onCreate and unregistered in onDestroy, that shows a toast once the system reports
 * the wallpaper changed.
 */
package com.mivorio.dev680484.app885692;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements PhotoSelectionListener so the adapter's holders can call openPhoto on this activity
 * when a thumbnail is tapped.
 */
public class Gallery183268 extends MivorioActivity implements PhotoSelectionListener {
    //Used for context menu stuff
	private static boolean shareEnabled = true;
	/**
	 * Read once when the class loads; gates the wallpaper menu entry, the permission flow and
	 * setAsWallpaper itself.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private static MivorioActivity.ActivityOptions activityOptions = new MivorioActivity.ActivityOptions();

    PhotoAdapter adapter;
    /**
     * -1 means not yet resolved; onCreate fills it once from AppIdResolver.
     */
    int appId = -1;
    private int savedPosition = -1;
    /**
     * Set just before a wallpaper stream is applied and cleared by WallpaperReceiver or on
     * failure, so the success toast appears only for wallpapers this screen set.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Adapter position of the photo whose wallpaper request waits on the storage permission;
     * onRequestPermissionsResult reads it back.
     */
    private int pendingItemPosition;
    /**
     * Request code for the rationale dialog. It must equal the REQUEST_WRITE_STORAGE case
     * handled in onRequestPermissionsResult.
     */
    int pendingPermissionRequest;

    /**
     * Computed in onCreate from the display size; thumbSize becomes the side of each square cell.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    /**
     * 0 selects a vertical list, 1 a grid with columnCount columns; any other value falls back to
     * the list.
     */
    private int layoutType = 1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    private Uri savePhotoToGallery(int position, boolean wallpaperRequest) {
        String photoPath = getPhotoPath(position);

        if (photoPath != "") {
            Uri assetUri = Uri.parse(photoPath);

            if (assetUri != null) {
                File photoFile = null;

                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot, e.g. photo01.jpg gives .jpg.
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));

                if (wallpaperRequest) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File wallpaperDir;
                // FROYO added getExternalStoragePublicDirectory; older releases build the same
                // Pictures subfolder from the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    wallpaperDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Military Sniper Wallpaper");
                } else {
                    wallpaperDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Military Sniper Wallpaper");
                }

                if (!wallpaperDir.exists()) {
                    wallpaperDir.mkdirs();
                }

                String filePathName = wallpaperDir.getAbsolutePath();

                if (filePathName != null) {
                    filePathName = uniqueFilePath(filePathName, fileName, fileExtension);
                }

                Uri storeUri = null;
                if (filePathName != null) {
                    storeUri = Uri.parse(filePathName);
                    if (storeUri != null) {
                        photoFile = new File(storeUri.getPath());
                    }
                }

                if (photoFile != null) {
                    // openFd takes a path relative to the assets root, which is the form
                    // getPhotoPath builds.
                    AssetManager assets = getResources().getAssets();
                    try {
                        AssetFileDescriptor fd = assets.openFd(photoPath);
                        copyAssetToFile(fd, photoFile);

                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, storeUri);
                        sendBroadcast(scanIntent);

                        return storeUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        photoFile.delete();
                        return storeUri;
                    }
                } else {
                    return storeUri;
                }
            }
        }

        return null;
    }

    private static String uniqueFilePath(String directory, String originalName, String extension) {
        String filePathName = originalName + extension;
        File destFile = new File(directory, filePathName);
        for (int i = 1; destFile.exists(); i++) {
            filePathName = originalName + i + extension;
            destFile = new File(directory, filePathName);
        }

        return "file://" + directory + File.separator + filePathName;
    }

    /**
     * Streams the asset into destFile through an 8 KB buffer, writing only the bytes each read
     * returned. Both streams are closed in finally; IOExceptions from copying or closing are
     * logged and rethrown to savePhotoToGallery.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            byte[] b = new byte[8192];
            for (int read; (read = in.read(b)) != -1; ) {
                out.write(b, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an adapter position to an asset path by indexing the full-size photo array and
     * prefixing the gallery asset folder; an empty array entry yields an empty string. Positions
     * come from the thumbnail array in PhotoAdapter, so both arrays must list photos in the same
     * order and the photo array must be at least as long.
     */
    private String getPhotoPath(int position) {
        Resources resources = getResources();
        String[] photoResources = resources.getStringArray(R.array.Gallery183268_photo_files);

        if (photoResources[position] != "") {
            return "Gallery183268/gallery_885692_680484_183268/" + photoResources[position];
        }

        return "";
    }

    /**
     * Where the set-as route is available, the asset is copied out, given a MediaStore content URI
     * and offered through an ACTION_ATTACH_DATA chooser; if no activity handles it, a
     * WallpaperSupport fallback or a direct WallpaperManager call is used. Otherwise the asset
     * stream goes straight to WallpaperManager. Callers obtain the storage permission first, as
     * onContextItemSelected and onRequestPermissionsResult do.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isSetAsSupported()) && wallpaperEnabled) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    Uri savedUri = savePhotoToGallery(position, wallpaperEnabled);

                    Uri contentUri = null;
                    File photoFile = new File(savedUri.getPath());

                    String filePath = photoFile.getAbsolutePath();

                    ContentResolver resolver = getContentResolver();
                    // Looks up a MediaStore row by file path in the _data column so a file the
                    // media scanner already indexed is reused rather than inserted again.
                    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID}, "_data=? ",
                            new String[]{filePath}, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        // The content URI is the images collection URI with the row id appended,
                        // e.g. id 42 gives the collection URI followed by /42.
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        contentUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                    } else if (photoFile.exists()) {
                        // Only the path is supplied; the new row's URI comes back from insert.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);

                        contentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (contentUri != null) {
                        Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
                        i.setDataAndType(contentUri, "image/*");
                        i.putExtra("mimeType", "image/*");
                        // The grant flags let the chosen app read the content URI; NEW_TASK on the
                        // chooser lets it start in its own task.
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(i, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperSupport.hasFallback()) {
                                WallpaperSupport.showFallback(this);
                            } else {
                                try {
                                    if (photoPath != "") {
                                        try {
                                            // Set before setStream so the WALLPAPER_CHANGED
                                            // broadcast this call triggers finds the flag and
                                            // shows the success toast.
                                            wallpaperPending = true;
                                            InputStream is = getResources().getAssets().open(photoPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(is);
                                            } finally {
                                                is.close();
                                            }
                                        } catch (IOException e2) {
                                            // Cleared on failure so a later wallpaper change made
                                            // elsewhere does not show a success toast.
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e3) {
                                }

                            }
                        }
                    } else {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Without the set-as route the asset stream is applied directly, with the same
                // pending-flag handshake as the fallback above.
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * This screen never shows a banner; its ads go into the content layout loaded in onCreate and
     * loadAds.
     */
    @Override
    protected final boolean isBannerEnabled() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Opens the detail screen for the tapped position, passing it as the index_position extra;
     * CLEAR_TOP brings an instance already in the back stack forward and closes those above it.
     * The class is loaded by name, and if it cannot be found the tap does nothing.
     */
    @Override
    public final void openPhoto(int position) {
        try {
            Class<?> photoClass = Class.forName("com.mivorio.dev680484.app885692.Gallery183268_Content");
            Intent i = new Intent(this, photoClass);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", position);
            ActivityLauncher.launch(this, i);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery183268_activity_title);
    }

    /**
     * Ads are off when the shared activity options match "none" for this activity.
     */
    @Override
    protected final boolean isAdsDisabled() {
        return activityOptions.matches(this, "none");
    }

    @Override
    protected final void setLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds() {
        // Besides the parent's ads, loads the content placement into this layout's
        // contentAdLayout.
        super.loadAds();

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles entries built by ThumbnailHolder.onCreateContextMenu, where the group id names the
     * action and the item id carries the adapter position. NO_POSITION (-1) and unknown groups go
     * to the parent.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();
        if (menuItemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case Gallery183268_Content.MENU_SET_WALLPAPER:
                if (wallpaperEnabled) {
                    // Stored before the permission check because the rationale dialog and
                    // onRequestPermissionsResult run later and read these fields.
                    pendingPermissionRequest = Gallery183268_Content.REQUEST_WRITE_STORAGE;
                    pendingItemPosition = menuItemId;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // Permission already held: the wallpaper is set now and the switch falls
                        // through to return true.
                        setAsWallpaper(pendingItemPosition);
                    } else {
                        // After an earlier refusal an explanation is shown first, and the request
                        // is made only on OK; Cancel leaves it unsent.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String rationale = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery183268.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingPermissionRequest);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                        default:
                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this)
                                    .setMessage(rationale)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery183268_Content.REQUEST_WRITE_STORAGE);
                        }
                        // The outcome arrives in onRequestPermissionsResult, which sets the
                        // wallpaper for pendingItemPosition if granted.
                        return true;
                    }
                }
                break;
            // Group 2 is consumed with no action.
            case 2:
                break;
            case Gallery183268_Content.MENU_SHARE:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String photoPath = getPhotoPath(menuItemId);
                        if (photoPath != "") {
                            // The asset path is appended to a content URI so the receiving app
                            // reads the bundled file through the content provider; this path makes
                            // no copy and requests no storage permission.
                            Uri uri = Uri.parse("content://com.mivorio.dev680484.app885692.provider.FileAssetProvider/" + photoPath);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                } else {
                    // With sharing off the selection is still consumed, without action.
                    return true;
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * Registers the wallpaper receiver first; it stays registered until onDestroy. Then sizes
     * thumbnails and builds the RecyclerView when the layout has one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        if (appId == -1) {
            appId = AppIdResolver.getId(this);
        }

        initToolbar();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            int displayWidth = display.getWidth();
            int displayHeight = display.getHeight();

            // Starts from a third of the shorter side, rounds the column count up when the width
            // does not divide evenly, then shrinks cells to fill the width exactly. On 1920x1080:
            // min(640, 360) = 360, 1920/360 = 5 but 5 < 5.33 gives 6 columns, and thumbSize =
            // 1920/6 = 320. On 1080x1920: 360, 3 columns, 360.
            thumbSize = Math.min(displayWidth / 3, displayHeight / 3);
            columnCount = displayWidth / thumbSize;

            if (columnCount < ((double) displayWidth / thumbSize)) {
                columnCount++;
            }

            thumbSize = displayWidth / columnCount;

            // Adapter changes do not resize the RecyclerView itself, letting it skip full
            // relayouts.
            recyclerView.setHasFixedSize(true);

            switch(layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, thumbSize, this);

            if (layoutType == 1) {
                // Gaps between cells are added only in grid mode.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the receiver must not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case Gallery183268_Content.REQUEST_WRITE_STORAGE: {
                // An empty grantResults array means the request was interrupted, so nothing
                // happens; only an explicit grant of the single requested permission proceeds.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Inner, non-static class so it can read and clear the activity's wallpaperPending flag. It
     * receives every wallpaper change but shows the toast only once, for a change this screen
     * started.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Item count and thumbnail names come from the thumbnail array read once at construction;
     * thumbSize is fixed per adapter, so a different size needs a new adapter, as onCreate builds.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageLoader = null;
        Resources resources;
        private final LayoutInflater inflater;
        private int thumbSize;
        private PhotoSelectionListener clickListener;
        String[] thumbFiles;
        int thumbFilesResId = R.array.Gallery183268_photo_index_files;

        public PhotoAdapter(Context context, int thumbSize, PhotoSelectionListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();

            thumbFiles = resources.getStringArray(thumbFilesResId);

            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return thumbFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;

            if (thumbHolder != null && thumbHolder.thumbnail != null) {
                // Thumbnails sit in the same asset folder as the full photos, under names from the
                // thumbnail array.
                String thumbPath = "Gallery183268/gallery_885692_680484_183268/" + thumbFiles[position];

                ImageTarget target = new ImageTarget(thumbHolder.thumbnail, thumbPath);

                // The tag records which path this recycled view now expects; it is cleared when
                // the cache returns a drawable at once, so a non-null tag means the image is still
                // pending for the target.
                thumbHolder.thumbnail.setTag(thumbPath);
                BitmapDrawable bitmapDrawable = imageLoader.load(thumbPath, target);

                if (bitmapDrawable != null) {
                    thumbHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbSize, clickListener);
        }

        /**
         * Static nested class, which is why the wallpaper and share flags it reads are static on
         * the activity.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoSelectionListener listener;

            public ThumbnailHolder(View view, int thumbSize, PhotoSelectionListener clickListener) {
                super(view);
                listener = clickListener;
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Gives each thumbnail a fixed square cell of thumbSize pixels computed in
                    // onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    int clickedPos = getAdapterPosition();
                    listener.openPhoto(clickedPos);
                }
            }

            /**
             * Builds entries whose group id is the action constant and whose item id is the
             * adapter position, which onContextItemSelected reads back; an entry appears only when
             * its feature is enabled.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int clickedPos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(Gallery183268_Content.MENU_SET_WALLPAPER, clickedPos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(Gallery183268_Content.MENU_SHARE, clickedPos, 0,R.string.photo_context_menu_share);
                }
            }
        }
    }
}
