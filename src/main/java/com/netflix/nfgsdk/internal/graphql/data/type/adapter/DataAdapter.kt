/*
 * Maps the GraphQL enum Data to a JSON string for Apollo and back. The Adapter overrides delegate
 * straight to read and write.
 */
package com.netflix.nfgsdk.internal.graphql.data.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.netflix.nfgsdk.internal.graphql.data.type.Data

internal object DataAdapter : Adapter<Data> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data =
      read(reader, customScalarAdapters)

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: Data,
  ) {
    write(writer, customScalarAdapters, value)
  }

  public fun read(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    // A JSON null here fails at the !! with NullPointerException.
    val rawValue = reader.nextString()!!
    // The companion's safeValueOf chooses the Data entry for this string.
    return Data.Companion.safeValueOf(rawValue)
  }

  public fun write(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: Data,
  ) {
    // Emits the entry's rawValue as a plain JSON string.
    writer.value(value.rawValue)
  }

}
