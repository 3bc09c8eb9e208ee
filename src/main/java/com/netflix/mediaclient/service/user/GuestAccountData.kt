package com.netflix.mediaclient.service.user

/**
 * GuestAccountData is data model for guest account
 */
data class GuestAccountData(
        val guestId: String,
        val email: String?,
        val locale: String?,
        val deviceId: String?,
        val token: String?,
        val sessionKey: String,
        val isDefault: Boolean = true,
        val isActive: Boolean = false
)
