package io.dcloud.common.util;

import android.content.Context;

/**
 * Stand-in for the DCloud runtime's image loader set-up. No job here shows an image, so both
 * steps have nothing to set up.
 */
public class ImageLoaderUtil {
    public static void initImageLoader(Context context) {
    }

    public static void initImageLoaderL(Context context) {
    }
}
