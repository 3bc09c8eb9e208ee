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

/** The game's maturity rating. */
data class Rating(
    val maturityRating: String?,
) : Fragment.Data {
    companion object {
        @JvmField
        val selections: List<CompiledSelection> = listOf(CompiledField.Builder("maturityRating", StringScalarType.type()).build())
    }

    /** Reads and writes the fragment's field inside the enclosing object. */
    object ResponseAdapter : Adapter<Rating> {
        private val NAMES = listOf("maturityRating")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Rating {
            var value: String? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    else -> return Rating(value)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Rating) {
            writer.name("maturityRating")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.maturityRating)
        }
    }
}
