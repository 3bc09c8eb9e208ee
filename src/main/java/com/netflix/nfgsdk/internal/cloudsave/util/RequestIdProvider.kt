package com.netflix.nfgsdk.internal.cloudsave.util

import java.util.UUID

/**
 * Gives each request a new random id.
 */
object RequestIdProvider {
    @JvmStatic
    fun newRequestId(): String = UUID.randomUUID().toString()
}
