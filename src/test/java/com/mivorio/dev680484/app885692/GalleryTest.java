/*
 * Robolectric tests of the grid screen started from the manifest's launch intent, on a fixed 720 x
 * 1280 px xhdpi screen. They cover the grid's title, columns, spacing and thumbnail loading, and a
 * tap opening the viewer at the tapped index. They also cover sharing through FileAssetProvider,
 * the provider's refusal of unknown paths, and numbered copies for Set-as. The last test walks the
 * storage permission flow with its rationale dialog. contextItem and PHOTOS are reused by
 * ContentTest.
 */
package com.mivorio.dev680484.app885692;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import com.android.internal.view.menu.ContextMenuBuilder;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryTest {
    /**
     * Asset folder of the photos, relative to the assets root, with the trailing slash already
     * included.
     */
    static final String PHOTOS = "Gallery183268/gallery_885692_680484_183268/";
    private final Application app = RuntimeEnvironment.getApplication();

    private Gallery183268 startFromLauncher() {
        // Resolves the launcher activity as the home screen would, so the test also checks the
        // manifest points at the grid.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Gallery183268.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Gallery183268.class, launch).setup().get();
    }

    /** Builds the context menu that a long press on view shows and picks the item of that group. */
    static MenuItem contextItem(View view, int group) {
        // ContextMenuBuilder is the platform's internal menu class, built here so the view's
        // registered listener can fill it as a long press would.
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            // Returns the first item of the group, so groups with several items only ever yield
            // their first. If none matches, it throws AssertionError.
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no context menu item in group " + group);
    }

    static byte[] read(InputStream in) throws Exception {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void startShowsTitledGridOfThumbnailsDecodedThroughTheGlideModule() throws Exception {
        Gallery183268 activity = startFromLauncher();
        assertEquals("Wallpaper Gallery", activity.getSupportActionBar().getTitle());
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // 720 x 1280 px: a third of the width, 240 px, fills the row in 3 columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(4, grid.getChildCount());
        // The left cell's 4 px right inset plus the right cell's 4 px left inset make the 8 px
        // gap.
        assertEquals(8, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight()); // 4 dp apart
        // Glide decodes off the main thread. The loop waits up to about 4 s (200 × 20 ms), idling
        // the main looper so delivered bitmaps reach the views, and stops once the last cell has a
        // drawable.
        for (int i = 0; i < 200 && ((ImageView) grid.getChildAt(3).findViewById(R.id.thumbnail)).getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // 240 px is a third of the 720 px width, one column's share.
            assertEquals(240, thumbnail.getLayoutParams().width);
            assertEquals(240, thumbnail.getLayoutParams().height);
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
            // A null tag shows the load finished through ImageTarget or a cache hit.
            assertNull(thumbnail.getTag());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void tapOnThirdThumbnailOpensTheViewerAtIt() {
        Gallery183268 activity = startFromLauncher();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery183268_Content.class.getName(), started.getComponent().getClassName());
        // The third cell has position 2, passed under index_position; -1 would mean the extra is
        // missing.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void shareFromGridOffersTheAssetThatTheProviderServes() throws Exception {
        Gallery183268 activity = startFromLauncher();
        View cell = ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(1);
        // Group 3 is share, on the second cell, whose asset is green_circle.jpg.
        assertTrue(activity.onContextItemSelected(contextItem(cell, 3)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev680484.app885692.provider.FileAssetProvider/"
                + PHOTOS + "green_circle.jpg", uri.toString());
        // The provider's getType guesses the type from the .jpg extension.
        assertEquals("image/jpeg", app.getContentResolver().getType(uri));
        // Equal bytes prove that openAssetFile serves the very asset the URI names.
        assertArrayEquals(read(app.getAssets().open(PHOTOS + "green_circle.jpg")),
                read(app.getContentResolver().openInputStream(uri)));
    }

    @Test(expected = java.io.FileNotFoundException.class)
    public void providerRefusesAPathThatNamesNoAsset() throws Exception {
        // none.jpg is not an asset, so openFd fails and the provider rethrows it as
        // FileNotFoundException.
        app.getContentResolver().openInputStream(Uri.parse(
                "content://com.mivorio.dev680484.app885692.provider.FileAssetProvider/" + PHOTOS + "none.jpg"));
    }

    @Test
    public void setAsWallpaperSavesNumberedCopiesAndOffersThemToSetAs() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery183268 activity = startFromLauncher();
        View cell = ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A second save must not overwrite the first, so it gets a counter: wallpaper.jpg, then
        // wallpaper1.jpg.
        String[] names = {"wallpaper.jpg", "wallpaper1.jpg"};
        for (int k = 0; k < names.length; k++) {
            assertTrue(activity.onContextItemSelected(contextItem(cell, 1)));
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
            assertEquals("image/*", setAs.getType());
            assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
            // Each save is inserted into MediaStore with its file path in DATA; insert k belongs
            // to round k.
            File file = new File(shadowOf(app.getContentResolver()).getInsertStatements().get(k)
                    .getContentValues().getAsString(MediaStore.Images.Media.DATA));
            assertEquals(names[k], file.getName());
            // The grandparent check places the copy in a subfolder of the public Pictures
            // directory.
            assertEquals(pictures, file.getParentFile().getParentFile());
            assertArrayEquals(read(app.getAssets().open(PHOTOS + "red_square.jpg")), read(new FileInputStream(file)));
        }
    }

    @Test
    public void setAsWallpaperAsksForStoragePermissionFirst() {
        Gallery183268 activity = startFromLauncher();
        ShadowActivity shadow = shadowOf(activity);
        View cell = ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Without the permission, the first attempt only requests it, with request code 2.
        activity.onContextItemSelected(contextItem(cell, 1));
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        shadow.getNextStartedActivity(); // the platform's permission request
        // A denial must start nothing.
        activity.onRequestPermissionsResult(2, storage, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());

        // With a rationale due, the next attempt shows a dialog instead of requesting at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        activity.onContextItemSelected(contextItem(cell, 1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button made no new request, so the last request is still the first one.
        assertSame(first, shadow.getLastRequestedPermission());
        activity.onContextItemSelected(contextItem(cell, 1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button requested again, with the same code 2.
        assertNotSame(first, shadow.getLastRequestedPermission());
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        shadow.getNextStartedActivity();

        shadowOf(app).grantPermissions(storage);
        // Once granted, the pending Set-as goes ahead and offers the ATTACH_DATA chooser.
        activity.onRequestPermissionsResult(2, storage, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
