/*
 * Holds the compiled Query object type, built once; type, type() and RootType.type all share this
 * instance.
 */
package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.ObjectType

/**
 * The schema's query root.
 */
public class QueryType {
  public companion object {
    public val type: ObjectType = ObjectType.Builder(name = "Query").build()

    public fun type(): ObjectType = type
  }
}
