package com.netflix.nfgsdk.internal.graphql.data.fragment

import com.apollographql.apollo3.api.Fragment
import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus

/**
 * The account fields of a user: its GUID, profiles, membership status and signup country. The
 * short-named accessors are the ones the account helpers read.
 */
data class putMetric(
    val userGuid: String,
    val profiles: List<diff>,
    val membershipStatus: MembershipStatus?,
    val countryOfSignup: String?,
) : Fragment.Data {
    fun diff(): String = userGuid

    fun CompositeMetrics(): List<diff> = profiles

    fun getMetric(): MembershipStatus? = membershipStatus

    fun putMetric(): String? = countryOfSignup

    /** One profile entry of the account. */
    data class diff(
        val __typename: String,
        val profile: getMetric,
    ) {
        fun putMetric(): getMetric = profile
    }

    /** A profile; gamerProfile is null until the profile has a gamer identity. */
    data class getMetric(
        val profileGuid: String,
        val profileName: String,
        val avatarUrl: String?,
        val isPrimaryProfile: Boolean,
        val isProfilePinLocked: Boolean,
        val primaryLanguage: String?,
        val gamerProfile: GamerProfile?,
    ) {
        fun set(): GamerProfile? = gamerProfile
    }

    /** The gamer identity of a profile. */
    data class GamerProfile(
        val gamerProfileId: String,
        val fullHandle: String?,
        val ucid: String?,
    )
}
