package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.EnumType

/**
 * Kind of entity behind an app icon treatment. A value this client does not know reads as UNKNOWN__.
 */
public enum class EntityKind(
  public val rawValue: String,
) {
  GAME("GAME"),
  VIDEO("VIDEO"),
  COLLECTION("COLLECTION"),
  UNKNOWN__("UNKNOWN__"),
  ;

  public companion object {
    public val type: EnumType = EnumType("logReflectionException", listOf("GAME", "VIDEO", "COLLECTION"))

    public fun safeValueOf(rawValue: String): EntityKind = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
