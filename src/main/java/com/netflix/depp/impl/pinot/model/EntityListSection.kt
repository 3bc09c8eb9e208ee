package com.netflix.depp.impl.pinot.model

/**
 * A section that lists entities, with the note the server shows under it, if any.
 */
interface EntityListSection {
    fun note(): String?
}
