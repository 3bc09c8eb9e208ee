package com.netflix.mediaclient.servicemgr.interface_.user

import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus

/**
 * The signed-in account. Its toString gives the JSON that persists it.
 */
interface User {
    /** Equals the GUID of the account's primary profile. */
    val userGuid: String?
    val membershipStatus: MembershipStatus?
    fun isNonMember(): Boolean
}
