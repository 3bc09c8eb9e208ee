package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.EnumType

/**
 * Which game surface a token or request is made for. A value this client does not know reads as UNKNOWN__.
 */
public enum class GameId(
  public val rawValue: String,
) {
  WEBVIEW_MOBILE_GAME("WEBVIEW_MOBILE_GAME"),
  UNKNOWN__("UNKNOWN__"),
  ;

  public companion object {
    public val type: EnumType = EnumType("GameId", listOf("WEBVIEW_MOBILE_GAME"))

    public fun safeValueOf(rawValue: String): GameId = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
