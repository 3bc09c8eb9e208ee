/*
 * The signed-in user as three optional fields. The same JSON keys are used by toString to write
 * the user and by the String constructor to read it back, so a stored user round-trips through its
 * string form.
 */
package com.netflix.mediaclient.service.webclient.model.leafs

import com.netflix.mediaclient.servicemgr.interface_.user.User
import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus
import org.json.JSONObject

/**
 * The signed-in user. It is built from its stored JSON or from fetched account data, and its
 * toString gives the JSON it is rebuilt from.
 */
class UserData private constructor(
    override val userGuid: String?,
    override val membershipStatus: MembershipStatus?,
    val countryOfSignup: String?
) : User {

    constructor(json: String) : this(JSONObject(json))

    /**
     * optString returns an empty string for a missing key, and ifEmpty turns that back into null.
     * So a missing value and an empty value both read as null.
     */
    private constructor(json: JSONObject) : this(
        json.optString(KEY_USER_GUID).ifEmpty { null },
        json.optString(KEY_MEMBERSHIP_STATUS).ifEmpty { null }?.let { MembershipStatus.safeValueOf(it) },
        json.optString(KEY_COUNTRY).ifEmpty { null }
    )

    constructor(account: AccountData) : this(account.userGuid, account.membershipStatus, account.countryOfSignup)

    /**
     * A null membership status also counts as non-member.
     */
    override fun isNonMember(): Boolean = membershipStatus != MembershipStatus.CURRENT_MEMBER

    /**
     * putOpt skips null values, so null fields leave no key and read back as null.
     */
    override fun toString(): String = JSONObject()
        .putOpt(KEY_USER_GUID, userGuid)
        .putOpt(KEY_MEMBERSHIP_STATUS, membershipStatus?.rawValue)
        .putOpt(KEY_COUNTRY, countryOfSignup)
        .toString()

    companion object {
        private const val KEY_USER_GUID = "userGuid"
        private const val KEY_MEMBERSHIP_STATUS = "membershipStatus"
        private const val KEY_COUNTRY = "countryOfSignup"
    }
}
