package com.netflix.mediaclient.service.webclient.model.leafs

import com.netflix.nfgsdk.internal.graphql.data.fragment.AccountFields
import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus

/**
 * The account data fetched with the account fields: the user GUID, the profile entries, the
 * membership status and the country of signup.
 */
data class AccountData(
    val userGuid: String,
    val profiles: List<AccountFields.ProfileEntry>,
    val membershipStatus: MembershipStatus?,
    val countryOfSignup: String?
)
