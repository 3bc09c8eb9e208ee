package com.netflix.nfgsdk.internal.graphql.data.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.netflix.nfgsdk.internal.graphql.data.type.MenuSectionInput

/**
 * Writes MenuSectionInput into request variables; an input never appears in a response.
 */
public object MenuSectionInput_InputAdapter : Adapter<MenuSectionInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MenuSectionInput =
      throw IllegalStateException("Input type used in output position")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: MenuSectionInput) {
    writer.name("first")
    IntAdapter.toJson(writer, customScalarAdapters, value.first)
  }
}
