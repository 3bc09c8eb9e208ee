package com.netflix.mediaclient.service

import com.netflix.nfgsdk.internal.PlatformClientContext

/**
 * The platform context of the running SDK, null until the SDK has started.
 */
object NetflixPlatformProvider {
    @JvmStatic
    @Volatile
    var netflixPlatformProperty: PlatformClientContext? = null
}
