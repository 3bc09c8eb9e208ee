/*
 * Holds a stat's name and aggregated integer value, together with the selections that request them
 * and an adapter that reads and writes the two fields inside the enclosing object. Both fields are
 * notNull in the selections, so fromJson requires both.
 */
package com.netflix.nfgsdk.internal.graphql.data.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledIntType
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Fragment
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.notNull
import com.netflix.nfgsdk.internal.graphql.data.type.StringScalarType

/**
 * A stat's value aggregated over all its submissions.
 */
data class AggregatedStatValueFragment(
    val statDefinitionName: String,
    val aggregatedStatValue: Int,
) : Fragment.Data {
    /**
     * The query's selections list the same two fields, in the same order, that ResponseAdapter
     * reads and writes.
     */
    companion object {
        @JvmField
        val selections: List<CompiledSelection> = listOf(
            CompiledField.Builder("statDefinitionName", StringScalarType.type().notNull()).build(),
            CompiledField.Builder("aggregatedStatValue", CompiledIntType.notNull()).build(),
        )
    }

    /** Reads and writes the fragment's fields inside the enclosing object. */
    object ResponseAdapter : Adapter<AggregatedStatValueFragment> {
        /**
         * Positions here match the when branches in fromJson; selectName returns the index of the
         * name it finds.
         */
        private val NAMES = listOf("statDefinitionName", "aggregatedStatValue")

        /**
         * Stores each field as it arrives, in any order. Once selectName yields no listed name the
         * fragment is built, and a missing name or value throws NullPointerException from !!.
         */
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AggregatedStatValueFragment {
            var name: String? = null
            var value: Int? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> value = IntAdapter.fromJson(reader, customScalarAdapters)
                    else -> return AggregatedStatValueFragment(name!!, value!!)
                }
            }
        }

        /**
         * Writes both fields in NAMES order into the object the caller opened.
         */
        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AggregatedStatValueFragment) {
            writer.name("statDefinitionName")
            StringAdapter.toJson(writer, customScalarAdapters, value.statDefinitionName)
            writer.name("aggregatedStatValue")
            IntAdapter.toJson(writer, customScalarAdapters, value.aggregatedStatValue)
        }
    }
}
