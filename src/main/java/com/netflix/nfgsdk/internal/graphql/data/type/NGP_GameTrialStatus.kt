package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.EnumType

/**
 * Where the account stands in the game trial. A value this client does not know reads as UNKNOWN__.
 */
public enum class NGP_GameTrialStatus(
  public val rawValue: String,
) {
  ELIGIBLE("ELIGIBLE"),
  IN_TRIAL("IN_TRIAL"),
  TRIAL_ENDED("TRIAL_ENDED"),
  NOT_ELIGIBLE("NOT_ELIGIBLE"),
  UNKNOWN__("UNKNOWN__"),
  ;

  public companion object {
    public val type: EnumType = EnumType("NGP_GameTrialStatus", listOf("ELIGIBLE", "IN_TRIAL", "TRIAL_ENDED", "NOT_ELIGIBLE"))

    public fun safeValueOf(rawValue: String): NGP_GameTrialStatus = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
