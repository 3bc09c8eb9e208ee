/*
 * Writes the signup registration submit mutation's variables, a metric name, an input object and
 * an enabled flag, none of them nullable. Reads its response, a nullable result that pairs a
 * typename with the signup flow state.
 */
package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.NgpSignupRegistrationSubmitMutation
import com.netflix.nfgsdk.internal.graphql.data.fragment.SignupFlowState
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.NGPSignupRegistrationInputFields_InputAdapter

object NgpSignupRegistrationSubmitMutationVariablesAdapter {
    fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpSignupRegistrationSubmitMutation) {
        writer.name("metricName")
        StringAdapter.toJson(writer, customScalarAdapters, value.metricName)
        writer.name("input")
        NGPSignupRegistrationInputFields_InputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
        writer.name("enabled")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.enabled)
    }
}

object NgpSignupRegistrationSubmitMutationResponseAdapter {
    /** The result: its __typename, then the signup flow's new state read over the same object. */
    private val Submit = TypenameAdapter(SignupFlowState.ResponseAdapter, null, { t, f -> NgpSignupRegistrationSubmitMutation.NgpSignupRegistrationSubmit(t, f!!) }) {
        // The result model keeps the typename in name and the flow state in state, and that pair
        // is what gets written back.
        it.name to it.state
    }

    /**
     * obj(true) buffers the result object so the reader can be rewound over it; nullable() allows
     * a null result.
     */
    val Data = OneFieldAdapter("ngpSignupRegistrationSubmit", Submit.obj(true).nullable(), NgpSignupRegistrationSubmitMutation::Data) {
        it.ngpSignupRegistrationSubmit
    }
}
