package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.EnumType

/**
 * Why a social list page ended. A value this client does not know reads as UNKNOWN__.
 */
public enum class SocialListBlocksEnd(
  public val rawValue: String,
) {
  END_OF_LIST("END_OF_LIST"),
  PAGE_LIMIT("PAGE_LIMIT"),
  UNKNOWN__("UNKNOWN__"),
  ;

  public companion object {
    public val type: EnumType = EnumType("SocialListBlocksEnd", listOf("END_OF_LIST", "PAGE_LIMIT"))

    public fun safeValueOf(rawValue: String): SocialListBlocksEnd = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
