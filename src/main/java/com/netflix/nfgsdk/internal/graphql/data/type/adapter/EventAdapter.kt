/*
 * Lets Apollo read and write the GraphQL enum Event as a JSON string. fromJson and toJson pass
 * through to read and write.
 */
package com.netflix.nfgsdk.internal.graphql.data.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.netflix.nfgsdk.internal.graphql.data.type.Event

internal object EventAdapter : Adapter<Event> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Event =
      read(reader, customScalarAdapters)

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: Event,
  ) {
    write(writer, customScalarAdapters, value)
  }

  public fun read(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Event {
    // nextString must yield a non-null string, or the !! throws NullPointerException.
    val rawValue = reader.nextString()!!
    // The string is turned into an Event by the companion's safeValueOf.
    return Event.Companion.safeValueOf(rawValue)
  }

  public fun write(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: Event,
  ) {
    // Writes rawValue, so a value written here reads back through read.
    writer.value(value.rawValue)
  }

}
