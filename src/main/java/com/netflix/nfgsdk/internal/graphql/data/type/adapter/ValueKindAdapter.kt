/*
 * Carries the GraphQL enum ValueKind between Apollo's JSON reader and writer as a string. fromJson
 * and toJson simply delegate to read and write.
 */
package com.netflix.nfgsdk.internal.graphql.data.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.netflix.nfgsdk.internal.graphql.data.type.ValueKind

internal object ValueKindAdapter : Adapter<ValueKind> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ValueKind = read(reader, customScalarAdapters)

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ValueKind,
  ) {
    write(writer, customScalarAdapters, value)
  }

  public fun read(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ValueKind {
    // A JSON null stops at the !! with NullPointerException, so only string values reach the
    // mapping.
    val rawValue = reader.nextString()!!
    // The companion's safeValueOf resolves the string to a ValueKind.
    return ValueKind.Companion.safeValueOf(rawValue)
  }

  public fun write(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ValueKind,
  ) {
    // Writes the rawValue string, mirroring what read consumes.
    writer.value(value.rawValue)
  }

}
