/*
 * Describes a GraphQL mutation that submits a batch of StatInput values and reads back a list of
 * Metric entries, in the form the Apollo runtime runs. serializeVariables hands the whole metrics
 * list to the variables adapter, and Apollo sends the operation under the fixed id. It then
 * decodes the reply with the Data adapter, following the selection tree that rootField builds on
 * the mutation root type.
 */
package com.netflix.nfgsdk.internal.graphql.data

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.adapter.SubmitStatsBatchResponseAdapter
import com.netflix.nfgsdk.internal.graphql.data.adapter.SubmitStatsBatchVariablesAdapter
import com.netflix.nfgsdk.internal.graphql.data.fragment.SubmittedStatFragment
import com.netflix.nfgsdk.internal.graphql.data.selections.SubmitStatsBatchSelections
import com.netflix.nfgsdk.internal.graphql.data.type.MutationType
import com.netflix.nfgsdk.internal.graphql.data.type.StatInput

/**
 * No size or emptiness check is made here before the list reaches the variables adapter.
 */
data class SubmitStatsBatch(
    val metrics: List<StatInput>
) : Mutation<SubmitStatsBatch.Data> {
    override fun name(): String = "SubmitStatsBatch"

    override fun id(): String = "e976777c-4dde-423f-86da-b191d924683f"

    /**
     * Every call throws IllegalStateException, so the fixed id from id() is the only way to name
     * the operation.
     */
    override fun document(): String =
            throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun serializeVariables(writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters) {
        SubmitStatsBatchVariablesAdapter.serializeVariables(writer, customScalarAdapters, this)
    }

    override fun adapter(): Adapter<Data> = SubmitStatsBatchResponseAdapter.Data.obj()

    override fun rootField(): CompiledField = CompiledField.Builder(
        name = "data",
        type = MutationType.type()
    ).selections(SubmitStatsBatchSelections.root())
            .build()

    override fun toString(): String = "isCharging(getMetric=$metrics)"

    companion object {}

    /**
     * Unlike the stat and payload fields in the other two operations, metrics is non-null, so Data
     * always holds a list, which may be empty.
     */
    data class Data(
        val metrics: List<Metric>
    ) : Mutation.Data {
        override fun toString(): String = "Data(metrics=$metrics)"
    }

    /**
     * Pairs each entry's __typename with its fields from SubmittedStatFragment.
     */
    data class Metric(
        val __typename: String,
        val fragment: SubmittedStatFragment
    ) {
        override fun toString(): String = "Metric(__typename=${__typename}, fragment=$fragment)"
    }
}
