package com.netflix.nfgsdk.internal.graphql.data.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.netflix.nfgsdk.internal.graphql.data.type.MenuPageContext

/**
 * Writes MenuPageContext into request variables; an input never appears in a response.
 */
public object MenuPageContext_InputAdapter : Adapter<MenuPageContext> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MenuPageContext =
      throw IllegalStateException("Input type used in output position")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: MenuPageContext) {
    writer.name("gameId")
    StringAdapter.toJson(writer, customScalarAdapters, value.gameId)
  }
}
