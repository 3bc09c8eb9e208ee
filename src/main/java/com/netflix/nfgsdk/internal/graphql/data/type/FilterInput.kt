package com.netflix.nfgsdk.internal.graphql.data.type


/**
 * Values a game list is filtered by.
 */
public data class FilterInput(
  public val values: List<String>,
)
