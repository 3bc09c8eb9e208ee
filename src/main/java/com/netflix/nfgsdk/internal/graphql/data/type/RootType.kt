package com.netflix.nfgsdk.internal.graphql.data.type

/**
 * The root the page queries start from; it is the schema's query root.
 */
public class RootType {
  public companion object {
    public val type = QueryType.type
  }
}
