/*
 * Writes the aggregated stat query's single statName variable and reads its response. The response
 * is one nullable field holding a stat, which is built from a __typename and the
 * AggregatedStatValueFragment fields.
 */
package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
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
    /**
     * The first lambda builds a Stat, and f!! throws if no fragment came back; the second lambda
     * splits a Stat back into typename and fragment for writing.
     */
    private val Stat = TypenameAdapter(AggregatedStatValueFragment.ResponseAdapter, null, { t, f -> GetAggregatedStatValue.Stat(t, f!!) }) {
        it.__typename to it.fragment
    }

    /**
     * obj(true) buffers the stat object so the reader can be rewound over it, and nullable() lets
     * the response carry null in place of the stat.
     */
    val Data = OneFieldAdapter("ngpStat_aggregatedStatValue", Stat.obj(true).nullable(), GetAggregatedStatValue::Data) { it.stat }
}
