/*
 * Makes a blurred, lightly whitened, half-size copy of an image as a Glide bitmap transformation.
 * transform takes a half-size ARGB_8888 bitmap from Glide's pool. applyBlur draws the source into
 * it scaled down and paints the tint over it, and renderBlur then blurs that same bitmap in place
 * with RenderScript. If RenderScript fails, the tinted but unblurred bitmap is returned instead.
 * Each of the three methods throws UnsupportedOperationException on API 31 and higher.
 */
package com.netflix.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RSRuntimeException
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

/**
 * Blurs and tints a half-size copy of an image.
 */
class BlurTransformation(private val context: Context) : BitmapTransformation() {
    override fun transform(
        pool: BitmapPool,
        bitmap: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            throw UnsupportedOperationException("BlurTransformation not supported on Android 12 or higher")
        }
        // Each source dimension is halved and truncated by toInt: a 1080x1920 source gives
        // 540x960, and a 101x51 source gives 50x25. outWidth and outHeight do not affect the size.
        val internalBitmap = pool[(bitmap.width * 0.5f).toInt(), (bitmap.height * 0.5f).toInt(), Bitmap.Config.ARGB_8888]

        return BitmapResource.obtain(
            applyBlur(
                context,
                bitmap,
                internalBitmap,
                Color.argb(90, 255, 255, 255)
            ), pool
        )?.get()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // A constant, because the transformation takes no settings, so every instance adds the
        // same bytes to Glide's cache key.
        val id = "blur transformation"
        messageDigest.update(id.toByteArray())
    }

    /**
     * Locks on this instance, so concurrent transforms through the same instance run one at a
     * time.
     */
    @Synchronized
    private fun applyBlur(
        context: Context,
        prerender: Bitmap?,
        internalBitmap: Bitmap,
        tintColor: Int
    ): Bitmap {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            throw UnsupportedOperationException("BlurTransformation not supported on Android 12 or higher")
        }
        if (prerender == null) {
            return internalBitmap
        }

        val canvas = Canvas(internalBitmap)
        // Halving the scale lets the full-size source, drawn at the origin, exactly fill the
        // half-size target. Bitmap filtering smooths that downscale.
        canvas.scale(0.5f, 0.5f)
        canvas.drawBitmap(
            prerender, 0f, 0f,
            Paint().apply {
                flags = Paint.FILTER_BITMAP_FLAG
            })
        canvas.drawColor(tintColor)
        return try {
            renderBlur(context, internalBitmap)
        } catch (e: RSRuntimeException) {
            e.printStackTrace()
            internalBitmap
        }
    }

    private fun renderBlur(context: Context, bitmap: Bitmap): Bitmap {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            throw UnsupportedOperationException("BlurTransformation not supported on Android 12 or higher")
        }

        var rs: RenderScript? = null
        var input: Allocation? = null
        var output: Allocation? = null
        var script: ScriptIntrinsicBlur? = null
        try {
            // Initialize RenderScript and the script to be used
            rs = RenderScript.create(context)
            rs.setMessageHandler(RenderScript.RSMessageHandler())
            // Create the input allocation
            input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT)
            // Create the output allocation
            output = Allocation.createTyped(rs, input.type)
            // Use the ScriptIntrinsicBlur for our blurring needs
            script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            // U8_4 matches ARGB_8888's four 8-bit channels per pixel. The radius of 20 set below
            // lies within the range ScriptIntrinsicBlur accepts, above 0 and at most 25.
            script.setInput(input)
            // Set the blur "radius"
            script.setRadius(20f)
            // Start the ScriptIntrinsicBlur
            script.forEach(output)
            // Copy the final bitmap created by the out Allocation to the outBitmap
            output.copyTo(bitmap)
            // copyTo wrote the blurred pixels back into the caller's bitmap, so that same object
            // is the result.
            return bitmap
        } finally { // destroy object
            // Each object is null-checked because creation may throw partway through, leaving the
            // later ones unset.
            rs?.destroy()
            input?.destroy()
            output?.destroy()
            script?.destroy()
        }
    }
}
