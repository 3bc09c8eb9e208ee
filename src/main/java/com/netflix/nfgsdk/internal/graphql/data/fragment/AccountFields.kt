package com.netflix.nfgsdk.internal.graphql.data.fragment

import com.apollographql.apollo3.api.Fragment
import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus

/**
 * The account fields of a user: its GUID, profiles, membership status and signup country.
 */
data class AccountFields(
    val userGuid: String,
    val profiles: List<ProfileEntry>,
    val membershipStatus: MembershipStatus?,
    val countryOfSignup: String?,
) : Fragment.Data {
    /** One profile entry of the account. */
    data class ProfileEntry(
        val __typename: String,
        val profile: Profile,
    )

    /** A profile; gamerProfile is null until the profile has a gamer identity. */
    data class Profile(
        val profileGuid: String,
        val profileName: String,
        val avatarUrl: String?,
        val isPrimaryProfile: Boolean,
        val isProfilePinLocked: Boolean,
        val primaryLanguage: String?,
        val gamerProfile: GamerProfile?,
    )

    /** The gamer identity of a profile. */
    data class GamerProfile(
        val gamerProfileId: String,
        val fullHandle: String?,
        val ucid: String?,
    )
}
