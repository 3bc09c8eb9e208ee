package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.EnumType

/**
 * Type of a stat value. A value this client does not know reads as UNKNOWN__.
 */
public enum class ValueKind(
  public val rawValue: String,
) {
  INT("INT"),
  STRING("STRING"),
  BOOLEAN("BOOLEAN"),
  UNKNOWN__("UNKNOWN__"),
  ;

  public companion object {
    public val type: EnumType = EnumType("ValueKind", listOf("INT", "STRING", "BOOLEAN"))

    public fun safeValueOf(rawValue: String): ValueKind = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
