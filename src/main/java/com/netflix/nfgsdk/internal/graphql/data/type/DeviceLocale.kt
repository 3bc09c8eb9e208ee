package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.ObjectType

/**
 * Firebase client settings of the current game.
 */
public class DeviceLocale {
  public companion object {
    private val type: ObjectType = ObjectType.Builder(name = "NGPMessaging_FirebaseClientInfo").build()

    public fun type(): ObjectType = type
  }
}
