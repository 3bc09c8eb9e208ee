package com.netflix.nfgsdk.internal.graphql.data.type


/**
 * One stat value to submit.
 */
public data class StatInput(
  public val statDefinitionName: String,
  public val value: Int,
)
