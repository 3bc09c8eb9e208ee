// Stand-in for Glide's BitmapTransformation (com.github.bumptech.glide:glide), whose AAR's dependencies are not served here.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/** A transformation of a bitmap whose output bitmaps come from a pool; its cache key feeds a digest. */
public abstract class BitmapTransformation {
    /** Transforms a resource's bitmap as the loader does; a new bitmap comes back as a new resource. */
    public final BitmapResource transform(BitmapResource resource, BitmapPool pool, int outWidth, int outHeight) {
        Bitmap transformed = transform(pool, resource.get(), outWidth, outHeight);
        return resource.get().equals(transformed) ? resource : BitmapResource.obtain(transformed, pool);
    }

    protected abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

    public abstract void updateDiskCacheKey(MessageDigest messageDigest);
}
