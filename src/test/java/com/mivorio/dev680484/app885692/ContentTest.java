/*
 * Robolectric tests of the photo viewer, Gallery183268_Content, each started by viewerAt with a
 * photo index in the intent. They cover the up arrow back to the grid, the theme, opening position
 * and paging, and captions that survive recreation. They also cover sharing from menu and long
 * press, reusing a MediaStore row for Set-as, and the app setting the wallpaper itself. Pages are
 * read through the adapter's fragmentCache, so only pages the pager has built can be inspected.
 * PHOTOS and contextItem come from GalleryTest.
 */
package com.mivorio.dev680484.app885692;

import static com.mivorio.dev680484.app885692.GalleryTest.PHOTOS;
import static com.mivorio.dev680484.app885692.GalleryTest.contextItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start, post-create, resume and visible, so the pager and its pages
     * exist when the test gets the activity.
     */
    private static ActivityController<Gallery183268_Content> viewerAt(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery183268_Content.class)
                .putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery183268_Content.class, intent).setup();
    }

    private static View page(Gallery183268_Content activity, int position) {
        // Works only for positions the pager has built; with ViewPager's default of one page on
        // each side, opening at 1 builds 0, 1 and 2.
        return activity.pagerAdapter.fragmentCache.get(position).get().getView();
    }

    private static String shownTitle(Gallery183268_Content activity) {
        // Title and caption are joined as "title / caption" so one assertion covers both.
        View page = page(activity, activity.photoPager.getCurrentItem());
        return ((TextView) page.findViewById(R.id.title)).getText() + " / "
                + ((TextView) page.findViewById(R.id.caption)).getText();
    }

    @Test
    public void upArrowReturnsToTheGrid() {
        Gallery183268_Content activity = viewerAt(0).get();
        // The viewer is not the first of getActivityClasses, so initToolbar turns the up arrow on.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery183268.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP must be set so the grid below is reused instead of a copy being stacked.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void viewerRunsWithThePinnedDetailTheme() {
        // Reads the theme the activity ended up with after onCreate.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewerAt(0).get().getThemeResId());
    }

    @Test
    public void opensAtTheIntentsPhotoAndPagesOn() {
        Gallery183268_Content activity = viewerAt(1).get();
        assertEquals(1, activity.photoPager.getCurrentItem());
        assertEquals("Green Circle / A green circle on grey.", shownTitle(activity));
        assertEquals(16, activity.photoPager.getPageMargin()); // 16 dp at mdpi
        activity.photoPager.setCurrentItem(2, false);
        // Idling the main looper runs the fragment work the page change queued, before the page's
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Blue Triangle / A blue triangle on grey.", shownTitle(activity));
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreate() {
        ActivityController<Gallery183268_Content> controller = viewerAt(1);
        // One toggle must reach every live page, 0 to 2, not just the one on show.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        for (int position = 0; position <= 2; position++) {
            assertEquals(View.GONE, page(controller.get(), position).findViewById(R.id.caption_panel).getVisibility());
        }
        // Recreation rebuilds the pages from saved state; they stay hidden only because each
        // fragment keeps the flag in its arguments.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Gallery183268_Content activity = controller.get();
        for (int position = 0; position <= 2; position++) {
            assertEquals(View.GONE, page(activity, position).findViewById(R.id.caption_panel).getVisibility());
        }
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, page(activity, 1).findViewById(R.id.caption_panel).getVisibility());
        assertEquals(View.VISIBLE, page(activity, 2).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void sharesTheCurrentPhotoFromOptionsMenuAndLongPress() {
        // Index 3 is orange_diamond.jpg, the photo the expected URI names.
        Gallery183268_Content activity = viewerAt(3).get();
        Uri expected = Uri.parse("content://com.mivorio.dev680484.app885692.provider.FileAssetProvider/"
                + PHOTOS + "orange_diamond.jpg");
        assertNotNull(activity.<android.support.v7.widget.Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.share));
        shadowOf(activity).clickMenuItem(R.id.share);
        // Context group 3 is share; together with the options item, two choosers are started, and
        // the loop reads both in start order.
        assertTrue(activity.onContextItemSelected(contextItem(page(activity, 3).findViewById(R.id.photo), 3)));
        for (int i = 0; i < 2; i++) {
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("image/jpeg", send.getType());
            assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void setAsFromOptionsMenuReusesTheRowThatTheMediaScanFound() {
        // The Set-as path writes to shared storage, so the permission is granted first to skip the
        // request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID));
        row.setResults(new Object[][] {{7}});
        // Any MediaStore image query now returns one row with _ID 7, as if the media scan had
        // already recorded the file.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Gallery183268_Content activity = viewerAt(0).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        Intent setAs = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), setAs.getData());
        // No insert means the found row was reused instead of the file being registered again.
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void setsTheWallpaperItselfWhenNoAppTakesSetAsAndToastsOnlyItsOwnChange() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER);
        // With activity checks on, startActivity throws when nothing resolves the intent, so
        // Set-as finds no taker and the app takes its own path.
        shadowOf(app).checkActivities(true);
        Gallery183268_Content activity = viewerAt(2).get();
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A wallpaper change the app did not make must not produce the toast.
        assertNull(ShadowToast.getLatestToast());

        // Context group 1 is set as wallpaper, here on the page at position 2.
        assertTrue(activity.onContextItemSelected(contextItem(page(activity, 2).findViewById(R.id.photo), 1)));
        // A system wallpaper file exists only after the app wrote it through WallpaperManager.
        assertNotNull(WallpaperManager.getInstance(app).getWallpaperFile(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }
}
