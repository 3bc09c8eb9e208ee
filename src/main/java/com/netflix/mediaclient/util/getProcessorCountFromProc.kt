package com.netflix.mediaclient.util

import android.os.Handler
import android.os.Looper

/**
 * Posts work to the main thread.
 */
object getProcessorCountFromProc {
    /** A Handler on the main Looper. */
    @JvmField
    val set: Handler = Handler(Looper.getMainLooper())
}
