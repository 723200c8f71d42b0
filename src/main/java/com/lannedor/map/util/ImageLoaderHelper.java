/*
 * Loads an image URL into an ImageView through Universal Image Loader with disk and memory
 * caching. The loader is set up with its default configuration on first use. The public overload
 * turns a round-corner flag into a corner radius and forwards to the private overload, which
 * builds the display options.
 */
package com.lannedor.map.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderHelper {

    public static void configureCacheAbleImage(Context context,
                                                                  final ImageView imageView,
                                                                  final String imageUrl,
                                                                  final Integer defaultImageResourceId,
                                                                  final ImageLoadingListener imageLoadingListener,
                                                                  final boolean appearWithAnimation,
                                                                  boolean isRoundCorner) {

        // A true flag becomes a corner radius of 1000 px, and a false flag passes null, so no
        // rounding displayer is set.
        configureCacheAbleImage(context, imageView, imageUrl, defaultImageResourceId, imageLoadingListener, appearWithAnimation, isRoundCorner ? 1000 : null);
    }

    private static void configureCacheAbleImage(Context context,
                                                                  final ImageView imageView,
                                                                  final String imageUrl,
                                                                  final Integer defaultImageResourceId,
                                                                  final ImageLoadingListener imageLoadingListener,
                                                                  final boolean appearWithAnimation,
                                                                  final Integer roundCorner) {

        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder =
                new DisplayImageOptions.Builder();
        // IN_SAMPLE_INT downsamples by a whole power-of-two factor while decoding, which keeps
        // memory use low for large images.
        builder.cacheOnDisk(true)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        // RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888 and drops alpha,
        // halving bitmap memory.
        builder.bitmapConfig(Bitmap.Config.RGB_565);

        if(appearWithAnimation){
            builder.displayer(new FadeInBitmapDisplayer(300));
        }
        if (roundCorner != null){
            // The builder keeps only one displayer, so when both animation and rounding are
            // requested, the rounded displayer replaces the fade-in.
            builder.displayer(new RoundedBitmapDisplayer(roundCorner));
        }

        if (defaultImageResourceId != null) {
            // The same resource is shown while loading, on failure and for an empty URL.
            builder.showImageOnFail(defaultImageResourceId).showImageForEmptyUri(defaultImageResourceId).showImageOnLoading(defaultImageResourceId);
        }

        // ImageLoader is a process-wide singleton that refuses to display images before it is
        // initialised, so the first caller initialises it with this context.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        imageLoader.displayImage(imageUrl, imageView, builder.build(),imageLoadingListener);

    }

}
