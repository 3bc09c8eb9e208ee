/*
 * Holds the compiled object type named Mutation, built once; the type field and type() return that
 * same instance.
 */
package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.ObjectType

/**
 * The schema's mutation root.
 */
public class MutationType {
  public companion object {
    public val type: ObjectType = ObjectType.Builder(name = "Mutation").build()

    public fun type(): ObjectType = type
  }
}
