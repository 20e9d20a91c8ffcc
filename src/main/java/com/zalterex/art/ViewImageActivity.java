/*
 * Shows, in a swipeable pager, the image paths passed in through the launching intent, starting at
 * the given position. The overlay buttons act on the page now shown. Share, save and wallpaper
 * each reload that path's bitmap through the shared ImageLoader and hand it to a private helper.
 * The favourite button toggles that path in FavoriteStore. Tapping a page loads its bitmap into a
 * zoomable overlay. A tutorial overlay stays visible until its shared-preferences flag is set. A
 * banner ad loads at once, and an interstitial is requested five seconds after creation unless the
 * activity pauses first.
 */
package com.zalterex.art;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zalterex.art.utils.FavoriteStore;
import com.zalterex.art.utils.ImageOptions;
import com.zalterex.art.utils.TouchImageView;
import com.serialdeveloper.nailarttutorial.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ViewImageActivity extends AppCompatActivity {

	private ViewPager pager;
	/**
	 * This is the same list object the adapter holds, and the next button reads its size.
	 */
	private ArrayList<String> imagePaths;
	private ImageView prevIcon, nextIcon, shareIcon, saveIcon, favouriteIcon;
	private TextView setWallpaperButton,doneButton;
	private RelativeLayout zoomLayout,tutorialLayout;
	private TouchImageView zoomImage;
	private ImageLoader imageLoader;
	/**
	 * Created in onCreate, and shown from its own listener as soon as a load succeeds.
	 */
	private InterstitialAd interstitialAd;
	/**
	 * Set by showProgress and closed by the ad listener when the load succeeds or fails. It is
	 * null until the first ad request.
	 */
	ProgressDialog progressDialog;
	private Handler handler;
	private Runnable adLoadTask;
	private FavoriteStore favoriteStore;
	private ImagePagerAdapter adapter;

	/**
	 * On IOException the stack trace is printed and no toast appears, so a failed attempt shows
	 * nothing to the user.
	 */
	private void setWallpaperBitmap(Bitmap bitmap) {

		WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
		try {
			 wallpaperManager.setBitmap(bitmap);
			 Toast.makeText(getApplicationContext(),"Wallpaper set Successfully",Toast.LENGTH_LONG).show();

			
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the bitmap to a new file in a fixed folder on external storage, then asks the media
	 * scanner to index it. The name carries the current time in milliseconds, so each call creates
	 * a fresh file.
	 */
	private void saveImage(Bitmap finalBitmap) {
		File myDir = new File(Environment.getExternalStorageDirectory()
				.toString() + "/" + "Girls Hair Styles");
		// The result of mkdirs is not checked; if the folder cannot be made, the error shows up
		// when the file is created or opened below.
		myDir.mkdirs();
		String fname = "Girls Hair Styles" + System.currentTimeMillis() + ".jpg";
		File file = new File(myDir, fname);
		// This only happens if two saves land in the same millisecond, and the older file is then
		// replaced.
		if (file.exists())
			file.delete();
		try {

			if (!file.exists())
				file.createNewFile();

			try (FileOutputStream out = new FileOutputStream(file)) {
				// PNG is lossless, so the compressor ignores the quality value 10.
				// Try-with-resources closes the stream even if compress throws.
				finalBitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
			}

			// Without this broadcast the new file may not appear in media listings until a later
			// scan.
			Intent scanFileIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			scanFileIntent.setData(Uri.fromFile(file));
			sendBroadcast(scanFileIntent);

			Toast.makeText(getApplicationContext(),
					"Image saved successfully", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			// Any exception from the folder, file or stream work ends here with a toast instead of
			// reaching the click handler.
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					"Image could not be saved", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Writes the file the same way as saveImage, but skips the media scan and offers the file
	 * through an ACTION_SEND chooser.
	 */
	private void shareImage(Bitmap finalBitmap) {

		File myDir = new File(Environment.getExternalStorageDirectory()
				.toString() + "/" + "Girls Hair Styles");
		myDir.mkdirs();
		String fname = "Girls Hair Styles" + System.currentTimeMillis() + ".jpg";
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		try {

			if (!file.exists())
				file.createNewFile();

			try (FileOutputStream out = new FileOutputStream(file)) {
				finalBitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					"Image could not be shared", Toast.LENGTH_LONG).show();
			// Returning here means the chooser never opens for a file that failed to write.
			return;
		}
		// The file is handed on through the app's FileProvider, with read access for the receiver.
		final Intent share_intent = new Intent();
		share_intent.setAction(Intent.ACTION_SEND);
		// The authority must match a FileProvider declared in the manifest whose paths cover this
		// folder; otherwise getUriForFile throws IllegalArgumentException.
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
		share_intent.setType("image/*");
		share_intent.putExtra(Intent.EXTRA_STREAM, uri);
		share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(share_intent, "Share image using"));
	}
	
	/**
	 * The done button hides this overlay again, but the bitmap stays set until the next zoom.
	 */
	private void showZoomImage(Bitmap img){
		
		zoomImage.setImageBitmap(img);
		zoomLayout.setVisibility(View.VISIBLE);
		
	}
	private void showProgress(){
		
		// The dialog is indeterminate and kept in a field so the interstitial listener can close
		// it. It is cancelable, so the user can leave the wait while the ad loads.
		progressDialog = ProgressDialog.show(this, "","Please wait...", true);
		progressDialog.setCancelable(true);
	}
	/**
	 * Runs from adLoadTask. The listener set in onCreate closes the dialog and shows the ad once
	 * this request resolves.
	 */
	private void loadInterstitial() {
		
		showProgress();
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);

	}

	 /**
	  * Returns true only when a loaded ad was shown.
	  */
	 private boolean showInterstitial() {
		 if (interstitialAd.isLoaded()) {
			 interstitialAd.show();
			 return true;
		 } 
		return false;
		        
		 }
	 
	 /**
	  * Sets the icon from the store for the page now shown. It is called after the first
	  * setCurrentItem and on every page selection.
	  */
	 private void updateFavouriteIcon(){
		 
		 String path = adapter.getImagePath(pager.getCurrentItem());
		 if(favoriteStore.isFavorite(path)){
			 
			 favouriteIcon.setImageResource(R.drawable.favorite);
			 
		 }else{
			 
			 favouriteIcon.setImageResource(R.drawable.unfavourite);
		 }
		 
	 }

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.gifviewfragment);
		
		pager = findViewById(R.id.pager);
		prevIcon = findViewById(R.id.iconpre);
		nextIcon = findViewById(R.id.iconnext);
		shareIcon = findViewById(R.id.imgshare);
		saveIcon = findViewById(R.id.imgsave);
		favouriteIcon = findViewById(R.id.favourite);
		setWallpaperButton = findViewById(R.id.setWallpaper);
		zoomLayout = findViewById(R.id.rlviewzoom);
		doneButton = findViewById(R.id.txtdone);
		zoomImage = findViewById(R.id.imgzoom);
		tutorialLayout = findViewById(R.id.textzoomunderstand);
		imageLoader = ImageLoader.getInstance();
		favoriteStore = new FavoriteStore(getApplicationContext());

		Toolbar toolbar = findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle bundle = getIntent().getExtras();
		imagePaths = getIntent().getStringArrayListExtra("listdata");
		// The same extras as getIntent().getExtras(). A missing "pos" gives 0, so the pager opens
		// at the first image.
		final int position=bundle.getInt("pos");
		// The adapter gets the application context, which it uses only for inflating page layouts.
		adapter = new ImagePagerAdapter(getApplicationContext(), imagePaths);
		pager.setAdapter(adapter);

		pager.setCurrentItem(position);
		// The page-change listener is added below, so it cannot fire for this first position; this
		// explicit call covers it.
		updateFavouriteIcon();

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
			updateFavouriteIcon();
				
				
			}
		});
		prevIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				int pagePosition = pager.getCurrentItem();
				// The check stops at 0, so the previous button does nothing on the first page.
				if(pagePosition>0){
					pager.setCurrentItem(pagePosition-1);
				}
			}
		});
		
		nextIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				int pagePosition = pager.getCurrentItem();
				
				if(imagePaths.size()>pagePosition){
					pager.setCurrentItem(pagePosition+1);
				}
				
			}
		});
		
		shareIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// While the static flag in AssetImages is false, the button only shows a toast.
				if (AssetImages.permissionGranted) {

					if (AssetImages.permissionGranted) {
						// Reloads the current path as a full bitmap instead of reading the page's
						// view. Failed and cancelled loads have empty callbacks, so sharing then
						// does nothing visible.
						imageLoader.loadImage(adapter.getImagePath(pager.getCurrentItem()),ImageOptions.getDisplayOptions(),new ImageLoadingListener(){

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
								
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap image) {
							shareImage(image);
								
							}

							@Override
							public void onLoadingStarted(String arg0, View arg1) {
								
							}
							
						});

					}else{
						Toast.makeText(getApplicationContext(),
								"Permission is not granted", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(),
							"Permission is not granted", Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});
		
		saveIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (AssetImages.permissionGranted) {

					
					// This uses the same reload as share, and only a completed load reaches
					// saveImage.
					imageLoader.loadImage(adapter.getImagePath(pager.getCurrentItem()),ImageOptions.getDisplayOptions(),new ImageLoadingListener(){

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap image) {
						   saveImage(image);
							
						}

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							
						}
						
					});
					
					
					
				}else{
					Toast.makeText(getApplicationContext(),
							"Permission is not granted", Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});
		
		setWallpaperButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				

				AlertDialog.Builder alertDialog=new AlertDialog.Builder(ViewImageActivity.this);
				// The dialog cannot be cancelled, so it closes only through Ok or Cancel.
				alertDialog.setCancelable(false);
				alertDialog.setTitle("Set Wallpaper");
				alertDialog.setMessage("Are you sure to set the image as a wallpaper?");
				alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
				           
				           dialog.dismiss();
				        	// Loading starts after the dialog closes. The wallpaper is set only
				        	// when the bitmap arrives, and no progress is shown meanwhile.
				        	imageLoader.loadImage(adapter.getImagePath(pager.getCurrentItem()),ImageOptions.getDisplayOptions(),new ImageLoadingListener(){

				   				@Override
				   				public void onLoadingCancelled(String arg0, View arg1) {
				   					
				   				}

				   				@Override
				   				public void onLoadingFailed(String arg0, View arg1,
				   						FailReason arg2) {
				   					
				   				}

				   				@Override
				   				public void onLoadingComplete(String imageUri,
				   						View view, Bitmap image) {
				   				   setWallpaperBitmap(image);
				   					
				   				}

				   				@Override
				   				public void onLoadingStarted(String arg0, View arg1) {
				   					
				   				}
				   				
				   			});
				        	
				        

				        }
				    }).setNegativeButton("Cancel ", new DialogInterface.OnClickListener() {
			          public void onClick(DialogInterface dialog, int which) {
			        		
			        	  dialog.dismiss();
			          }
			          });
				
				alertDialog.create().show();
				
			}
		});
		
		
		favouriteIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Reads the current state, flips the icon first, then adds or removes the same
				// path, so the icon and the store agree after each tap.
				String path = adapter.getImagePath(pager.getCurrentItem());
				if(favoriteStore.isFavorite(path)){
					
					favouriteIcon.setImageResource(R.drawable.unfavourite);
					favoriteStore.removeFavorite(adapter.getImagePath(pager.getCurrentItem()));
					
				}else{
					
					favouriteIcon.setImageResource(R.drawable.favorite);
					favoriteStore.addFavorite(adapter.getImagePath(pager.getCurrentItem()));
				}
				
			}
		});

		// "isfirst" defaults to false, so the tutorial overlay shows on every visit until it is
		// tapped once.
		SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		boolean show = preferences.getBoolean("isfirst", false);
		if(show){
			
			tutorialLayout.setVisibility(View.GONE);
		}else{
			tutorialLayout.setVisibility(View.VISIBLE);
		}
		
		tutorialLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				tutorialLayout.setVisibility(View.GONE);
				editor.putBoolean("isfirst",true);
				// commit writes synchronously on the main thread, and the flag then stays true for
				// later launches.
				editor.commit();
			}
		});
		
		doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				zoomLayout.setVisibility(View.GONE);
			}
		});

		
		handler = new Handler();
		AdView adView = findViewById(R.id.adView);
		AdRequest  adRequest = new AdRequest.Builder().build();

		// The banner request goes out straight away and does not wait for the interstitial timer.
		adView.loadAd(adRequest);

		// Prepare the Interstitial Ad
		interstitialAd = new InterstitialAd(this);
		// Insert the Ad Unit ID
		interstitialAd.setAdUnitId(getResources().getString(R.string.intertialaddunit));

		// Both load outcomes close the wait dialog, and a successful load shows the ad at once.
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				if (progressDialog != null) {
				    progressDialog.dismiss();
				}
				showInterstitial();
			}

			@Override
			public void onAdClosed() {

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

				super.onAdFailedToLoad(errorCode);
				if (progressDialog != null) {
				    progressDialog.dismiss();
				}

			}
		});

		// This is the handler that carries adLoadTask, and the one onPause clears.
		handler = new Handler();
		adLoadTask = new Runnable() {
			public void run() {
				loadInterstitial(); // load an add
			}
		};

		// The task waits 5000 ms. onCreate is the only place it is posted, so if a pause cancels
		// it first, no interstitial is requested until the activity is created again.
		handler.postDelayed(adLoadTask, 5000);

		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		// android.R.id.home is the up arrow enabled in onCreate, and it ends this activity.
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(menuItem);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the ad request if the five-second delay has not yet passed.
		if(handler!= null){
			handler.removeCallbacks(adLoadTask);
		}
	}

	

	  @Override
	    public void onSaveInstanceState( Bundle outState ) {
	        // Adds nothing to the default saved state.
	        super.onSaveInstanceState(outState);
	       
	    }
	  
	 
	  
	 
	/**
	 * Adapter to populate ViewPager with image data.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		// data source for the adapter
		ArrayList<String> imagePaths = new ArrayList<String>();
		Context context;
		LayoutInflater inflater;

		// Constructor
		public ImagePagerAdapter(Context c, ArrayList<String> paths) {
			context = c;
			// The list is kept by reference, so it is the same one the activity reads.
			imagePaths = paths;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public boolean isViewFromObject(View container, Object object) {
			// instantiateItem returns the page view itself as the key, so comparing by identity is
			// enough.
			return container == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			 // Inflated without attaching. The addView call below attaches it after the image load
			 // and click handler are set.
			 View imageLayout = inflater.inflate(R.layout.pageitem, container, false);
			ImageView imageView = imageLayout.findViewById(R.id.imgcategory);
			// displayImage loads into imageView asynchronously, and every listener callback is
			// empty.
			imageLoader.displayImage(imagePaths.get(position), imageView, ImageOptions.getDisplayOptions(),new ImageLoadingListener() {
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1,
						FailReason arg2) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					
					
				}
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					
				}
			});
			// position is captured as final, so each page's tap loads its own path.
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Loads the bitmap again instead of reading it from the ImageView, then passes
					// it to showZoomImage when loading completes.
					imageLoader.loadImage(imagePaths.get(position), ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
						
						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							
						}
						
						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							
						}
						
						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap bitmap) {
                               showZoomImage(bitmap);
							
						}
						
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							
						}
					});
					
				}
			});
			

			container.addView(imageLayout);

			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			// Remove a particular view
			container.removeView((View) obj);
		}

		// Get the image path the give position
		public String getImagePath(int position) {
			// Throws IndexOutOfBoundsException for a position outside the list; the activity
			// always passes the pager's current item.
			return imagePaths.get(position);
		}
	}
}
