/*
 * Describes a GraphQL query that looks up one aggregated stat by its name, in the form the Apollo
 * runtime runs. Apollo calls serializeVariables to write statName through the variables adapter
 * and sends the operation under the fixed id. It then decodes the reply with the Data adapter,
 * following the selection tree that rootField builds on the query root type.
 */
package com.netflix.nfgsdk.internal.graphql.data

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.adapter.GetAggregatedStatValueResponseAdapter
import com.netflix.nfgsdk.internal.graphql.data.adapter.GetAggregatedStatValueVariablesAdapter
import com.netflix.nfgsdk.internal.graphql.data.fragment.AggregatedStatValueFragment
import com.netflix.nfgsdk.internal.graphql.data.selections.GetAggregatedStatValueSelections
import com.netflix.nfgsdk.internal.graphql.data.type.QueryType

data class GetAggregatedStatValue(
    val statName: String
) : Query<GetAggregatedStatValue.Data> {
    override fun name(): String = "GetAggregatedStatValue"

    /**
     * This fixed id is the only name the operation carries, because document() never returns query
     * text.
     */
    override fun id(): String = "b553b894-2ad8-40c7-9f55-0b18d65a03cb"

    /**
     * Every call throws IllegalStateException, so any path that needs the query text fails here.
     */
    override fun document(): String =
            throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun serializeVariables(writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters) {
        GetAggregatedStatValueVariablesAdapter.serializeVariables(writer, customScalarAdapters, this)
    }

    override fun adapter(): Adapter<Data> = GetAggregatedStatValueResponseAdapter.Data.obj()

    override fun rootField(): CompiledField = CompiledField.Builder(
        name = "data",
        type = QueryType.type()
    ).selections(GetAggregatedStatValueSelections.root())
            .build()

    override fun toString(): String = "GetAggregatedStatValue(statName=$statName)"

    companion object {}

    /**
     * stat is nullable, so a reply with no stat decodes to Data(stat = null), and callers must
     * check it before they read the fragment.
     */
    data class Data(
        val stat: Stat?
    ) : Query.Data {
        override fun toString(): String = "Data(stat=$stat)"
    }

    /**
     * Keeps the reply's __typename next to the fields shared through AggregatedStatValueFragment.
     */
    data class Stat(
        val __typename: String,
        val fragment: AggregatedStatValueFragment
    ) {
        override fun toString(): String = "Stat(__typename=${__typename}, fragment=$fragment)"
    }
}
