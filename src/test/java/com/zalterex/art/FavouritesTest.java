/*
 * Checks favourites end to end. The viewer's heart adds and removes the shown image, and its icon
 * follows the page. The favourites screen lists what was stored and opens the viewer on it, and
 * the store keeps insertion order without duplicates. Fresh FavoriteStore instances are used for
 * reading, so assertions see what was written to preferences.
 */
package com.zalterex.art;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.serialdeveloper.nailarttutorial.R;
import com.zalterex.art.utils.FavoriteStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavouritesTest extends AppTestBase {

    /**
     * Identifies the heart icon by the drawable resource it was created from, which Robolectric
     * records.
     */
    private static int heart(ViewImageActivity viewer) {
        ImageView icon = viewer.findViewById(R.id.favourite);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static FavouriteActivity openFavourites() {
        MainActivity main = startMain();
        // Robolectric only records started activities, so the favourites screen is built here from
        // the Intent that the drawer item started.
        pick(main, R.id.nav_fav);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FavouriteActivity.class, intent).setup().get();
    }

    private static FavoriteStore store() {
        return new FavoriteStore(RuntimeEnvironment.getApplication());
    }

    @Test
    public void heartTogglesTheCurrentImageAndMatchesEachPage() {
        ViewImageActivity viewer = openViewer(3);
        assertEquals(R.drawable.unfavourite, heart(viewer));
        click(viewer, R.id.favourite);
        assertEquals(R.drawable.favorite, heart(viewer));
        // Position 3 is the fourth cell of the main grid. Its path ends in 4.jpg because the
        // grid's file names count from 1.
        assertEquals(Arrays.asList("assets://newnail/4.jpg"), store().getFavourites());

        click(viewer, R.id.iconnext);
        assertEquals(R.drawable.unfavourite, heart(viewer));
        click(viewer, R.id.iconpre);
        assertEquals(R.drawable.favorite, heart(viewer));

        // A second viewer on the same cell shows a filled heart, so the state is read from
        // preferences rather than kept in the first activity.
        ViewImageActivity reopened = openViewer(3);
        assertEquals(R.drawable.favorite, heart(reopened));
        click(reopened, R.id.favourite);
        assertEquals(R.drawable.unfavourite, heart(reopened));
        assertTrue(store().getFavourites().isEmpty());
    }

    @Test
    public void favouritesScreenShowsTheEmptyTextWhenThereAreNone() {
        FavouriteActivity favourites = openFavourites();
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.txtfav).getVisibility());
        assertEquals(0, ((RecyclerView) favourites.findViewById(R.id.imagelist))
                .getAdapter().getItemCount());
    }

    @Test
    public void favouritesScreenShowsTheStoredImagesAndOpensTheViewerOverThem() throws Exception {
        // Marks the images at positions 7 and then 6, so the favourites list holds 8.jpg followed
        // by 7.jpg.
        ViewImageActivity viewer = openViewer(7);
        click(viewer, R.id.favourite);
        click(viewer, R.id.iconpre);
        click(viewer, R.id.favourite);

        FavouriteActivity favourites = openFavourites();
        assertEquals(View.GONE, favourites.findViewById(R.id.txtfav).getVisibility());
        RecyclerView grid = favourites.findViewById(R.id.imagelist);
        assertEquals(2, grid.getAdapter().getItemCount());
        final ImageView second = grid.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.rowIcon);
        idleUntil(() -> second.getDrawable() != null);

        Intent open = tapCell(favourites, 1);
        assertEquals(ViewImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Arrays.asList("assets://newnail/8.jpg", "assets://newnail/7.jpg"),
                open.getStringArrayListExtra("listdata"));
        // The viewer receives the whole favourites list together with the tapped index, not just
        // one path.
        assertEquals(1, open.getIntExtra("pos", -1));

        shadowOf(favourites).clickMenuItem(android.R.id.home);
        assertTrue(favourites.isFinishing());
    }

    @Test
    public void favouritesOutliveTheStoreInTheirOrder() {
        FavoriteStore store = store();
        store.addFavorite("assets://floral/f2.jpg");
        store.addFavorite("assets://cartoon/c9.jpg");
        store.addFavorite("assets://french/f1.jpg");
        // Adding a path that is already stored changes nothing, so the list keeps three entries
        // with f2.jpg first.
        store.addFavorite("assets://floral/f2.jpg");
        assertEquals(Arrays.asList("assets://floral/f2.jpg", "assets://cartoon/c9.jpg",
                "assets://french/f1.jpg"), store().getFavourites());

        store().removeFavorite("assets://cartoon/c9.jpg");
        assertEquals(Arrays.asList("assets://floral/f2.jpg", "assets://french/f1.jpg"),
                store().getFavourites());
        assertTrue(store().isFavorite("assets://french/f1.jpg"));
    }
}
