package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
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
    object Data : Adapter<NgpSignupRegistrationSubmitMutation.Data> {
        private val NAMES = listOf("ngpSignupRegistrationSubmit")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpSignupRegistrationSubmitMutation.Data {
            var submit: NgpSignupRegistrationSubmitMutation.NgpSignupRegistrationSubmit? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> submit = Submit.obj(true).nullable().fromJson(reader, customScalarAdapters)
                    else -> return NgpSignupRegistrationSubmitMutation.Data(submit)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpSignupRegistrationSubmitMutation.Data) {
            writer.name("ngpSignupRegistrationSubmit")
            Submit.obj(true).nullable().toJson(writer, customScalarAdapters, value.ngpSignupRegistrationSubmit)
        }
    }

    /** The result: its __typename, then the signup flow's new state read over the same object. */
    object Submit : Adapter<NgpSignupRegistrationSubmitMutation.NgpSignupRegistrationSubmit> {
        private val NAMES = listOf("__typename")

        override fun fromJson(
            reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters,
        ): NgpSignupRegistrationSubmitMutation.NgpSignupRegistrationSubmit {
            var typename: String? = null
            while (reader.selectName(NAMES) == 0) {
                typename = StringAdapter.fromJson(reader, customScalarAdapters)
            }
            checkNotNull(typename) { "__typename was not found" }
            reader.rewind()
            return NgpSignupRegistrationSubmitMutation.NgpSignupRegistrationSubmit(
                typename,
                SignupFlowState.ResponseAdapter.fromJson(reader, customScalarAdapters),
            )
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: NgpSignupRegistrationSubmitMutation.NgpSignupRegistrationSubmit,
        ) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.name)
            SignupFlowState.ResponseAdapter.toJson(writer, customScalarAdapters, value.state)
        }
    }
}
