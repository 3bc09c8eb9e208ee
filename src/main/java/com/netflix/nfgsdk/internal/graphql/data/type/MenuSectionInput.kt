package com.netflix.nfgsdk.internal.graphql.data.type


/**
 * How many entries a menu section asks for.
 */
public data class MenuSectionInput(
  public val first: Int,
)
