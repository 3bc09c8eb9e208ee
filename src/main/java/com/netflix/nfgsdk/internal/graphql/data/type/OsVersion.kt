package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.UnionType

/**
 * Firebase settings of the current game, or the error saying there are none.
 */
public class OsVersion {
  public companion object {
    private val type: UnionType = UnionType("NGPMessaging_FirebaseConfigResult", ObjectType.Builder(name = "NGPMessaging_FirebaseConfig").build(),
      ObjectType.Builder(name = "NGPMessaging_FirebaseConfigNotFoundError").build())

    public fun type(): UnionType = type
  }
}
