/*
 * Configures the process-wide Universal Image Loader once, so every later display or load call in
 * the app caches pictures both in memory and on disk.
 */
package com.priverix.cityshop.common.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageloaderUtil {

    /** Sets up the Universal Image Loader singleton, with memory and disk caching. */
    public static void initImageLoader(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options).build();
        // Must run, usually at application start, before any ImageLoader display or load call,
        // since those calls use this configuration.
        ImageLoader.getInstance().init(config);
    }
}
