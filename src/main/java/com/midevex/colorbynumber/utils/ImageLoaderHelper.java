/*
 * A single, lazily created instance wraps Universal Image Loader. initImageLoader has to run
 * before setImage, which loads a URL into an ImageView and shows a placeholder while loading, for
 * an empty URL and on failure. clearCache stops the loader and empties its disk and memory caches,
 * and it does nothing before initialisation.
 */
package com.midevex.colorbynumber.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class ImageLoaderHelper {

    private ImageLoader imageLoader;

    private static ImageLoaderHelper instance;

    private ImageLoaderHelper() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ImageLoaderHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }

        return instance;
    }

    public void clearCache() {
        if (imageLoader != null) {
            imageLoader.stop();
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }

    }

    public void initImageLoader(Context context) {

        // Uses the library's default configuration, and it initialises the library's own
        // singleton.
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);

    }


    public void setImage(String url, ImageView imageView, int resId) {

        // One resource id serves as the placeholder in all three cases. Results are cached in
        // memory and on disk, follow EXIF orientation, and decode as RGB_565, which uses two bytes
        // per pixel and has no alpha.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Every callback here is empty, so loading events are accepted without any action.
        ImageLoadingListener listener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };

        ImageLoadingProgressListener imageLoadingProgressListener = new ImageLoadingProgressListener() {

            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
            }
        };

            // imageLoader is null until initImageLoader has run.
            imageLoader.displayImage(url, imageView, options, listener, imageLoadingProgressListener);

    }

}
