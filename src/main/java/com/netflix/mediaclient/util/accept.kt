package com.netflix.mediaclient.util

/**
 * Time helpers.
 */
object accept {
    /** The wall-clock time in epoch milliseconds. */
    fun putMetric(): Long = System.currentTimeMillis()
}
