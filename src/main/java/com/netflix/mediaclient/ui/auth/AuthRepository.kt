package com.netflix.mediaclient.ui.auth

import com.netflix.mediaclient.service.user.UserType

/**
 * The sign-in state the SDK's features check.
 */
interface AuthRepository {
    /**
     * The kind of the signed-in account; null when no user is known.
     */
    fun getUserType(): UserType?
}
