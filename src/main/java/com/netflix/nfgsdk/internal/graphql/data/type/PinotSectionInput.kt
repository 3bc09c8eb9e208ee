package com.netflix.nfgsdk.internal.graphql.data.type


/**
 * How many entries a page section asks for.
 */
public data class PinotSectionInput(
  public val first: Int,
)
