package com.netflix.imageloader

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class BlurTransformationTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun transformOnAndroid12AndLaterThrowsBeforeTakingFromThePool() {
        var taken = 0
        val pool = object : BitmapPool {
            override fun get(width: Int, height: Int, config: Bitmap.Config): Bitmap {
                taken++
                return Bitmap.createBitmap(width, height, config)
            }
        }
        val source = Bitmap.createBitmap(1001, 600, Bitmap.Config.ARGB_8888)
        try {
            BlurTransformation(context).transform(pool, source, 1001, 600)
            fail("expected UnsupportedOperationException")
        } catch (e: UnsupportedOperationException) {
            assertEquals(0, taken)
        }
    }

    @Test
    fun everyInstanceFeedsTheSameCacheKey() {
        val a = MessageDigest.getInstance("SHA-256")
        val b = MessageDigest.getInstance("SHA-256")
        BlurTransformation(context).updateDiskCacheKey(a)
        BlurTransformation(context).updateDiskCacheKey(b)
        assertArrayEquals(a.digest(), b.digest())
    }
}
