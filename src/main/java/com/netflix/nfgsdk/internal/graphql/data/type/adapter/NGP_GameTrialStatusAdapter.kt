package com.netflix.nfgsdk.internal.graphql.data.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.netflix.nfgsdk.internal.graphql.data.type.NGP_GameTrialStatus

/**
 * Converts NGP_GameTrialStatus between its enum form and a plain JSON string.
 */
internal object NGP_GameTrialStatusAdapter : Adapter<NGP_GameTrialStatus> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      NGP_GameTrialStatus = read(reader, customScalarAdapters)

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: NGP_GameTrialStatus,
  ) {
    write(writer, customScalarAdapters, value)
  }

  public fun read(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NGP_GameTrialStatus {
    // A JSON null throws NullPointerException here. Unrecognized strings are left to safeValueOf.
    val rawValue = reader.nextString()!!
    return NGP_GameTrialStatus.Companion.safeValueOf(rawValue)
  }

  public fun write(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: NGP_GameTrialStatus,
  ) {
    // Writes rawValue, the same string read accepts back.
    writer.value(value.rawValue)
  }

}
