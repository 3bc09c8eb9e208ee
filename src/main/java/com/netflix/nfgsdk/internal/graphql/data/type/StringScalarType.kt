/*
 * Holds the String scalar mapped to kotlin.String, built once; the selection files use type() for
 * every string field and for __typename.
 */
package com.netflix.nfgsdk.internal.graphql.data.type

import com.apollographql.apollo3.api.CustomScalarType

/**
 * The built-in String scalar.
 */
public class StringScalarType {
  public companion object {
    private val type: CustomScalarType = CustomScalarType("String", "kotlin.String")

    public fun type(): CustomScalarType = type
  }
}
