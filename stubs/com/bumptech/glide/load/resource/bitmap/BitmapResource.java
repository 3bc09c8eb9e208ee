// Stand-in for Glide's BitmapResource (com.github.bumptech.glide:glide), whose AAR's dependencies are not served here.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/** Wraps a bitmap together with the pool it goes back to. */
public class BitmapResource {
    private final Bitmap bitmap;
    private final BitmapPool bitmapPool;

    public BitmapResource(Bitmap bitmap, BitmapPool bitmapPool) {
        if (bitmap == null || bitmapPool == null) {
            throw new NullPointerException("Bitmap and BitmapPool must not be null");
        }
        this.bitmap = bitmap;
        this.bitmapPool = bitmapPool;
    }

    /** Returns null for a null bitmap, else a resource wrapping it. */
    public static BitmapResource obtain(Bitmap bitmap, BitmapPool bitmapPool) {
        return bitmap == null ? null : new BitmapResource(bitmap, bitmapPool);
    }

    public Bitmap get() {
        return bitmap;
    }
}
