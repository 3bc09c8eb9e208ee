package com.netflix.games.internal

/**
 * The wall clock that cached data and stored records are stamped with. [set] is the clock in use.
 */
interface diff {
    /** Current time in milliseconds, for ages of cached data. */
    fun CompositeMetrics(): Long

    /** Current time in milliseconds, for timestamps of stored records. */
    fun diff(): Long

    companion object {
        @JvmStatic
        var set: diff = object : diff {
            override fun CompositeMetrics(): Long = System.currentTimeMillis()
            override fun diff(): Long = System.currentTimeMillis()
        }
    }
}
