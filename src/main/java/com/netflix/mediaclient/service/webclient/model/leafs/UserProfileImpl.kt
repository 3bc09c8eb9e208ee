/*
 * Holds one profile of the account. Its JSON form uses fixed keys: toString gives that JSON, and
 * UserProfileJson stores lists of it through toJson and fromJson. Gamer ID and access token are
 * var, so they can be updated after the profile is built.
 */
package com.netflix.mediaclient.service.webclient.model.leafs

import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.nfgsdk.internal.graphql.data.fragment.AccountFields
import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus
import org.json.JSONObject

/**
 * A profile of the account, built from the fetched profile fields or from its stored JSON.
 */
class UserProfileImpl(
    override val profileGuid: String,
    override val profileName: String?,
    override val avatarUrl: String?,
    override val fullHandle: String?,
    override val ucid: String,
    override val primaryLanguage: String?,
    override val isPrimaryProfile: Boolean,
    override val isKidsProfile: Boolean,
    override val isProfilePinLocked: Boolean,
    override var gamerProfileId: String?,
    override var gamerAccessToken: String?,
    val membershipStatus: MembershipStatus?
) : UserProfile {

    /**
     * The fetched profile fields carry no kids flag and no gamer access token; the access token is
     * issued separately.
     */
    constructor(profile: AccountFields.Profile, membershipStatus: MembershipStatus?) : this(
        profile.profileGuid,
        profile.profileName,
        profile.avatarUrl,
        profile.gamerProfile?.fullHandle,
        profile.gamerProfile?.ucid.orEmpty(),
        profile.primaryLanguage,
        profile.isPrimaryProfile,
        false,
        profile.isProfilePinLocked,
        profile.gamerProfile?.gamerProfileId,
        null,
        membershipStatus
    )

    /**
     * Yields the same JSON that fromJson reads back.
     */
    override fun toString(): String = toJson(this).toString()

    companion object {
        // Works for any UserProfile, but membershipStatus is written only for UserProfileImpl
        // instances, since the interface does not expose it. Required fields use put. Optional
        // ones use putOpt, which leaves out null values.
        @JvmStatic
        fun toJson(profile: UserProfile): JSONObject = JSONObject()
            .put("profileGuid", profile.profileGuid)
            .putOpt("profileName", profile.profileName)
            .putOpt("avatarUrl", profile.avatarUrl)
            .putOpt("fullHandle", profile.fullHandle)
            .put("ucid", profile.ucid)
            .putOpt("primaryLanguage", profile.primaryLanguage)
            .put("isPrimaryProfile", profile.isPrimaryProfile)
            .put("isKidsProfile", profile.isKidsProfile)
            .put("isProfilePinLocked", profile.isProfilePinLocked)
            .putOpt("gamerProfileId", profile.gamerProfileId)
            .putOpt("gamerAccessToken", profile.gamerAccessToken)
            .putOpt("membershipStatus", (profile as? UserProfileImpl)?.membershipStatus?.rawValue)

        // getString makes profileGuid required and throws JSONException when it is missing, which
        // fails the whole list in UserProfileJson.parseProfiles. Absent booleans read as false,
        // and an absent ucid reads as an empty string.
        @JvmStatic
        fun fromJson(json: JSONObject): UserProfileImpl = UserProfileImpl(
            json.getString("profileGuid"),
            json.optNullable("profileName"),
            json.optNullable("avatarUrl"),
            json.optNullable("fullHandle"),
            json.optString("ucid"),
            json.optNullable("primaryLanguage"),
            json.optBoolean("isPrimaryProfile"),
            json.optBoolean("isKidsProfile"),
            json.optBoolean("isProfilePinLocked"),
            json.optNullable("gamerProfileId"),
            json.optNullable("gamerAccessToken"),
            json.optNullable("membershipStatus")?.let { MembershipStatus.safeValueOf(it) }
        )

        // A missing key gives null rather than the empty string optString would. Optional fields
        // that toJson left out as null therefore come back as null.
        private fun JSONObject.optNullable(key: String): String? = if (has(key)) getString(key) else null
    }
}
