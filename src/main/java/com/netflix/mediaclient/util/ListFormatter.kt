package com.netflix.mediaclient.util

/**
 * Joins several values into one, the way HTTP joins the values of a repeated header.
 */
object ListFormatter {
    @JvmStatic
    fun join(values: List<Any?>?): String = values?.joinToString(", ") ?: ""
}
