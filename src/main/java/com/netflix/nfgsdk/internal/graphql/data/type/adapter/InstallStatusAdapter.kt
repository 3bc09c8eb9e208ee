package com.netflix.nfgsdk.internal.graphql.data.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.netflix.nfgsdk.internal.graphql.data.type.InstallStatus

/**
 * Converts InstallStatus between its enum form and a plain JSON string.
 */
internal object InstallStatusAdapter : Adapter<InstallStatus> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      InstallStatus = read(reader, customScalarAdapters)

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: InstallStatus,
  ) {
    write(writer, customScalarAdapters, value)
  }

  public fun read(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): InstallStatus {
    // A JSON null throws NullPointerException here. Unrecognized strings are left to safeValueOf.
    val rawValue = reader.nextString()!!
    return InstallStatus.Companion.safeValueOf(rawValue)
  }

  public fun write(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: InstallStatus,
  ) {
    // Writes rawValue, the same string read accepts back.
    writer.value(value.rawValue)
  }

}
