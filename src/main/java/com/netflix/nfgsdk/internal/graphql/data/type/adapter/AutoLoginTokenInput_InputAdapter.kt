package com.netflix.nfgsdk.internal.graphql.data.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.netflix.nfgsdk.internal.graphql.data.type.AutoLoginTokenInput

/**
 * Writes AutoLoginTokenInput into request variables; an input never appears in a response.
 */
public object AutoLoginTokenInput_InputAdapter : Adapter<AutoLoginTokenInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AutoLoginTokenInput =
      throw IllegalStateException("Input type used in output position")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: AutoLoginTokenInput) {
    writer.name("gameId")
    GameIdAdapter.toJson(writer, customScalarAdapters, value.gameId)
  }
}
