/*
 * Reads and writes the login configuration query's response: a nullable configuration and a
 * nullable list of supported countries. Each nested object has a hand-written adapter that loops
 * over selectName, keeps the last value seen for each known key, and builds the model once the
 * object runs out of known keys. Required fields are checked with !! at that point, so a missing
 * one throws. toJson writes every key in RESPONSE_NAMES order, including explicit nulls for the
 * optional ones.
 */
package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.NgpLoginConfigurationQuery
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.NGP_GameTrialStatusAdapter

object NgpLoginConfigurationQueryResponseAdapter {
    object Data : Adapter<NgpLoginConfigurationQuery.Data> {
        /**
         * Positions in RESPONSE_NAMES match the when branches below, so reordering the list
         * without reordering the branches would put values into the wrong fields.
         */
        private val RESPONSE_NAMES = listOf("ngpLoginConfiguration", "supportedCountries")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpLoginConfigurationQuery.Data {
            var configuration: NgpLoginConfigurationQuery.NgpLoginConfiguration? = null
            var countries: List<NgpLoginConfigurationQuery.Country>? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // The configuration is read in a single pass, so plain obj() without buffering
                    // is enough.
                    0 -> configuration = NgpLoginConfiguration.obj().nullable().fromJson(reader, customScalarAdapters)
                    // A null list leaves countries null, and an empty JSON array gives an empty
                    // list.
                    1 -> countries = Country.obj().list().nullable().fromJson(reader, customScalarAdapters)
                    else -> return NgpLoginConfigurationQuery.Data(configuration, countries)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpLoginConfigurationQuery.Data) {
            writer.name("ngpLoginConfiguration")
            // Written through the same nullable object adapter used for reading, so a null
            // configuration becomes JSON null.
            NgpLoginConfiguration.obj().nullable().toJson(writer, customScalarAdapters, value.ngpLoginConfiguration)
            writer.name("supportedCountries")
            Country.obj().list().nullable().toJson(writer, customScalarAdapters, value.supportedCountries)
        }
    }

    object NgpLoginConfiguration : Adapter<NgpLoginConfigurationQuery.NgpLoginConfiguration> {
        private val RESPONSE_NAMES = listOf("__typename", "gameTrialStatus", "signupFlow")

        /**
         * For example, an object holding only __typename and signupFlow ends with status still
         * null, and status!! then throws a NullPointerException.
         */
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpLoginConfigurationQuery.NgpLoginConfiguration {
            var typename: String? = null
            // The type is written fully qualified because the import list only brings in its
            // adapter.
            var status: com.netflix.nfgsdk.internal.graphql.data.type.NGP_GameTrialStatus? = null
            var flow: NgpLoginConfigurationQuery.SignupFlow? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                    // gameTrialStatus has no nullable() wrapper and is also required by status!!.
                    1 -> status = NGP_GameTrialStatusAdapter.fromJson(reader, customScalarAdapters)
                    // signupFlow may be absent or null and then stays null.
                    2 -> flow = SignupFlow.obj().nullable().fromJson(reader, customScalarAdapters)
                    else -> return NgpLoginConfigurationQuery.NgpLoginConfiguration(typename!!, status!!, flow)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpLoginConfigurationQuery.NgpLoginConfiguration) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
            writer.name("gameTrialStatus")
            NGP_GameTrialStatusAdapter.toJson(writer, customScalarAdapters, value.gameTrialStatus)
            writer.name("signupFlow")
            // A null signupFlow is written as JSON null rather than being left out.
            SignupFlow.obj().nullable().toJson(writer, customScalarAdapters, value.signupFlow)
        }
    }

    /**
     * The signup flow is an object with one nullable string field named apiVersion.
     */
    private val SignupFlow = OneFieldAdapter("apiVersion", NullableStringAdapter, NgpLoginConfigurationQuery::SignupFlow) { it.apiVersion }

    object Country : Adapter<NgpLoginConfigurationQuery.Country> {
        private val RESPONSE_NAMES = listOf("code", "name")

        /**
         * Both code and name are required, so a country missing either makes its !! throw.
         */
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpLoginConfigurationQuery.Country {
            var code: String? = null
            var name: String? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> code = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> return NgpLoginConfigurationQuery.Country(code!!, name!!)
                }
            }
        }

        /**
         * Writes code then name, matching RESPONSE_NAMES order.
         */
        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpLoginConfigurationQuery.Country) {
            writer.name("code")
            StringAdapter.toJson(writer, customScalarAdapters, value.code)
            writer.name("name")
            StringAdapter.toJson(writer, customScalarAdapters, value.name)
        }
    }
}
