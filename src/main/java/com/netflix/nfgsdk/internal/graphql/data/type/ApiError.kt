package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.EnumType

/**
 * Error kind reported in place of presence data. A value this client does not know reads as UNKNOWN__.
 */
public enum class ApiError(
  public val rawValue: String,
) {
  NOT_FOUND("NOT_FOUND"),
  FORBIDDEN("FORBIDDEN"),
  INTERNAL_ERROR("INTERNAL_ERROR"),
  UNKNOWN__("UNKNOWN__"),
  ;

  public companion object {
    public val type: EnumType = EnumType("ApiError", listOf("NOT_FOUND", "FORBIDDEN", "INTERNAL_ERROR"))

    public fun safeValueOf(rawValue: String): ApiError = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
