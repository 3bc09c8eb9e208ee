/*
 * Maps a page section's GraphQL fields to SectionEdge and back. The companion's selections
 * describe the three fields to the Apollo runtime, and other selection sets add them after
 * __typename. ResponseAdapter reads the same three names from a JsonReader and writes them back in
 * the same order. Only sectionId is required: it is non-null both in selections and in the
 * constructor, while title and cursor may be JSON null.
 */
package com.netflix.nfgsdk.internal.graphql.data.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Fragment
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.notNull
import com.netflix.nfgsdk.internal.graphql.data.type.StringScalarType

/** One section of a page: its id, title and the cursor that continues it. */
data class SectionEdge(
    val sectionId: String,
    val title: String?,
    val cursor: String?,
) : Fragment.Data {
    companion object {
        @JvmField
        val selections: List<CompiledSelection> = listOf(
            CompiledField.Builder("sectionId", StringScalarType.type().notNull()).build(),
            CompiledField.Builder("title", StringScalarType.type()).build(),
            CompiledField.Builder("cursor", StringScalarType.type()).build(),
        )
    }

    /** Reads and writes the fragment's fields inside the enclosing object. */
    object ResponseAdapter : Adapter<SectionEdge> {
        /**
         * Positions 0, 1 and 2 are the indices selectName returns, so they must line up with the
         * when branches in fromJson.
         */
        private val NAMES = listOf("sectionId", "title", "cursor")

        /**
         * Loops until selectName reports no further listed name, then builds the result. If
         * sectionId never appeared, sectionId!! throws NullPointerException, while a missing title
         * or cursor just stays null.
         */
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SectionEdge {
            var sectionId: String? = null
            var title: String? = null
            var cursor: String? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> sectionId = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    2 -> cursor = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    else -> return SectionEdge(sectionId!!, title, cursor)
                }
            }
        }

        /**
         * All three names are written each time, and a null title or cursor is written as JSON
         * null rather than left out.
         */
        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SectionEdge) {
            writer.name("sectionId")
            StringAdapter.toJson(writer, customScalarAdapters, value.sectionId)
            writer.name("title")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
            writer.name("cursor")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.cursor)
        }
    }
}
