// Stand-in for Glide's BitmapPool (com.github.bumptech.glide:glide), whose AAR's dependencies are not served here.
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

/** A pool that hands out bitmaps for reuse. */
public interface BitmapPool {
    /** Returns a bitmap of exactly the given size and config, reused from the pool or newly made. */
    Bitmap get(int width, int height, Bitmap.Config config);
}
