package com.netflix.mediaclient.service.user

/**
 * Told by the UserAgent when the current profile changes (a login or a profile switch) and when
 * the user logs out.
 */
interface UserStatusListener {
    fun onProfileChanged()

    fun onUserLogout() {}
}
