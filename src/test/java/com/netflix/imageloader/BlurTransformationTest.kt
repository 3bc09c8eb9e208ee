/*
 * Checks that BlurTransformation's `transform` throws UnsupportedOperationException on the SDK
 * level this test runs on, before it asks the bitmap pool for anything. The pool counts its `get`
 * calls, so a count of zero shows the exception came first.
 */
package com.netflix.imageloader

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BlurTransformationTest {
    @Test
    fun android12AndLaterThrowsBeforeTakingFromThePool() {
        var taken = 0
        val pool = object : BitmapPool {
            override fun get(width: Int, height: Int, config: Bitmap.Config): Bitmap =
                Bitmap.createBitmap(width, height, config).also { taken++ }
        }
        // The source is 1001 by 600 pixels, and the same size is requested from `transform`.
        val source = BitmapResource(Bitmap.createBitmap(1001, 600, Bitmap.Config.ARGB_8888), pool)
        val thrown = runCatching {
            BlurTransformation(RuntimeEnvironment.getApplication()).transform(source, pool, 1001, 600)
        }.exceptionOrNull()
        assertEquals(UnsupportedOperationException::class.java, thrown?.javaClass)
        assertEquals(0, taken)
    }
}
