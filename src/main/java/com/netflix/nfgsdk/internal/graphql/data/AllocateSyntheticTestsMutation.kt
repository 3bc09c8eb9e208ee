/*
 * Describes a GraphQL mutation that sends one SyntheticAllocationInput and reads back an optional
 * list of integer pairs. Variables are written by a separate variables adapter, the reply is
 * parsed by a response adapter wrapped with obj(), and rootField ties the selection set to the
 * mutation root type. The class holds no state beyond the immutable input. Since document()
 * throws, only id() and name() identify the operation.
 */
package com.netflix.nfgsdk.internal.graphql.data

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.type.MutationType
import com.netflix.nfgsdk.internal.graphql.data.type.SyntheticAllocationInput

data class AllocateSyntheticTestsMutation(
    val input: SyntheticAllocationInput,
) : Mutation<AllocateSyntheticTestsMutation.Response> {

    /**
     * Fixed id. It is the only form of the operation text this class can give, because document()
     * below throws.
     */
    override fun id(): String = "84716bd5-32f8-428a-a890-50015fcbd92b"

    /**
     * error() throws IllegalStateException, so any path that asks for the document text fails at
     * runtime.
     */
    override fun document(): String =
        error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun name(): String = "AllocateSyntheticTests"

    /**
     * Passes the whole operation to the adapter, which reads input from it and writes it using the
     * given custom scalar adapters.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) =
        com.netflix.nfgsdk.internal.graphql.data.adapter.AllocateSyntheticTestsVariablesAdapter.serializeVariables(writer, customScalarAdapters, this)

    override fun adapter(): Adapter<Response> =
        com.netflix.nfgsdk.internal.graphql.data.adapter.AllocateSyntheticTestsResponseAdapter.Response.obj()

    /**
     * The root is named data and typed as the mutation root, matching the top-level key of a
     * GraphQL response.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = MutationType.type())
            .selections(com.netflix.nfgsdk.internal.graphql.data.selections.AllocateSyntheticTestsSelections.rootSelections())
            .build()

    override fun toString(): String = "AllocateSyntheticTestsMutation(input=$input)"

    /**
     * The list may be null.
     */
    data class Response(
        val allocations: List<Allocation>?,
    ) : Mutation.Data {
        override fun toString(): String = "Response(allocations=$allocations)"
    }

    /**
     * Both fields are non-null Ints, so an entry lacking either value cannot be represented here.
     */
    data class Allocation(
        val first: Int,
        val second: Int,
    ) {
        override fun toString(): String = "Allocation(first=$first, second=$second)"
    }

    companion object Inputs
}
