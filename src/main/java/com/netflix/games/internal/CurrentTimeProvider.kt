package com.netflix.games.internal

/**
 * The wall clock that cached data and stored records are stamped with. [current] is the clock in use.
 */
interface CurrentTimeProvider {
    /** Current time in milliseconds, for ages of cached data. */
    fun currentTimeMillis(): Long

    /** Current time in milliseconds, for timestamps of stored records. */
    fun timestampMillis(): Long

    companion object {
        @JvmStatic
        var current: CurrentTimeProvider = object : CurrentTimeProvider {
            override fun currentTimeMillis(): Long = System.currentTimeMillis()
            override fun timestampMillis(): Long = System.currentTimeMillis()
        }
    }
}
