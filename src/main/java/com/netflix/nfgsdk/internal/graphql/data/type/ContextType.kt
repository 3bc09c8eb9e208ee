package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.EnumType

/**
 * Context a request is made in. A value this client does not know reads as UNKNOWN__.
 */
public enum class ContextType(
  public val rawValue: String,
) {
  GAME("GAME"),
  PROFILE("PROFILE"),
  SOCIAL("SOCIAL"),
  UNKNOWN__("UNKNOWN__"),
  ;

  public companion object {
    public val type: EnumType = EnumType("ContextType", listOf("GAME", "PROFILE", "SOCIAL"))

    public fun safeValueOf(rawValue: String): ContextType = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
