package com.netflix.mediaclient.util

import android.os.Handler
import android.os.Looper

/**
 * Posts work to the main thread.
 */
object MainThread {
    /** A Handler on the main Looper. */
    @JvmField
    val handler: Handler = Handler(Looper.getMainLooper())
}
