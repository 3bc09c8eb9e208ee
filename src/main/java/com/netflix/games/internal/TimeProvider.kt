package com.netflix.games.internal

/**
 * Source of the wall-clock time used for durations.
 */
object TimeProvider {
    fun interface WallClock {
        fun currentTimeMillis(): Long
    }

    @JvmStatic
    val clock: WallClock = WallClock { System.currentTimeMillis() }
}
