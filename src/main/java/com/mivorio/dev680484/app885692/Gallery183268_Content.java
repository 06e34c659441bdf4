/*
 * Shows the gallery's bundled asset photos in a swipeable pager, with a title and caption per
 * page, a caption toggle, sharing and a set-as-wallpaper action. PhotoPagerAdapter builds each
 * page from three parallel string arrays and keeps a weak reference to each live page, so the
 * caption toggle can reach pages that are off screen. Setting a wallpaper first checks the storage
 * permission. It then copies the asset into a Pictures subfolder, finds or adds a MediaStore row
 * and offers an attach-data chooser, with WallpaperManager as the direct route. A wallpaper-change
 * receiver, registered in onCreate and unregistered in onDestroy, reports success only for changes
 * this screen started. Caption visibility is carried across recreation in the saved-instance
 * bundle.
 */
package com.mivorio.dev680484.app885692;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery183268_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Context-menu group ids. onContextItemSelected switches on item.getGroupId(), not the item
     * id, so these values must stay distinct from each other and from the literal group 2 handled
     * there.
     */
    static final int MENU_SET_WALLPAPER = 1;
    static final int MENU_SHARE = 3;
    /**
     * Request code given to requestPermissions. onRequestPermissionsResult handles only this code
     * and passes every other code to super.
     */
    static final int REQUEST_WRITE_STORAGE = 2;

    private static ActivityOptions activityOptions = new ActivityOptions();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;
    /**
     * Request code used when asking for the storage permission.
     */
    private int storageRequestCode;
    int pendingIndex = -1;
    /**
     * When true, onCreate opens the pager on the page named by the launching intent's
     * "index_position" extra.
     */
    private boolean scrollToIntentIndex = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Read once from FeatureFlags when the activity is built. It gates the context-menu entry, the
     * options-menu entry and applyWallpaper itself.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on IOException or when
     * the receiver reports the change. This way only wallpaper changes started here produce the
     * success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption visibility shared by every page. It starts from captionsEnabled, is replaced from
     * saved state in onCreate and onRestoreInstanceState, and is flipped by the captions menu
     * item.
     */
    private boolean captionState = captionsEnabled;
    /**
     * Obtained in onCreate and handed to every PhotoViewerFragment the adapter creates.
     */
    private ImageCache imageCache = null;

    /**
     * Save the specified asset to the Pictures (external) directory and return the file URI for
     * the copy.
     *
     * @param position position of the photo to be exported
     * @return file URI for the exported file
     */
    private Uri exportPhotoToPictures(int position, boolean wallpaper) {
        // getPhotoPath yields "" for an out-of-range position or a blank array entry, and that
        // case returns null without touching storage.
        String assetFile = getPhotoPath(position);
        String assetFileName;

        if (assetFile != "") {

            Uri uri = Uri.parse(assetFile);
            if (uri == null) {
                return null;
            }

            // The asset path's last segment is its file name. For example, ".../a.jpg" gives
            // "a.jpg", and the extension taken from the last dot keeps the dot: ".jpg".
            assetFileName = uri.getLastPathSegment();
            String fileExt = assetFileName.substring(assetFileName.lastIndexOf("."));

            // Determine the output file name
            String fileName;
            // Wallpaper exports share the base name "wallpaper" plus the asset's extension, so
            // repeated exports become wallpaper.jpg, wallpaper1.jpg and so on, via uniqueFilePath.
            if (wallpaper) {
                if (assetFileName != null && !"".equals(assetFileName)) {
                    fileName = "wallpaper";
                    fileExt = assetFileName.substring(assetFileName.lastIndexOf("."));
                } else {
                    fileName = "wallpaper";
                    fileExt = ".jpg";
                }
            } else {
                if (assetFileName != null && !"".equals(assetFileName)) {
                    fileName = assetFileName;
                } else {
                    fileName = "image";
                    fileExt = ".jpg";
                }
            }
            File dir;

            // From API 8 the public Pictures directory comes from the platform. Older builds
            // assemble the same location by hand from the external storage root.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                String path = File.separator + "Military Sniper Wallpaper";
                dir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), path);
            } else {
                String path = Environment.getExternalStorageDirectory() +
                        File.separator + "Pictures" + File.separator +
                        "Military Sniper Wallpaper";
                dir = new File(path);
            }

            // Creates the folder and any missing parents on first export. If the folder is still
            // absent, opening the output stream fails with an IOException that the catch below
            // handles.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String dirPath = dir.getAbsolutePath();

            String filePath = null;
            if (dirPath != null) {
                filePath = uniqueFilePath(dirPath, fileName, fileExt);
            }

            File outputFile = null;
            Uri outputUri = null;
            if (filePath != null) {
                outputUri = Uri.parse(filePath);
            }
            if (outputUri != null) {
                outputFile = new File(outputUri.getPath());
            }
            if (outputFile != null) {
                try {
                    // AssetManager.openFd works only for assets stored uncompressed in the APK. A
                    // compressed asset throws IOException here and the export falls through to the
                    // final return.
                    AssetFileDescriptor fileDesc = this.getResources().getAssets()
                            .openFd(assetFile);
                    // Copy the file and scan the results to send to the Media Gallery
                    copyAssetToFile(fileDesc, outputFile);

                    // To make the image visible to Media Gallery, send a broadcast
                    Intent mediaScanIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
                    // The scan request makes gallery apps index the copy. applyWallpaper then
                    // queries MediaStore by this same path, though the scan is asynchronous and
                    // may not have finished.
                    this.sendBroadcast(mediaScanIntent);

                    return outputUri;
                } catch (IOException e) {
                    e.printStackTrace();
                    outputFile.delete();
                }
            }
            // Also reached after a failed copy, whose partial file is deleted above, so callers
            // find no file behind the returned URI.
            return outputUri;
        } else {
            return null;
        }
    }

    private static String uniqueFilePath(
            String directory, String baseName, String extension) {

        String fileName = baseName + extension;

        File file = new File(directory, fileName);
        int n = 0;
        while (file.exists()) {
            n++;
            fileName = baseName + n + extension;
            file = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * The range check drops positions such as the last page + 1 that onPageScrolled passes.
     * instantiateItem returns the adapter's existing fragment for the position, or creates one
     * through getItem, and records it in fragmentCache.
     */
    private void setFragmentCaptions(int position, boolean enableCaptions, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            final PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(photoPager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(enableCaptions, animate);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        photoPager.pageState = null;
        // Applied without animation, so a page arriving by swipe already matches the current
        // toggle.
        setFragmentCaptions(position, captionState, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page at position and the one to its right are both partly visible,
        // so both are brought in line with captionState.
        setFragmentCaptions(position, captionState, false);
        setFragmentCaptions(position + 1, captionState, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Copy an asset to a file using the file descriptor.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File file) throws IOException {

        // Copies in 8 KB chunks until read returns -1. The IOException is rethrown so
        // exportPhotoToPictures can delete the partial file. Closing the buffered output stream in
        // finally also flushes its last partial buffer to disk.
        InputStream in = null;
        OutputStream out = null;
        try {
            final byte[] buf = new byte[8192];

            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            while (true) {
                final int count = in.read(buf);
                if (count == -1) {
                    break;
                }
                out.write(buf, 0, count);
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

    private Intent createShareIntent(int position) {
        Intent intent = null;

        if (shareEnabled) {
            if (shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                // Share the asset through the app's file asset provider
                String assetFile = getPhotoPath(position);

                if (assetFile != "") {
                    Uri shareUri = Uri.parse("content://com.mivorio.dev680484.app885692.provider.FileAssetProvider/" + assetFile);
                    intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                }
                else {
                    intent = null;
                }
            }
        }

        if (intent != null) {
            return Intent.createChooser(intent, getString(R.string.share_using));
        } else {
            return null;
        }
    }

    /**
     * Maps a pager position to an asset path by prefixing the gallery folder to the entry in the
     * photo_files array, the same array getCount and getItem use. Callers treat the "" result as
     * "no photo".
     */
    private String getPhotoPath(int position) {
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery183268_photo_files);
        String photoPath = "";
        if (position >= 0 && position < photoFiles.length) {
            if (photoFiles[position] != "") {
                photoPath = "Gallery183268/gallery_885692_680484_183268/" + photoFiles[position];
            }
        }

        return photoPath;
    }

    /**
     * Set the photo at the given position as wallpaper, through a "set as" chooser where possible,
     * otherwise directly through the WallpaperManager.
     */
    @SuppressWarnings("deprecation")
    private void applyWallpaper(int position) {
        // Returns early when the feature flag disables wallpapers. Both menu handlers check the
        // flag too, but this keeps the permission-result path covered.
        if (!wallpaperEnabled) {
            return;
        }

        // GINGERBREAD and later, or when WallpaperSupport.isSetAsSupported() is true, use a "set as"
        // chooser. Other builds set the wallpaper directly from the asset stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isSetAsSupported()) {
            if (wallpaperEnabled) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    // Exported with the wallpaper naming, so the copy lands as wallpaper*.ext in
                    // the Pictures subfolder.
                    Uri wallpaperUri = exportPhotoToPictures(position, wallpaperEnabled);

                    File file = new File(wallpaperUri.getPath());
                    // find the media gallery image Uri to specify the data
                    Uri data = null;

                    // Looks up an existing MediaStore row by the file's absolute path in the DATA
                    // column. Because the scan broadcast from the export is asynchronous, a missed
                    // query falls through to inserting a row for the file.
                    String path = file.getAbsolutePath();
                    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{path}, null);
                    if (c != null && c.moveToFirst()) {
                        // The row id is appended to the images collection URI. For example, id 42
                        // gives EXTERNAL_CONTENT_URI/42, a content URI other apps can open with
                        // the grants below.
                        int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                        data = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, path);
                        data = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (c != null) {
                        c.close();
                    }

                    if (data != null) {
                        // ACTION_ATTACH_DATA with an image type lists apps that can use the
                        // picture, such as a wallpaper picker. The read/write grant flags let the
                        // chosen app open the MediaStore URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(data, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(
                                intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // When the chooser can't be started, WallpaperSupport's fallback is
                            // preferred. Only without one is the asset streamed straight to
                            // WallpaperManager.
                            if (WallpaperSupport.hasFallback()) {
                                WallpaperSupport.showFallback(this);
                            } else {
                                // No activity can take the image, so set the wallpaper directly
                                try {
                                    if (photoPath != "") {
                                        try {
                                            // Set before setStream so the ACTION_WALLPAPER_CHANGED
                                            // broadcast that follows finds it true and shows the
                                            // success toast. Resetting it on IOException keeps a
                                            // later unrelated change from showing that toast.
                                            wallpaperPending = true;
                                            InputStream inputStream =
                                                    getResources().getAssets().open(photoPath);
                                            WallpaperManager wallpaperManager =
                                                    WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(inputStream);
                                            } finally {
                                                inputStream.close();
                                            }
                                        } catch (IOException e1) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException  e1) {
                                    //do nothing
                                }
                            }
                        }
                    } else {
                        // No MediaStore row was found or inserted, so no chooser can be offered.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                try {
                    // Builds without a "set as" chooser take the direct route. The same
                    // wallpaperPending handshake with the receiver applies here.
                    wallpaperPending = true;
                    InputStream inputStream = getResources().getAssets().open(photoPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Apply photo as wallpaper after first checking for permissions to create the temporary file.
     */
    private void requestPermissionAndSetWallpaper() {
        // Stored in a field so the dialog listener below passes the same code that
        // onRequestPermissionsResult checks.
        storageRequestCode = REQUEST_WRITE_STORAGE;
        // If the permission is granted, the wallpaper is applied at once to the current page.
        // Otherwise a rationale dialog or a direct request follows, and the grant arrives in
        // onRequestPermissionsResult. Cancelling the dialog sets no wallpaper.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String rationale = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener promptListener = new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery183268_Content.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                storageRequestCode);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // continue without saving the file
                                }
                            }
                        };
                new AlertDialog.Builder(this)
                        .setMessage(rationale)
                        .setPositiveButton(android.R.string.ok, promptListener)
                        .setNegativeButton(android.R.string.cancel, promptListener)
                        .create()
                        .show();
            } else {
                // Permission has not been granted yet. Request it directly.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_STORAGE);
            }
        } else {
            // Permission is already available
            applyWallpaper(photoPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode != REQUEST_WRITE_STORAGE) {
            // not handled in this activity so pass to super
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Only one permission is requested, so only the first result is checked. A denial does
        // nothing further.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case REQUEST_WRITE_STORAGE:
                    applyWallpaper(photoPager.getCurrentItem());
                    break;
            }
        }
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getScreenName() {
        return "Photo";
    }

    @Override
    protected boolean isAdsDisabled() {
        return activityOptions.matches(this, "none");
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean usesCustomTheme() {
        return true;
    }

    @Override
    protected int getThemeResource() {
        // Swaps each unpinned detail theme for its pinned counterpart. Any other theme id from
        // super is returned unchanged.
        int themeId = super.getThemeResource();
        int overrideThemeId = themeId;

        if (overrideThemeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overrideThemeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overrideThemeId == R.style.DetailOverrides_UnpinnedNoImage) {
            overrideThemeId = R.style.DetailOverrides_PinnedNoImage;
        }

        return overrideThemeId;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery183268_activity_title);
    }

    @Override
    public void loadAds() {
        super.loadAds();
        AdLoader.load(Gallery183268_Content.this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    /**
     * Adapter providing page views for the ViewPager. See {@link PhotoViewerFragment} for more
     * documentation about each individual page view.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps a position to a weak reference to the last fragment instantiated there. Entries are
         * cleared but never removed, so a lookup can return a reference whose get() is null.
         * onOptionsItemSelected reads this map to update off-screen pages.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Re-read on every call, from the same array getItem and getPhotoPath index, so counts
            // and lookups stay in step.
            String[] photoFiles = getResources().getStringArray(R.array.Gallery183268_photo_files);
            return photoFiles.length;
        }

        @Override
        public Fragment getItem(int position) {

            // Ensure the resource data exist before creating the fragment.
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery183268_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery183268_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery183268_photo_captions);

                // The title and caption arrays are indexed by the file-array position, so each
                // must have at least as many entries as photo_files. Each new page starts with the
                // current captionState and the shared imageCache.
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    return PhotoViewerFragment.newInstance(
                            "Gallery183268/gallery_885692_680484_183268/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionState, imageCache);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment it already holds for this position or creates one through
            // getItem. Any older reference for the position is cleared before being replaced.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> weakRef = fragmentCache.get(position);
                if (weakRef != null) {
                    weakRef.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After super removes the fragment, its reference is cleared so the caption loop skips
            // the destroyed page.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakRef = fragmentCache.get(position);
            if (weakRef != null) {
                weakRef.clear();
            }
        }
    }

    /**
     * Broadcast receiver is used to notify the user when a wallpaper set through this app has
     * been applied.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // check if we initiated setting the wallpaper
            if (wallpaperPending) {
                // Only the direct WallpaperManager routes set wallpaperPending, so changes made
                // through the chooser, or by other apps, show no toast here.
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Dispatch uses the group id given in onCreateContextMenu. Each handled group returns true
        // and consumes the event, even when its feature is disabled.
        final int imageIndex = photoPager.getCurrentItem();
        if (imageIndex != -1) {
            switch (item.getGroupId()) {
                case MENU_SHARE: {
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(imageIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                }
                case MENU_SET_WALLPAPER: {
                    if (wallpaperEnabled) {
                        requestPermissionAndSetWallpaper();
                    }
                    return true;
                }
                case 2: {
                    // Group 2 is consumed with no action.
                    return true;
                }
                default: {
                    return super.onContextItemSelected(item);
                }
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initToolbar();

        if(savedInstanceState != null){
            // Falls back to true when the bundle lacks the key.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        else{
            captionState = captionsEnabled;
        }
        // captionState and imageCache are set before the adapter is attached, because every page
        // the adapter creates reads both.
        imageCache = ImageCache.getInstance(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        photoPager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages. For example, a density of 2.0 gives
        // 32 px.
        photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics()));
        photoPager.setAdapter(pagerAdapter);
        photoPager.setOnPageChangeListener(this);

        if (scrollToIntentIndex) {
            int imageIndex = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A missing extra or -1 leaves the pager on its first page.
                imageIndex = extras.getInt("index_position", -1);
            }
            if (imageIndex != -1) {
                // Jumps without a scroll animation so the chosen photo is shown first.
                photoPager.setCurrentItem(imageIndex, false);
            }
        }

        AdLoader.load(Gallery183268_Content.this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // The action is carried by the group id. Every item uses item id 0.
            menu.add(MENU_SET_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(MENU_SHARE, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Remove optional menu items if they are not allowed
        if (menu != null) {
            // Strips inflated items for disabled features. The share item is instead added in code
            // and pinned to the action bar.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        if (itemID == R.id.captions) {
            // The current page animates its change. Other cached pages switch without animation,
            // and pages created later pick up captionState in getItem.
            captionState = !captionState;
            final int currentItem = photoPager.getCurrentItem();
            setFragmentCaptions(currentItem, captionState, true);
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment cached = null;
                WeakReference<Fragment> weakRef = pagerAdapter.fragmentCache.get(i);
                if (weakRef != null) {
                    cached = weakRef.get();
                }
                // A cleared or collected reference yields null and that position is skipped.
                PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                if (i != currentItem && fragment != null) {
                    fragment.setCaptionsVisible(captionState, false);
                }
            }
            return true;
        } else if (itemID == R.id.share) {
            Intent sharingIntent = createShareIntent(photoPager.getCurrentItem());
            startActivity(sharingIntent);
            return true;
        } else if (itemID == R.id.set_as_wallpaper) {
            requestPermissionAndSetWallpaper();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if(savedInstanceState != null){
            // The "CaptionState" key must match the reads in onCreate and onRestoreInstanceState.
            savedInstanceState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        if (savedInstanceState != null) {
            // Uses the same key and default of true as onCreate, before super restores the view
            // hierarchy.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
