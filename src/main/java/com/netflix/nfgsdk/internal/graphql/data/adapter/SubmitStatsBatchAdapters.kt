/*
 * Serializes the metrics variable of SubmitStatsBatch and reads its response. The response is a
 * non-null list of results, each read as __typename plus the submitted-stat fragment over the same
 * buffered object.
 */
package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.SubmitStatsBatch
import com.netflix.nfgsdk.internal.graphql.data.fragment.SubmittedStatFragmentAdapters
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.StatInput_InputAdapter

object SubmitStatsBatchVariablesAdapter {
    fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SubmitStatsBatch) {
        writer.name("metrics")
        // Each StatInput becomes a nested object inside one JSON array.
        StatInput_InputAdapter.obj().list().toJson(writer, customScalarAdapters, value.metrics)
    }
}

object SubmitStatsBatchResponseAdapter {
    /** One result: its __typename, then the submitted-stat fragment read over the same object. */
    private val Metric = TypenameAdapter(SubmittedStatFragmentAdapters.SubmittedStatFragmentAdapter, null, { t, f -> SubmitStatsBatch.Metric(t, f!!) }) {
        // With onType null the fragment is always read, so f!! holds. For writing, this returns
        // the typename and fragment pair.
        it.__typename to it.fragment
    }

    val Data = OneFieldAdapter("ngpStat_submitStatsBatch", Metric.obj(true).list(), SubmitStatsBatch::Data) { it.metrics }
}
