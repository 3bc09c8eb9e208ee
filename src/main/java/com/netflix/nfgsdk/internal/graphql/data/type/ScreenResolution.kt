/*
 * Holds the compiled object type NGPMessaging_CurrentGameNotificationsConfiguration, built once in
 * the companion; type() hands out that same instance on every call.
 */
package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.ObjectType

/**
 * Notification settings of the current game.
 */
public class ScreenResolution {
  public companion object {
    private val type: ObjectType = ObjectType.Builder(name = "NGPMessaging_CurrentGameNotificationsConfiguration").build()

    public fun type(): ObjectType = type
  }
}
