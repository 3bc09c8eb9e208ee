package com.netflix.depp.impl.pinot.model

/**
 * A section of a server-driven page, with the number the server gave it, if any.
 */
interface NumberedSection {
    fun number(): Int?
}
