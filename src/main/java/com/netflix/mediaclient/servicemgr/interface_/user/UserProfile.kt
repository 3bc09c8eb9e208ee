package com.netflix.mediaclient.servicemgr.interface_.user

/**
 * A profile of the signed-in account. The gamer profile ID and access token are kept on the
 * profile, so they are writable.
 */
interface UserProfile {
    val profileGuid: String
    val profileName: String?
    val avatarUrl: String?
    val fullHandle: String?
    /** The account-wide customer ID the profile belongs to. */
    val ucid: String
    val primaryLanguage: String?
    val isPrimaryProfile: Boolean
    val isKidsProfile: Boolean
    val isProfilePinLocked: Boolean
    var gamerProfileId: String?
    var gamerAccessToken: String?
}
