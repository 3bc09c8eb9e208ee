/*
 * Reads and writes the registration configuration mutation's response. Data holds one nullable
 * field, parsed by Configuration. Configuration reads a required __typename and game trial status
 * plus an optional SignupFlowState object. The account upgrade response reuses Configuration, so
 * any change to its keys changes both responses.
 */
package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.NgpRegistrationConfigurationMutation
import com.netflix.nfgsdk.internal.graphql.data.fragment.SignupFlowState
import com.netflix.nfgsdk.internal.graphql.data.type.NGP_GameTrialStatus
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.NGP_GameTrialStatusAdapter

object NgpRegistrationConfigurationMutationResponseAdapter {
    /**
     * Data uses Configuration before it is declared; this works because Configuration is a nested
     * object, initialized on first access.
     */
    val Data = OneFieldAdapter("ngpRegistrationConfiguration", Configuration.obj().nullable(), NgpRegistrationConfigurationMutation::Data) {
        it.ngpRegistrationConfiguration
    }

    /** Also reads the account upgrade configuration, which has the same shape. */
    object Configuration : Adapter<NgpRegistrationConfigurationMutation.Configuration> {
        /**
         * The when branches depend on these positions: 0 is the typename, 1 the status and 2 the
         * state.
         */
        private val RESPONSE_NAMES = listOf("__typename", "gameTrialStatus", "signupFlowState")

        /**
         * A missing __typename or gameTrialStatus makes its !! throw once the object ends; a
         * missing or null signupFlowState stays null.
         */
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpRegistrationConfigurationMutation.Configuration {
            var typename: String? = null
            var status: NGP_GameTrialStatus? = null
            var state: SignupFlowState? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> status = NGP_GameTrialStatusAdapter.fromJson(reader, customScalarAdapters)
                    // The state is read as a plain, unbuffered object in one pass.
                    2 -> state = SignupFlowState.ResponseAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                    else -> return NgpRegistrationConfigurationMutation.Configuration(typename!!, status!!, state)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpRegistrationConfigurationMutation.Configuration) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
            writer.name("gameTrialStatus")
            NGP_GameTrialStatusAdapter.toJson(writer, customScalarAdapters, value.gameTrialStatus)
            writer.name("signupFlowState")
            // Written with the same nullable object adapter, so a null state becomes JSON null.
            SignupFlowState.ResponseAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.signupFlowState)
        }
    }
}
