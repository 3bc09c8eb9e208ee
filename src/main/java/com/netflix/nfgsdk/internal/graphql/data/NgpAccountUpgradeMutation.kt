package com.netflix.nfgsdk.internal.graphql.data

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.adapter.NgpAccountUpgradeMutationResponseAdapter
import com.netflix.nfgsdk.internal.graphql.data.selections.NgpAccountUpgradeMutationSelections
import com.netflix.nfgsdk.internal.graphql.data.type.MutationType

/**
 * Starts the flow that upgrades a guest or former member to a membership and returns its
 * configuration, in the same shape as the registration configuration. It takes no variables.
 */
class NgpAccountUpgradeMutation : Mutation<NgpAccountUpgradeMutation.Data> {
    override fun id(): String = "a9f1c3d7-6e2b-4c85-b0d4-3f8e7a2c5b96"

    override fun document(): String =
        error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun name(): String = "NgpAccountUpgrade"

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        // no variable
    }

    override fun adapter(): Adapter<Data> = NgpAccountUpgradeMutationResponseAdapter.Data.obj()

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = MutationType.type)
            .selections(NgpAccountUpgradeMutationSelections.root)
            .build()

    data class Data(
        val ngpAccountUpgrade: NgpRegistrationConfigurationMutation.Configuration?,
    ) : Mutation.Data
}
