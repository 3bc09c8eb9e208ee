package com.netflix.mediaclient.util

/**
 * A stored value counts only when it holds something other than blanks.
 */
fun String?.isValid(): Boolean = !this.isNullOrBlank()
