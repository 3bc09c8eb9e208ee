/*
 * Describes a GraphQL mutation that submits signup registration fields and reads back the
 * resulting flow state. serializeVariables hands the constructor's metricName and input to the
 * generated variables adapter. The response is decoded through adapter() into Data, whose optional
 * ngpSignupRegistrationSubmit carries a name and a SignupFlowState fragment. equals, hashCode and
 * toString are written by hand because this is a plain class, not a data class, so operation
 * instances still compare by value.
 */
package com.netflix.nfgsdk.internal.graphql.data

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.adapter.NgpSignupRegistrationSubmitMutationResponseAdapter
import com.netflix.nfgsdk.internal.graphql.data.adapter.NgpSignupRegistrationSubmitMutationVariablesAdapter
import com.netflix.nfgsdk.internal.graphql.data.fragment.SignupFlowState
import com.netflix.nfgsdk.internal.graphql.data.selections.NgpSignupRegistrationSubmitMutationSelections
import com.netflix.nfgsdk.internal.graphql.data.type.MutationType
import com.netflix.nfgsdk.internal.graphql.data.type.NGPSignupRegistrationInputFields

class NgpSignupRegistrationSubmitMutation(
    val metricName: String,
    val input: NGPSignupRegistrationInputFields,
    @Suppress("UNUSED_PARAMETER") enabled: Boolean,
) : Mutation<NgpSignupRegistrationSubmitMutation.Data> {
    // Always true; the constructor argument is ignored.
    val enabled: Boolean = true

    data class Data(
        val ngpSignupRegistrationSubmit: NgpSignupRegistrationSubmit?,
    ) : Mutation.Data {
        override fun toString(): String = "Data(ngpSignupRegistrationSubmit=$ngpSignupRegistrationSubmit)"
    }

    data class NgpSignupRegistrationSubmit(
        val name: String,
        val state: SignupFlowState,
    ) {
        override fun toString(): String = "NgpSignupRegistrationSubmit(name=$name, state=$state)"
    }

    override fun document(): String =
        error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun name(): String = "NgpSignupRegistrationSubmit"

    override fun id(): String = "189cf0b0-fd61-484b-9edb-9401fc4e9f55"

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
    ) {
        // Passes this instance to the generated variables adapter, which owns the JSON layout of
        // the variables; this method adds nothing of its own.
        NgpSignupRegistrationSubmitMutationVariablesAdapter.serializeVariables(writer, customScalarAdapters, this)
    }

    override fun adapter(): Adapter<Data> = NgpSignupRegistrationSubmitMutationResponseAdapter.Data.obj()

    override fun rootField(): CompiledField =
        CompiledField.Builder(
            name = "data",
            type = MutationType.type,
        )
            .selections(selections = NgpSignupRegistrationSubmitMutationSelections.root)
            .build()

    /**
     * Value equality over metricName, input and enabled, in that order; the identity check returns
     * early for the same instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is NgpSignupRegistrationSubmitMutation) {
            return false
        }
        if (metricName != other.metricName) {
            return false
        }
        if (input != other.input) {
            return false
        }
        return enabled == other.enabled
    }

    /**
     * Mixes the same three fields as equals with the usual multiply-by-31 scheme, so equal
     * instances hash equally. On the JVM true hashes to 1231, so with enabled always true the last
     * term is a constant +1231, and Int overflow simply wraps.
     */
    override fun hashCode(): Int =
        (metricName.hashCode() * 31 + input.hashCode()) * 31 + enabled.hashCode()

    override fun toString(): String =
        "NgpSignupRegistrationSubmitMutation(metricName=$metricName, input=$input, enabled=$enabled)"

    companion object
}
