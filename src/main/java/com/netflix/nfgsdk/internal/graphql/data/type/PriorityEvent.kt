package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.EnumType

/**
 * Severity of a login validation message. A value this client does not know reads as UNKNOWN__.
 */
public enum class PriorityEvent(
  public val rawValue: String,
) {
  ERROR("ERROR"),
  WARNING("WARNING"),
  INFO("INFO"),
  UNKNOWN__("UNKNOWN__"),
  ;

  public companion object {
    public val type: EnumType = EnumType("PriorityEvent", listOf("ERROR", "WARNING", "INFO"))

    public fun safeValueOf(rawValue: String): PriorityEvent = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
