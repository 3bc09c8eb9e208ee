package com.netflix.mediaclient.service.user

import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus

/**
 * The kind of account signed in: a member, a guest (an account that has not registered yet) or a
 * non-member.
 */
enum class UserType {
    MEMBER,
    GUEST,
    NON_MEMBER;

    companion object {
        @JvmStatic
        fun fromMembershipStatus(status: MembershipStatus): UserType = when (status) {
            MembershipStatus.CURRENT_MEMBER -> MEMBER
            MembershipStatus.NON_REGISTERED_MEMBER -> GUEST
            else -> NON_MEMBER
        }
    }
}
