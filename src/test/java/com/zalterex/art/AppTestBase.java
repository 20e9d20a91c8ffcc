/*
 * Shared helpers for Robolectric tests that drive the app through its own widgets. A test taps a
 * grid cell or drawer item, takes the Intent that the tap recorded and builds the next activity
 * from it. Image loading is awaited by polling, and each test ends by resetting the static
 * permission flag and the loader.
 */
package com.zalterex.art;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.serialdeveloper.nailarttutorial.R;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts screens as the app does, and waits for Universal Image Loader's callbacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @After
    public void tearDown() {
        AssetImages.permissionGranted = false;
        // The loader is a process-wide singleton, so it is torn down here to keep one test's
        // configuration and cache from reaching the next test.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        // Polls at most 500 times with a 10 ms sleep, about five seconds, running queued
        // main-thread tasks each round. The final assertion fails the test if the condition never
        // became true.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        // Drops whatever startup queued, so the next getNextStartedActivity returns only an Intent
        // that the test itself caused.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Opens the viewer as a tap on the main grid's cell does. */
    static ViewImageActivity openViewer(int position) {
        Intent viewer = tapCell(startMain(), position);
        return Robolectric.buildActivity(ViewImageActivity.class, viewer).setup().get();
    }

    static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void pick(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
    }

    /** Taps a cell of a grid and returns the Intent that the tap started. */
    static Intent tapCell(android.app.Activity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.imagelist);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
