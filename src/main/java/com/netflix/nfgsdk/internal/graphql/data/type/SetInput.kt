package com.netflix.nfgsdk.internal.graphql.data.type


/**
 * Credentials of a login.
 */
public data class SetInput(
  public val loginId: String,
  public val password: String,
)
