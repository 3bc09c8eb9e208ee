/*
 * Reads and writes the GraphQL enum SocialListBlocksEnd as a JSON string for Apollo. The interface
 * methods fromJson and toJson forward to read and write.
 */
package com.netflix.nfgsdk.internal.graphql.data.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.netflix.nfgsdk.internal.graphql.data.type.SocialListBlocksEnd

internal object SocialListBlocksEndAdapter : Adapter<SocialListBlocksEnd> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SocialListBlocksEnd = read(reader, customScalarAdapters)

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SocialListBlocksEnd,
  ) {
    write(writer, customScalarAdapters, value)
  }

  public fun read(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SocialListBlocksEnd {
    // The value has to be a JSON string. A null value makes the !! throw NullPointerException.
    val rawValue = reader.nextString()!!
    // safeValueOf on the companion maps the raw string to an entry.
    return SocialListBlocksEnd.Companion.safeValueOf(rawValue)
  }

  public fun write(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SocialListBlocksEnd,
  ) {
    // Writes rawValue, which is the same text that read accepts.
    writer.value(value.rawValue)
  }

}
