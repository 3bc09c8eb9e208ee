package com.netflix.mediaclient.ui.auth

import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.service.user.UserType

/**
 * [AuthRepository] over the SDK's user agent, by default the one the SDK registered at start.
 */
class SdkAuthRepository(private val userAgent: UserAgent? = registeredUserAgent) : AuthRepository {

    override fun getUserType(): UserType? = userAgent?.getUserType()

    companion object {
        @Volatile
        private var registeredUserAgent: UserAgent? = null

        /**
         * Sets the user agent that repositories created afterwards read.
         */
        @JvmStatic
        fun register(userAgent: UserAgent) {
            registeredUserAgent = userAgent
        }
    }
}
