/*
 * Defines a mutation without variables whose response holds the registration configuration.
 * Reading the response and describing its selections are handed to the matching ResponseAdapter
 * and Selections objects. Configuration is also the type of
 * NgpAccountUpgradeMutation.Data.ngpAccountUpgrade, so changing its fields changes both results.
 */
package com.netflix.nfgsdk.internal.graphql.data

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.adapter.NgpRegistrationConfigurationMutationResponseAdapter
import com.netflix.nfgsdk.internal.graphql.data.fragment.SignupFlowState
import com.netflix.nfgsdk.internal.graphql.data.selections.NgpRegistrationConfigurationMutationSelections
import com.netflix.nfgsdk.internal.graphql.data.type.MutationType
import com.netflix.nfgsdk.internal.graphql.data.type.NGP_GameTrialStatus

/**
 * Starts a signup flow and returns the registration configuration: the game trial status and the
 * flow's first state. It takes no variables.
 */
class NgpRegistrationConfigurationMutation : Mutation<NgpRegistrationConfigurationMutation.Data> {
    /**
     * Sent by GraphQLClient as the operation-id header.
     */
    override fun id(): String = "5b2d8a4e-93c1-4e0f-8f6a-1d7c2e9b4a10"

    /**
     * error() throws on any call.
     */
    override fun document(): String =
        error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun name(): String = "NgpRegistrationConfiguration"

    /**
     * Nothing is written, so the variables object stays empty.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        // no variable
    }

    override fun adapter(): Adapter<Data> = NgpRegistrationConfigurationMutationResponseAdapter.Data.obj()

    /**
     * The root is typed as MutationType.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = MutationType.type)
            .selections(NgpRegistrationConfigurationMutationSelections.root)
            .build()

    /**
     * null when the response has no registration configuration.
     */
    data class Data(
        val ngpRegistrationConfiguration: Configuration?,
    ) : Mutation.Data

    /** Shared by the registration and the account upgrade configuration. */
    data class Configuration(
        val __typename: String,
        val gameTrialStatus: NGP_GameTrialStatus,
        val signupFlowState: SignupFlowState?,
    )
}
