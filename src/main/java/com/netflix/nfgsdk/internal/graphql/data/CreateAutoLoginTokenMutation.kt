/*
 * Defines a mutation with one input variable whose result is a single nullable string field,
 * createAutoLoginToken. serializeVariables writes input through its input adapter. adapter reads
 * the field into Data.token, and rootField describes it with its input argument bound to the
 * variable. Both use RESPONSE_NAME, so the field name is set in one place. document() throws, so
 * only the id, name and variables describe this operation.
 */
package com.netflix.nfgsdk.internal.graphql.data

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.adapter.OneFieldAdapter
import com.netflix.nfgsdk.internal.graphql.data.type.AutoLoginTokenInput
import com.netflix.nfgsdk.internal.graphql.data.type.MutationType
import com.netflix.nfgsdk.internal.graphql.data.type.StringScalarType
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.AutoLoginTokenInput_InputAdapter

/**
 * Asks the server for a one-time token that signs the current profile in on another surface
 * (e.g. a web view). The token may be null when the server has none to give.
 */
data class CreateAutoLoginTokenMutation(
    val input: AutoLoginTokenInput,
) : Mutation<CreateAutoLoginTokenMutation.Data> {
    /**
     * Sent by GraphQLClient as the operation-id header.
     */
    override fun id(): String = "6f4a2c18-7d3e-4b9a-a5c2-e81f0d7b3c44"

    /**
     * error() throws IllegalStateException on any call.
     */
    override fun document(): String =
        error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun name(): String = "CreateAutoLoginToken"

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("input")
        // obj() makes the input adapter write the value as a nested JSON object under "input".
        AutoLoginTokenInput_InputAdapter.obj().toJson(writer, customScalarAdapters, input)
    }

    /**
     * Arguments: the response field name, NullableStringAdapter for its value, ::Data to build the
     * result, and { it.token } to read the value back.
     */
    override fun adapter(): Adapter<Data> = OneFieldAdapter(RESPONSE_NAME, NullableStringAdapter, ::Data) { it.token }.obj()

    /**
     * A single String scalar selection under "data", with its input argument taken from the
     * variable named input.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = MutationType.type)
            .selections(
                listOf(
                    CompiledField.Builder(RESPONSE_NAME, StringScalarType.type())
                        .arguments(listOf(CompiledArgument.Builder("input", CompiledVariable("input")).build()))
                        .build()
                )
            )
            .build()

    /**
     * token is null when the server returns no token.
     */
    data class Data(
        val token: String?,
    ) : Mutation.Data

    companion object {
        private const val RESPONSE_NAME = "createAutoLoginToken"
    }
}
