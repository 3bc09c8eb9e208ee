package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.EnumType

/**
 * How the app got to its current version since the previous run. A value this client does not know reads as UNKNOWN__.
 */
public enum class InstallStatus(
  public val rawValue: String,
) {
  NEW_INSTALL("NEW_INSTALL"),
  APP_UPDATED("APP_UPDATED"),
  NORMAL("NORMAL"),
  UNKNOWN__("UNKNOWN__"),
  ;

  public companion object {
    public val type: EnumType = EnumType("InstallStatus", listOf("NEW_INSTALL", "APP_UPDATED", "NORMAL"))

    public fun safeValueOf(rawValue: String): InstallStatus = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
