/*
 * Static helper that decodes a drawable resource with BitmapFactory, using the application's
 * resources, and wraps the result in a BitmapDrawable.
 */
package com.fenlazo.finder.cni.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fenlazo.util.android.FenlaZoApplication;

/**
 * Reads image resources at a reduced size, so large images fit in memory.
 */
public final class BitmapReader {

    private BitmapReader() {
    }

    /**
     * Reads the drawable resource as a bitmap, keeping every subsampleSize-th pixel in each
     * direction (1 for full size, 2 for half the width and height, ...). An OutOfMemoryError is
     * passed on, so the caller can retry with a larger subsample size.
     */
    public static Drawable readDrawable(int resId, int subsampleSize) {
        Resources resources = FenlaZoApplication.getContext().getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Values below 1 are raised to 1. The decoder itself rounds other values down to a power
        // of two, so 3 decodes like 2.
        options.inSampleSize = Math.max(1, subsampleSize);
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
        // decodeResource returns null when the resource cannot be decoded, and that null is passed
        // on.
        return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
    }
}
