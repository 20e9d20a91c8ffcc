/*
 * Shows the stored favourite image paths in a three-column grid and opens the full-screen viewer
 * on the tapped one, sometimes after an interstitial ad. onCreate reads the list once from
 * FavoriteStore, hands that same list to the adapter and to openViewer, and starts loading the
 * interstitial. A tap records selectedPosition and either shows a loaded ad, setting showAdOnLoad
 * so the ad listener opens the viewer later, or opens the viewer at once. The row click handler
 * and the ad listener share selectedPosition and showAdOnLoad, so the tap sets both before the
 * listener can read them.
 */
package com.zalterex.art;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zalterex.art.utils.FavoriteStore;
import com.zalterex.art.utils.ImageOptions;
import com.serialdeveloper.nailarttutorial.R;

import java.util.ArrayList;

public class FavouriteActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private FavoriteStore favouriteStore;
    private TextView emptyView;
    private ArrayList<String> favourites;
    private InterstitialAd interstitialAd;

    /**
     * Set only after an ad was actually shown from a tap. The listener clears it before calling
     * openViewer, so one tap opens the viewer at most once through the listener.
     */
    private boolean showAdOnLoad = false;
    private int selectedPosition = 0;

    private void loadAd() {
        //load interstitial ad
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns true only when interstitialAd.show() was called. The caller then leaves opening the
     * viewer to the ad listener.
     */
    private boolean showAd() {
        boolean adShown = false;

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            adShown = true;
        }

        return adShown;
    }

    private void openViewer() {

        // Sends the whole list plus an index rather than one path, so the viewer gets every
        // favourite and the position to start at.
        Intent openViewer = new Intent(this, ViewImageActivity.class);
        openViewer.putStringArrayListExtra("listdata", favourites);
        openViewer.putExtra("pos", selectedPosition);
        startActivity(openViewer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.favouriteactivity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.imagelist);
        emptyView = findViewById(R.id.txtfav);

        setSupportActionBar(toolbar);

        favouriteStore = new FavoriteStore(getApplicationContext());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        int gap = getResources().getDimensionPixelSize(R.dimen.two);
        recyclerView.addItemDecoration(new SpacingDecoration(gap));

        favourites = favouriteStore.getFavourites();

        // The list is read only once, in onCreate, so nothing in this class hides the empty
        // message again once it is shown for zero favourites.
        if (favourites.size() == 0) {

            emptyView.setVisibility(View.VISIBLE);
        }

        // The adapter keeps a reference to the same list object that openViewer sends, so a grid
        // position indexes the list the viewer receives.
        FavouriteImageAdapter favouriteImageAdapter = new FavouriteImageAdapter(getApplicationContext(), favourites);

        recyclerView.setAdapter(favouriteImageAdapter);


        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intertialaddunit));

        // onAdLoaded does nothing, so a tap before loading finishes opens the viewer directly
        // rather than waiting for the ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                //there was some error
                super.onAdFailedToLoad(errorCode);

                // The flag is cleared before openViewer so that a later callback cannot start the
                // viewer a second time for the same tap.
                if (showAdOnLoad) {
                    showAdOnLoad = false;
                    //couldnt load ad, lets open the image viewer
                    openViewer();
                }
            }

            @Override
            public void onAdClosed() {
                // Reached after the user dismisses an ad shown from a tap. The viewer opens only
                // now, using the position recorded at tap time.
                if (showAdOnLoad) {
                    showAdOnLoad = false;
                    openViewer();
                }
            }
        });

        // This is the only load request made in this activity. showAd checks isLoaded at tap time,
        // so no ad appears until this request has completed.
        loadAd();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, just finishes this activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public class FavouriteImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;
        ArrayList<String> items;

        class FavouriteImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView;
            ProgressBar progressBar;

            public FavouriteImageHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.rowIcon);
                progressBar = itemView.findViewById(R.id.progressBar);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The row's current index in favourites, which matches the list that openViewer
                // sends.
                selectedPosition = getAdapterPosition();
                boolean adShown = showAd();
                if (adShown) {
                    showAdOnLoad = true;
                } else {
                    openViewer();
                }
            }
        }

        public FavouriteImageAdapter(Context context, ArrayList<String> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FavouriteImageHolder itemHolder = (FavouriteImageHolder) holder;
            // Uses the ImageLoader singleton that MainActivity.onCreate configures. Each list
            // entry is passed directly as the image URI, and every listener callback is empty, so
            // this code reacts to no load event.
            ImageLoader.getInstance().displayImage(items.get(position), itemHolder.imageView, ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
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

            // attachToRoot is false because the RecyclerView attaches rows itself.
            View row = inflater.inflate(R.layout.griditem, parent, false);
            FavouriteImageHolder holder = new FavouriteImageHolder(row);

            return holder;
        }
    }
}
