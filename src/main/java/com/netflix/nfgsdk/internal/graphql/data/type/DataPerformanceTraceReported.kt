/*
 * Holds the compiled union NGPPlayer_ClaimGuestResult with its five possible object types, built
 * once in the companion.
 */
package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.UnionType

/**
 * Outcome of claiming a guest player for the signed-in account.
 */
public class DataPerformanceTraceReported {
  public companion object {
    private val type: UnionType = UnionType("NGPPlayer_ClaimGuestResult",
      ObjectType.Builder(name = "NGPPlayer_ClaimGuestSuccess").build(),
      ObjectType.Builder(name = "NGPPlayer_GuestPlayerNotFound").build(),
      ObjectType.Builder(name = "NGPPlayer_GuestPlayerIsRegisteredMember").build(),
      ObjectType.Builder(name = "NGPPlayer_CurrentPlayerIsAGuestError").build(),
      ObjectType.Builder(name = "NGPPlayer_ClaimGuestError").build())

    /**
     * Returns the same UnionType instance on every call.
     */
    public fun type(): UnionType = type
  }
}
