/*
 * Builds the Universal Image Loader settings, in which loaded images are kept in the memory cache.
 * The configuration uses those display options as its defaults, so load calls that pass no options
 * of their own get the same caching.
 */
package com.zalterex.art.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The Universal Image Loader settings shared by the grids and the viewer.
 */
public class ImageOptions {

    public static DisplayImageOptions getDisplayOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).build();
    }

    public static ImageLoaderConfiguration getConfiguration(Context context) {
        return new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(getDisplayOptions()).build();
    }
}
