package com.netflix.nfgsdk.internal.graphql.data.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Fragment
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.netflix.nfgsdk.internal.graphql.data.type.StringScalarType

/** The game's banner image. */
data class Banner(
    val bannerUrl: String?,
) : Fragment.Data {
    companion object {
        @JvmField
        val selections: List<CompiledSelection> = listOf(CompiledField.Builder("bannerUrl", StringScalarType.type()).build())
    }

    /** Reads and writes the fragment's field inside the enclosing object. */
    object ResponseAdapter : Adapter<Banner> {
        private val NAMES = listOf("bannerUrl")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Banner {
            var value: String? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    else -> return Banner(value)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Banner) {
            writer.name("bannerUrl")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.bannerUrl)
        }
    }
}
