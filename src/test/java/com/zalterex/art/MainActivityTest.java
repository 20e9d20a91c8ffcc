/*
 * Checks the main screen: the image grid for each category, the storage permission flag and the
 * drawer items. It also covers back handling, the share, rate and more-apps Intents, and a grid
 * tap that opens the viewer. Results are read through Robolectric shadows, such as recorded
 * Intents and permission requests, and from the adapter's items list.
 */
package com.zalterex.art;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.serialdeveloper.nailarttutorial.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    private static final String STORE_PAGE =
            "https://play.google.com/store/apps/details?id=com.serialdeveloper.nailarttutorial";

    /**
     * Reads the adapter's items field directly, so this helper depends on
     * MainActivity.ImageAdapter keeping that field visible to this package.
     */
    private static ArrayList<String> shown(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.imagelist);
        return ((MainActivity.ImageAdapter) grid.getAdapter()).items;
    }

    /** Runs the drawer's slide as frames would: Robolectric draws none. */
    private static void settle(DrawerLayout drawer) {
        // 100 steps of 16 ms give the drawer about 1.6 seconds of simulated time, with a
        // computeScroll on each step, so its slide finishes before isDrawerOpen is checked.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(16, MILLISECONDS);
            drawer.computeScroll();
        }
    }

    @Test
    public void showsTheNailArtGridWithEachImageLoadedFromTheAssets() throws Exception {
        MainActivity main = startMain();
        RecyclerView grid = main.findViewById(R.id.imagelist);
        assertEquals(60, grid.getAdapter().getItemCount());
        assertEquals("assets://newnail/1.jpg", shown(main).get(0));
        assertTrue(grid.getItemDecorationAt(0) instanceof SpacingDecoration);

        final ImageView first = grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.rowIcon);
        idleUntil(() -> first.getDrawable() != null);
        // The decoded asset is 64 pixels wide. The same width is checked on the viewer's share,
        // save, wallpaper and zoom paths.
        assertEquals(64, first.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void recordsTheAnswerToTheStoragePermissionRequest() {
        MainActivity main = startMain();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Startup requests the storage permission, but the shared flag stays false until an answer
        // arrives.
        assertFalse(AssetImages.permissionGranted);

        main.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(AssetImages.permissionGranted);
        main.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(AssetImages.permissionGranted);
        // An empty result array, as Android delivers when the request is interrupted, leaves the
        // flag false instead of failing on a missing first entry.
        main.onRequestPermissionsResult(1, request.requestedPermissions, new int[0]);
        assertFalse(AssetImages.permissionGranted);
    }

    @Test
    public void eachDrawerItemShowsItsCategoryAndClosesTheDrawer() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Each row holds a drawer item id, the number of images that category shows, and its first
        // and last paths, which run from 1 up to that count.
        Object[][] categories = {
                {R.id.nav_abstract, 26, "assets://abstract/a1.jpg", "assets://abstract/a26.jpg"},
                {R.id.nav_cartoon, 44, "assets://cartoon/c1.jpg", "assets://cartoon/c44.jpg"},
                {R.id.nav_floral, 30, "assets://floral/f1.jpg", "assets://floral/f30.jpg"},
                {R.id.nav_glish, 27, "assets://glish/g1.jpg", "assets://glish/g27.jpg"},
                {R.id.nav_glter, 30, "assets://gliter/g1.jpg", "assets://gliter/g30.jpg"},
                {R.id.nav_french, 30, "assets://french/f1.jpg", "assets://french/f30.jpg"},
                {R.id.nav_nail, 60, "assets://newnail/1.jpg", "assets://newnail/60.jpg"},
        };
        for (Object[] category : categories) {
            // Opening without animation means the drawer is fully open, so the check shows that
            // the pick itself closes it once settle has run.
            drawer.openDrawer(GravityCompat.START, false);
            pick(main, (Integer) category[0]);
            settle(drawer);

            ArrayList<String> shown = shown(main);
            assertEquals(category[1], shown.size());
            assertEquals(category[2], shown.get(0));
            assertEquals(category[3], shown.get(shown.size() - 1));
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void backClosesAnOpenDrawerElseLeaves() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);

        // With the drawer open, back only closes the drawer and the activity stays.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        // With the drawer closed, back falls through to the default and finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void sharesRatesAndShowsMoreApps() {
        MainActivity main = startMain();
        pick(main, R.id.nav_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the end of the shared text is fixed, so the wording before it can change, but the
        // store link must come last.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_PAGE));

        pick(main, R.id.nav_rate);
        assertEquals(Uri.parse("market://details?id=com.serialdeveloper.nailarttutorial"),
                shadowOf(main).getNextStartedActivity().getData());

        pick(main, R.id.nav_more);
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/search?q=pub:"));
    }

    @Test
    public void rateFallsBackToTheWebPageWhenNoStoreAppHandlesIt() {
        MainActivity main = startMain();
        // With activity checking on, Robolectric fails any start that no activity resolves. The
        // market link therefore fails, while the web page, registered to a fake browser, goes
        // through.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);

        pick(main, R.id.nav_rate);
        assertEquals(Uri.parse(STORE_PAGE), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void tappingACellOpensTheViewerOnTheShownCategoryWhenNoAdIsServed() {
        MainActivity main = startMain();
        // Repeated picks a second apart start no activity, so the tap that follows is the only
        // start recorded.
        for (int i = 0; i < 4; i++) {
            pick(main, R.id.nav_cartoon);
            ShadowLooper.idleMainLooper(1, SECONDS);
        }
        assertNull(shadowOf(main).peekNextStartedActivity());

        Intent viewer = tapCell(main, 5);
        assertNotNull(viewer);
        assertEquals(ViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the whole list of the shown category and the tapped index, so paging can
        // reach all 44 cartoon images.
        assertEquals(shown(main), viewer.getStringArrayListExtra("listdata"));
        assertEquals(44, viewer.getStringArrayListExtra("listdata").size());
        assertEquals(5, viewer.getIntExtra("pos", -1));
    }
}
