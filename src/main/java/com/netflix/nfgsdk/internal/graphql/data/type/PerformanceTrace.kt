/*
 * Holds the compiled object type NGPMessaging_FirebaseProjectInfo, built once in the companion;
 * type() returns that same instance each call.
 */
package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.ObjectType

/**
 * Firebase project of the current game.
 */
public class PerformanceTrace {
  public companion object {
    private val type: ObjectType = ObjectType.Builder(name = "NGPMessaging_FirebaseProjectInfo").build()

    public fun type(): ObjectType = type
  }
}
