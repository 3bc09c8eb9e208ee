package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.EnumType

/**
 * Kind of reported event. A value this client does not know reads as UNKNOWN__.
 */
public enum class Event(
  public val rawValue: String,
) {
  START("START"),
  STOP("STOP"),
  ERROR("ERROR"),
  UNKNOWN__("UNKNOWN__"),
  ;

  public companion object {
    public val type: EnumType = EnumType("Event", listOf("START", "STOP", "ERROR"))

    public fun safeValueOf(rawValue: String): Event = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
