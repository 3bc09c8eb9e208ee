/*
 * Maps a signup flow's state fields to SignupFlowState and back. The companion's selections list
 * flowStateToken as non-null and mode as nullable. The registration, login and signup-submit
 * selection sets add these after __typename, and ResponseAdapter reads and writes the same two
 * names. A response without flowStateToken cannot be decoded.
 */
package com.netflix.nfgsdk.internal.graphql.data.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Fragment
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.notNull
import com.netflix.nfgsdk.internal.graphql.data.type.StringScalarType

/**
 * Where a server-driven signup flow stands: the token that continues it and the mode (screen) it
 * is in, named by the mode's __typename.
 */
data class SignupFlowState(
    val flowStateToken: String,
    val mode: String?,
) : Fragment.Data {
    companion object {
        /**
         * Several selection sets share this list, so a field added here is requested by each of
         * them, and ResponseAdapter then needs a matching name and when branch.
         */
        @JvmField
        val selections: List<CompiledSelection> = listOf(
            CompiledField.Builder("flowStateToken", StringScalarType.type().notNull()).build(),
            CompiledField.Builder("mode", StringScalarType.type()).build(),
        )
    }

    /** Reads and writes the fragment's fields inside the enclosing object. */
    object ResponseAdapter : Adapter<SignupFlowState> {
        /**
         * Index 0 is flowStateToken and index 1 is mode, matching the when branches in fromJson.
         */
        private val RESPONSE_NAMES = listOf("flowStateToken", "mode")

        /**
         * Ends when selectName reports no further listed name. A missing token fails in
         * checkNotNull with IllegalStateException "flowStateToken was not found", while a missing
         * mode stays null.
         */
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SignupFlowState {
            var token: String? = null
            var mode: String? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> token = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> mode = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    else -> return SignupFlowState(checkNotNull(token) { "flowStateToken was not found" }, mode)
                }
            }
        }

        /**
         * mode is written even when it is null, as JSON null.
         */
        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SignupFlowState) {
            writer.name("flowStateToken")
            StringAdapter.toJson(writer, customScalarAdapters, value.flowStateToken)
            writer.name("mode")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.mode)
        }
    }
}
