package com.netflix.nfgsdk.internal.graphql.data.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.netflix.nfgsdk.internal.graphql.data.type.FilterInput

/**
 * Writes FilterInput into request variables; an input never appears in a response.
 */
public object FilterInput_InputAdapter : Adapter<FilterInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FilterInput =
      throw IllegalStateException("Input type used in output position")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: FilterInput) {
    writer.name("values")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.values)
  }
}
