package com.netflix.mediaclient.util

/**
 * Time helpers.
 */
object TimeUtil {
    /** The wall-clock time in epoch milliseconds. */
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
