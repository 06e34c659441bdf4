/*
 * Finds the launcher activity by class name from the manifest intent, so it needs no compile-time
 * reference to the grid screen. It polls until every visible thumbnail has a drawable, then draws
 * the decor view into an ARGB_8888 bitmap. The result is written as PNG and the screen's title and
 * adapter count are printed.
 */
package com.mivorio.dev680484.app885692;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone does, from the manifest's launch intent, with Robolectric as its host:
 * waits for the thumbnails, prints the screen's title and item count and saves the window as
 * target/screenshots/start.png. Not a test; run it with mvn test -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Polls up to 200 times with 20 ms sleeps, about 4 s; after that it draws whatever is
        // shown.
        for (int i = 0; i < 200 && !thumbnailsShown(grid); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, the whole 720 x 1280 px window under
        // these qualifiers.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File out = new File("target/screenshots/start.png");
        // The result of mkdirs is ignored; if the folder cannot be made, the stream constructor
        // throws.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle() + ", items: " + grid.getAdapter().getItemCount()
                + ", screenshot: " + out.getAbsolutePath());
    }

    private static boolean thumbnailsShown(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Any cell still without a drawable means a decode is pending.
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        // An empty grid counts as not shown, so the wait goes on until cells exist.
        return grid.getChildCount() > 0;
    }
}
