package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.SubmitStatsBatch
import com.netflix.nfgsdk.internal.graphql.data.fragment.LogPriorityEventAdapters
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.StatInput_InputAdapter

object SubmitStatsBatchVariablesAdapter {
    fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SubmitStatsBatch) {
        writer.name("metrics")
        StatInput_InputAdapter.obj().list().toJson(writer, customScalarAdapters, value.metrics)
    }
}

object SubmitStatsBatchResponseAdapter {
    object Data : Adapter<SubmitStatsBatch.Data> {
        private val NAMES = listOf("ngpStat_submitStatsBatch")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SubmitStatsBatch.Data {
            var metrics: List<SubmitStatsBatch.Metric>? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> metrics = Metric.obj(true).list().fromJson(reader, customScalarAdapters)
                    else -> return SubmitStatsBatch.Data(metrics!!)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SubmitStatsBatch.Data) {
            writer.name("ngpStat_submitStatsBatch")
            Metric.obj(true).list().toJson(writer, customScalarAdapters, value.metrics)
        }
    }

    /** One result: its __typename, then the submitted-stat fragment read over the same object. */
    object Metric : Adapter<SubmitStatsBatch.Metric> {
        private val NAMES = listOf("__typename")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SubmitStatsBatch.Metric {
            var typename: String? = null
            while (reader.selectName(NAMES) == 0) {
                typename = StringAdapter.fromJson(reader, customScalarAdapters)
            }
            checkNotNull(typename) { "__typename was not found" }
            reader.rewind()
            return SubmitStatsBatch.Metric(typename, LogPriorityEventAdapters.LogPriorityEventAdapter.fromJson(reader, customScalarAdapters))
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SubmitStatsBatch.Metric) {
            // The fragment writes __typename itself.
            LogPriorityEventAdapters.LogPriorityEventAdapter.toJson(writer, customScalarAdapters, value.fragment)
        }
    }
}
