package com.netflix.nfgsdk.internal.graphql.data.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.netflix.nfgsdk.internal.graphql.data.type.PinotSectionInput

/**
 * Writes PinotSectionInput into request variables; an input never appears in a response.
 */
public object PinotSectionInput_InputAdapter : Adapter<PinotSectionInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PinotSectionInput =
      throw IllegalStateException("Input type used in output position")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: PinotSectionInput) {
    writer.name("first")
    IntAdapter.toJson(writer, customScalarAdapters, value.first)
  }
}
