package com.netflix.nfgsdk.internal.graphql.data.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.netflix.nfgsdk.internal.graphql.data.type.PriorityEvent

/**
 * Converts PriorityEvent between its enum form and a plain JSON string.
 */
internal object PriorityEventAdapter : Adapter<PriorityEvent> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      PriorityEvent = read(reader, customScalarAdapters)

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: PriorityEvent,
  ) {
    write(writer, customScalarAdapters, value)
  }

  public fun read(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PriorityEvent {
    // A JSON null throws NullPointerException here. Unrecognized strings are left to safeValueOf.
    val rawValue = reader.nextString()!!
    return PriorityEvent.Companion.safeValueOf(rawValue)
  }

  public fun write(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: PriorityEvent,
  ) {
    // Writes rawValue, the same string read accepts back.
    writer.value(value.rawValue)
  }

}
