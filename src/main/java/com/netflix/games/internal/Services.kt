package com.netflix.games.internal

import android.os.SystemClock

/**
 * Shared services of the SDK's internals.
 */
object Services {
    /** Monotonic time in milliseconds. */
    fun interface MonotonicClock {
        fun now(): Long
    }

    @JvmStatic
    @Volatile
    var clock: MonotonicClock = MonotonicClock { SystemClock.elapsedRealtime() }
}
