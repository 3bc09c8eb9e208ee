package com.netflix.nfgsdk.internal.graphql.data.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus

/**
 * Converts MembershipStatus between its enum form and a plain JSON string.
 */
internal object MembershipStatusAdapter : Adapter<MembershipStatus> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      MembershipStatus = read(reader, customScalarAdapters)

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: MembershipStatus,
  ) {
    write(writer, customScalarAdapters, value)
  }

  public fun read(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MembershipStatus {
    // A JSON null throws NullPointerException here. Unrecognized strings are left to safeValueOf.
    val rawValue = reader.nextString()!!
    return MembershipStatus.Companion.safeValueOf(rawValue)
  }

  public fun write(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: MembershipStatus,
  ) {
    // Writes rawValue, the same string read accepts back.
    writer.value(value.rawValue)
  }

}
