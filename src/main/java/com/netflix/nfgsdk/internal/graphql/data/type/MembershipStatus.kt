package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.EnumType

/**
 * Membership state of the signed-in account. A value this client does not know reads as UNKNOWN__.
 */
public enum class MembershipStatus(
  public val rawValue: String,
) {
  CURRENT_MEMBER("CURRENT_MEMBER"),
  FORMER_MEMBER("FORMER_MEMBER"),
  NEVER_MEMBER("NEVER_MEMBER"),
  NON_REGISTERED_MEMBER("NON_REGISTERED_MEMBER"),
  UNKNOWN__("UNKNOWN__"),
  ;

  public companion object {
    public val type: EnumType = EnumType("MembershipStatus", listOf("CURRENT_MEMBER", "FORMER_MEMBER", "NEVER_MEMBER", "NON_REGISTERED_MEMBER"))

    public fun safeValueOf(rawValue: String): MembershipStatus = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
