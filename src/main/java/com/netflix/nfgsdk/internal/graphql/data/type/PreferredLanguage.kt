package com.netflix.nfgsdk.internal.graphql.data.type


/**
 * Language the player prefers, as a BCP 47 tag.
 */
public data class PreferredLanguage(
  public val languageTag: String,
)
