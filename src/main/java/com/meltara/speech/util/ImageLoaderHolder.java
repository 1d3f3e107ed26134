/*
 * Holds one shared image loader that hands each URL to Glide, bound to the given context, and puts
 * the loaded image into the view.
 */
package com.meltara.speech.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The SDK's image loader, on Glide.
 */
public class ImageLoaderHolder {
    private static final ImageLoader LOADER = (context, url, view) -> Glide.with(context).load(url).into(view);

    public interface ImageLoader {
        void loadImage(Context context, String url, ImageView view);
    }

    public static ImageLoader getLoader() {
        return LOADER;
    }
}
