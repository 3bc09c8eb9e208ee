package com.netflix.nfgsdk.internal.graphql.data.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.netflix.nfgsdk.internal.graphql.data.type.ApiError

/**
 * Converts ApiError between its enum form and a plain JSON string.
 */
internal object ApiErrorAdapter : Adapter<ApiError> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ApiError = read(reader, customScalarAdapters)

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ApiError,
  ) {
    write(writer, customScalarAdapters, value)
  }

  public fun read(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ApiError {
    // A JSON null throws NullPointerException here. Unrecognized strings are left to safeValueOf.
    val rawValue = reader.nextString()!!
    return ApiError.Companion.safeValueOf(rawValue)
  }

  public fun write(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ApiError,
  ) {
    // Writes rawValue, the same string read accepts back.
    writer.value(value.rawValue)
  }

}
