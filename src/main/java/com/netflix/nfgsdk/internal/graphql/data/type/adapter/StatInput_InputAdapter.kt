package com.netflix.nfgsdk.internal.graphql.data.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.netflix.nfgsdk.internal.graphql.data.type.StatInput

/**
 * Writes StatInput into request variables; an input never appears in a response.
 */
public object StatInput_InputAdapter : Adapter<StatInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StatInput =
      throw IllegalStateException("Input type used in output position")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: StatInput) {
    writer.name("statDefinitionName")
    StringAdapter.toJson(writer, customScalarAdapters, value.statDefinitionName)
    writer.name("value")
    IntAdapter.toJson(writer, customScalarAdapters, value.value)
  }
}
