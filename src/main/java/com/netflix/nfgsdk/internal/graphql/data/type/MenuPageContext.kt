package com.netflix.nfgsdk.internal.graphql.data.type


/**
 * Game the menu page is shown for.
 */
public data class MenuPageContext(
  public val gameId: String,
)
