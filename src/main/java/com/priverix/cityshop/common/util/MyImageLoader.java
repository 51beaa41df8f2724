/*
 * Wraps the Universal Image Loader singleton, either showing a picture in a view or loading one as
 * a Bitmap that arrives in a Handler message. The loader must already be set up by
 * ImageloaderUtil.initImageLoader.
 */
package com.priverix.cityshop.common.util;

import android.graphics.Bitmap;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows pictures through the Universal Image Loader, at the size asked for (-1: as it comes).
 */
public class MyImageLoader {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static MyImageLoader instance = new MyImageLoader();

    public static MyImageLoader getInstance() {
        return instance;
    }

    public void DisplayImage(String url, ImageView imageView, boolean isBusy, int reqSize) {
        // A positive reqSize asks for a square target, so 120 gives 120x120. Zero or -1 lets the
        // loader size the picture by the view.
        if (reqSize > 0) {
            ImageLoader.getInstance().displayImage(url, imageView, new ImageSize(reqSize, reqSize));
        } else {
            ImageLoader.getInstance().displayImage(url, imageView);
        }
    }

    public void DisplayListImage(String url, ImageView imageView, boolean isBusy, int reqSize) {
        DisplayImage(url, imageView, isBusy, reqSize);
    }

    /** Loads the picture and sends it to the handler: arg1 the tag, arg2 200 and obj the Bitmap, or arg2 0 on failure. */
    public void Getbitmap(Context context, String url, final int tag, final Handler handler, int size) {
        // The message's what is always 0, so the handler tells requests apart by arg1. A cancelled
        // load reaches neither callback here, so it sends no message.
        ImageLoader.getInstance().loadImage(url, new ImageSize(size, size), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                handler.sendMessage(handler.obtainMessage(0, tag, 200, loadedImage));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                handler.sendMessage(handler.obtainMessage(0, tag, 0, null));
            }
        });
    }
}
