package com.netflix.nfgsdk.internal.graphql.data.type


/**
 * What an auto login token is asked for.
 */
public data class AutoLoginTokenInput(
  public val gameId: GameId,
)
