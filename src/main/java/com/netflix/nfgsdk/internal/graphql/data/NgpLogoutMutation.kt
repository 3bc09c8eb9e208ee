/*
 * Describes a GraphQL mutation that takes no variables and decodes its response into a nested Data
 * tree: Data holds an optional NgpLogout, which holds a name plus an optional result and an
 * optional info. The Apollo runtime drives it: serializeVariables writes the empty variables,
 * adapter() turns the response JSON into Data, and rootField() supplies the selection tree under
 * the mutation type for cache normalization.
 */
package com.netflix.nfgsdk.internal.graphql.data

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.adapter.NgpLogoutMutationResponseAdapter
import com.netflix.nfgsdk.internal.graphql.data.selections.NgpLogoutMutationSelections
import com.netflix.nfgsdk.internal.graphql.data.type.MutationType

class NgpLogoutMutation : Mutation<NgpLogoutMutation.Data> {
    /**
     * ngpLogout is null whenever the response carries no value for that field, so callers must
     * check it before reading result or info.
     */
    data class Data(
        val ngpLogout: NgpLogout?,
    ) : Mutation.Data {
        override fun toString(): String = "Data(ngpLogout=$ngpLogout)"
    }

    data class NgpLogout(
        val name: String,
        val result: LogoutResult?,
        val info: LogoutInfo?,
    ) {
        override fun toString(): String = "NgpLogout(name=$name, result=$result, info=$info)"
    }

    data class LogoutInfo(
        val label: String,
        val metric: String,
    ) {
        override fun toString(): String = "LogoutInfo(label=$label, metric=$metric)"
    }

    data class LogoutResult(
        val name: String,
        val metric: String,
    ) {
        override fun toString(): String = "LogoutResult(name=$name, metric=$metric)"
    }

    /**
     * Always throws IllegalStateException because the operation text is not embedded, so requests
     * must rely on name() and id() instead.
     */
    override fun document(): String =
        error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun name(): String = "NgpLogout"

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
    ) { }

    override fun adapter(): Adapter<Data> = NgpLogoutMutationResponseAdapter.Data.obj()

    override fun rootField(): CompiledField =
        CompiledField.Builder(
            name = "data",
            type = MutationType.type,
        )
            .selections(selections = NgpLogoutMutationSelections.root)
            .build()

    override fun id(): String = "3d493d0f-c6d1-40c7-bff9-64f5c96dcb8a"

    companion object
}
