/*
 * Runs the main screen: a navigation drawer picks a category of image paths, a three-column grid
 * shows them, and tapping one opens the full-screen viewer, sometimes after an interstitial ad.
 * onCreate configures the shared ImageLoader, builds the grid on an empty list, asks for storage
 * permission, starts an interstitial load, and then fills the grid through loadNailArt. Each
 * category loader fetches a path list from AssetImages and copies it into the adapter's own list.
 * Taps and ad callbacks share selectedPosition and showAdOnLoad, and menu selections advance
 * clickCount, which decides when a fresh interstitial is requested.
 */
package com.zalterex.art;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zalterex.art.utils.ImageOptions;
import com.serialdeveloper.nailarttutorial.R;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Counts menu selections since the last interstitial reload; the sequence is traced at its
     * increment below.
     */
    private int clickCount = 0;

    private RecyclerView recyclerView;
    /**
     * Starts as the very list the adapter holds. Each category loader then reassigns it to the
     * list from AssetImages, after which the adapter keeps its own copy and this field is the one
     * openViewer sends.
     */
    private ArrayList<String> items;
    private ImageAdapter imageAdapter;
    private InterstitialAd interstitialAd;

    private boolean showAdOnLoad = false;
    private int selectedPosition = 0;


    private ImageLoader imageLoader;


    private void loadAd() {
        //load interstitial ad
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private boolean showAd() {
        boolean adShown = false;

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            adShown = true;
        }

        return adShown;
    }

    private void openViewer() {

        // Sends the activity's items, not the adapter's list. Both hold the same paths after
        // replaceItems, so selectedPosition indexes either one.
        Intent openViewer = new Intent(this, ViewImageActivity.class);
        openViewer.putStringArrayListExtra("listdata", items);
        openViewer.putExtra("pos", selectedPosition);
        startActivity(openViewer);
    }

    private void rateApp() {
        String packageName = getPackageName();

        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void shareApp() {

        // Hands a plain-text message with the app's store link to an app that handles ACTION_SEND.
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, "Hey guys look at this awesome Girls Hair Styles Image App, Please download and review it."
                + "==> https://play.google.com/store/apps/details?id="
                + getPackageName());
        share.setType("text/plain");
        startActivity(share);
    }

    private void loadNailArt() {
        // On the first call, from onCreate, this empties the adapter's own list, because items
        // still refers to it. On later calls it empties the list the previous loader took from
        // AssetImages.
        items.clear();
        items = AssetImages.getNewNailPaths();
        // Every category loader repeats these steps: clear, take the new path list, and let
        // replaceItems copy it into the adapter and refresh the grid.
        imageAdapter.replaceItems(items);
    }

    private void loadAbstract() {
        items.clear();
        items = AssetImages.getAbstractPaths();
        imageAdapter.replaceItems(items);
    }

    private void loadCartoon() {
        items.clear();
        items = AssetImages.getCartoonPaths();
        imageAdapter.replaceItems(items);
    }

    private void loadFloral() {
        items.clear();
        items = AssetImages.getFloralPaths();
        imageAdapter.replaceItems(items);
    }

    private void loadFrench() {
        items.clear();
        items = AssetImages.getFrenchPaths();
        imageAdapter.replaceItems(items);
    }

    private void loadGlish() {
        items.clear();
        items = AssetImages.getGlishPaths();
        imageAdapter.replaceItems(items);
    }

    private void loadGlter() {
        items.clear();
        items = AssetImages.getGlitterPaths();
        imageAdapter.replaceItems(items);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Favourites open in their own activity, category ids reload this grid in place, and
        // share, rate and more-apps hand off to other apps.
        if (id == R.id.nav_fav) {
            Intent favouriteActivity = new Intent(getApplicationContext(), FavouriteActivity.class);
            startActivity(favouriteActivity);

        } else if (id == R.id.nav_nail) {
            loadNailArt();
        }else if (id == R.id.nav_abstract) {
            loadAbstract();

        }else if (id == R.id.nav_cartoon) {
            loadCartoon();

        }else if (id == R.id.nav_floral) {
            loadFloral();
        }
        else if (id == R.id.nav_glish) {
            loadGlish();
        }
        else if (id == R.id.nav_glter) {
            loadGlter();
        }
        else if (id == R.id.nav_french) {
            loadFrench();
        }
        else if (id == R.id.nav_share) {

            shareApp();
        } else if (id == R.id.nav_rate) {
            rateApp();
        } else if (id == R.id.nav_more) {
            Intent moreApps = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Example+Studio&c=apps"));
            startActivity(moreApps);
        }

        // The drawer closes for every selection, including those that start another activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // reload the interstitial on every third menu selection
        if (clickCount == 3) {
            loadAd();
            clickCount = 0;
        }

        // The count rises after the check. Starting from 0, selections one to three bring it to 3;
        // the fourth reloads, resets to 0 and counts to 1. Reloads therefore fall on the 4th, 7th,
        // 10th selection, and so on.
        clickCount++;

        return true;
    }

    public boolean checkStoragePermission() {
        boolean permissionGranted = true;
        // Before API 23 permissions are granted at install, so this returns true. From 23 on,
        // missing write permission triggers a request for write and read under request code 1 and
        // an immediate false. The answer arrives later in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);

                permissionGranted = false;
            }
        }

        return permissionGranted;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back acts on the drawer while drawer.isDrawerOpen(START) holds. Otherwise the default
        // handling finishes the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.imagelist);

        setSupportActionBar(toolbar);

        // init has to run before any displayImage call. FavouriteActivity's adapter relies on this
        // same configured singleton.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageOptions.getConfiguration(getApplicationContext()));


        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        int gap = getResources().getDimensionPixelSize(R.dimen.two);
        recyclerView.addItemDecoration(new SpacingDecoration(gap));

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Called after the listener is set, so the toolbar icon matches the drawer's current open
        // or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        items = new ArrayList<>();
        imageAdapter = new ImageAdapter(getApplicationContext(), items);
        recyclerView.setAdapter(imageAdapter);

        // Holds the result of the immediate check. If a request was shown,
        // onRequestPermissionsResult overwrites it once the user answers.
        AssetImages.permissionGranted = checkStoragePermission();


        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intertialaddunit));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                //there was some error
                super.onAdFailedToLoad(errorCode);

                // The flag is cleared first so that only one listener callback opens the viewer
                // for a tap.
                if (showAdOnLoad) {
                    showAdOnLoad = false;
                    //couldnt load ad, lets open the image viewer
                    openViewer();
                }
            }

            @Override
            public void onAdClosed() {
                // Opens the viewer for the row tapped before the ad, using the selectedPosition
                // saved at tap time.
                if (showAdOnLoad) {
                    showAdOnLoad = false;
                    openViewer();
                }
            }
        });

        // This load is requested before the first grid fill, so early taps open the viewer
        // directly until it completes.
        loadAd();

        // Fills the grid with the first category; navigation selections replace it later.
        loadNailArt();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result decides the flag, which is write permission in the order
        // requested. An empty array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            AssetImages.permissionGranted = true;
        } else {
            AssetImages.permissionGranted = false;
        }
    }

    public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;
        ArrayList<String> items;

        class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView;
            ProgressBar progressBar;

            public ImageHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.rowIcon);
                progressBar = itemView.findViewById(R.id.progressBar);
                itemView.setOnClickListener(this);
            }


            @Override
            public void onClick(View v) {
                // The tapped index is recorded before the ad decision, because both paths end in
                // openViewer reading selectedPosition.
                selectedPosition = getAdapterPosition();
                boolean adShown = showAd();
                if (adShown) {
                    // The viewer now waits for onAdClosed, which clears this flag and opens it.
                    showAdOnLoad = true;
                } else {
                    openViewer();
                }
            }
        }

        public ImageAdapter(Context context, ArrayList<String> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Copies newItem into the adapter's own list instead of keeping the reference, then
         * notifyDataSetChanged rebinds all visible rows. newItem has to be a different list
         * object: if it were this adapter's list, clear() would empty it before addAll.
         */
        public void replaceItems(ArrayList<String> newItem) {
            items.clear();
            items.addAll(newItem);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageHolder itemHolder = (ImageHolder) holder;
            // Each path string goes straight to ImageLoader as the image URI, and the listener
            // ignores every loading event.
            imageLoader.displayImage(items.get(position), itemHolder.imageView, ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason reason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View row = inflater.inflate(R.layout.griditem, parent, false);
            ImageHolder holder = new ImageHolder(row);
            return holder;
        }
    }

}
