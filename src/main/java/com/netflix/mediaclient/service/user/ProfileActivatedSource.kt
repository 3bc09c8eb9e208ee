package com.netflix.mediaclient.service.user

/**
 * What led to a profile being activated: the user switching to it, a cold start restoring the
 * stored one, or a fallback after the current profile was deleted from the account.
 */
enum class ProfileActivatedSource {
    switchProfile,
    restoreProfile,
    currentProfileDeleted
}
