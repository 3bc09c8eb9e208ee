package com.netflix.games.internal

/**
 * The clock that logging and crash reports take their time from: the SDK's wall clock.
 */
object Clock {
    object Source {
        @JvmStatic
        fun currentTimeMs(): Long = TimeProvider.clock.currentTimeMillis()
    }
}
