package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.EnumType

/**
 * Who may see the player's online presence. A value this client does not know reads as UNKNOWN__.
 */
public enum class VisibilityScope(
  public val rawValue: String,
) {
  YOU("YOU"),
  FRIENDS("FRIENDS"),
  UNKNOWN__("UNKNOWN__"),
  ;

  public companion object {
    public val type: EnumType = EnumType("VisibilityScope", listOf("YOU", "FRIENDS"))

    public fun safeValueOf(rawValue: String): VisibilityScope = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
