package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.EnumType

/**
 * Kind of data a stat carries. A value this client does not know reads as UNKNOWN__.
 */
public enum class Data(
  public val rawValue: String,
) {
  COUNTER("COUNTER"),
  GAUGE("GAUGE"),
  TIMER("TIMER"),
  UNKNOWN__("UNKNOWN__"),
  ;

  public companion object {
    public val type: EnumType = EnumType("Data", listOf("COUNTER", "GAUGE", "TIMER"))

    public fun safeValueOf(rawValue: String): Data = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
