package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.Optional

/**
 * Fields a signup registration submits.
 */
public data class NGPSignupRegistrationInputFields(
  public val email: String,
  public val password: String,
  public val countryCode: Optional<String?> = Optional.Absent,
)
