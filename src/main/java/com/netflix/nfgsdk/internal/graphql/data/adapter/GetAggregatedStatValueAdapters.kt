package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.GetAggregatedStatValue
import com.netflix.nfgsdk.internal.graphql.data.fragment.AggregatedStatValueFragment

object GetAggregatedStatValueVariablesAdapter {
    fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetAggregatedStatValue) {
        writer.name("statName")
        StringAdapter.toJson(writer, customScalarAdapters, value.statName)
    }
}

object GetAggregatedStatValueResponseAdapter {
    object Data : Adapter<GetAggregatedStatValue.Data> {
        private val NAMES = listOf("ngpStat_aggregatedStatValue")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetAggregatedStatValue.Data {
            var stat: GetAggregatedStatValue.Stat? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> stat = Stat.obj(true).nullable().fromJson(reader, customScalarAdapters)
                    else -> return GetAggregatedStatValue.Data(stat)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetAggregatedStatValue.Data) {
            writer.name("ngpStat_aggregatedStatValue")
            Stat.obj(true).nullable().toJson(writer, customScalarAdapters, value.stat)
        }
    }

    object Stat : Adapter<GetAggregatedStatValue.Stat> {
        private val NAMES = listOf("__typename")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetAggregatedStatValue.Stat {
            var typename: String? = null
            while (reader.selectName(NAMES) == 0) {
                typename = StringAdapter.fromJson(reader, customScalarAdapters)
            }
            checkNotNull(typename) { "__typename was not found" }
            reader.rewind()
            return GetAggregatedStatValue.Stat(typename, AggregatedStatValueFragment.ResponseAdapter.fromJson(reader, customScalarAdapters))
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetAggregatedStatValue.Stat) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
            AggregatedStatValueFragment.ResponseAdapter.toJson(writer, customScalarAdapters, value.fragment)
        }
    }
}
