package com.netflix.mediaclient.util

import com.netflix.games.internal.Services

/**
 * Allows at most [maxAttempts] attempts in any [windowMs] window.
 */
class AttemptLimiter(
    private val windowMs: Long,
    private val maxAttempts: Int = 10,
) {
    private val attempts = ArrayDeque<Long>()

    /** Counts an attempt, unless the window is full, in which case it returns true. */
    @Synchronized
    fun isLimitReached(): Boolean {
        val now = Services.clock.now()
        while (attempts.isNotEmpty() && now - attempts.first() >= windowMs) {
            attempts.removeFirst()
        }
        if (attempts.size >= maxAttempts) return true
        attempts.addLast(now)
        return false
    }
}
