/*
 * Defines a query without variables whose response holds the login configuration and the supported
 * countries. Reading the response and describing its selections are handed to the matching
 * ResponseAdapter and Selections objects. The nested data classes carry the result.
 */
package com.netflix.nfgsdk.internal.graphql.data

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.adapter.NgpLoginConfigurationQueryResponseAdapter
import com.netflix.nfgsdk.internal.graphql.data.selections.NgpLoginConfigurationQuerySelections
import com.netflix.nfgsdk.internal.graphql.data.type.NGP_GameTrialStatus
import com.netflix.nfgsdk.internal.graphql.data.type.QueryType

/**
 * Asks for the login screen's configuration: the game trial status, the signup flow's API version
 * and the countries signup is offered in. It takes no variables.
 */
class NgpLoginConfigurationQuery : Query<NgpLoginConfigurationQuery.Data> {
    /**
     * Sent by GraphQLClient as the operation-id header.
     */
    override fun id(): String = "0c7e6f0e-2b1a-4f53-9d0a-6a1e4c3b8d21"

    /**
     * error() throws on any call.
     */
    override fun document(): String =
        error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun name(): String = "NgpLoginConfiguration"

    /**
     * Nothing is written, so the variables object stays empty.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        // no variable
    }

    override fun adapter(): Adapter<Data> = NgpLoginConfigurationQueryResponseAdapter.Data.obj()

    /**
     * The root is typed as QueryType, whereas the mutations here use MutationType.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = QueryType.type)
            .selections(NgpLoginConfigurationQuerySelections.root)
            .build()

    /**
     * Both top-level fields are nullable, and a null supportedCountries is distinct from an empty
     * list.
     */
    data class Data(
        val ngpLoginConfiguration: NgpLoginConfiguration?,
        val supportedCountries: List<Country>?,
    ) : Query.Data

    /**
     * __typename and gameTrialStatus are non-null, while signupFlow may be null.
     */
    data class NgpLoginConfiguration(
        val __typename: String,
        val gameTrialStatus: NGP_GameTrialStatus,
        val signupFlow: SignupFlow?,
    )

    data class SignupFlow(
        val apiVersion: String?,
    )

    /**
     * code and name are always present for each country.
     */
    data class Country(
        val code: String,
        val name: String,
    )
}
