package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.NgpAccountUpgradeMutation
import com.netflix.nfgsdk.internal.graphql.data.NgpRegistrationConfigurationMutation

object NgpAccountUpgradeMutationResponseAdapter {
    object Data : Adapter<NgpAccountUpgradeMutation.Data> {
        private val RESPONSE_NAMES = listOf("ngpAccountUpgrade")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpAccountUpgradeMutation.Data {
            var configuration: NgpRegistrationConfigurationMutation.Configuration? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> configuration = NgpRegistrationConfigurationMutationResponseAdapter.Configuration.obj().nullable()
                        .fromJson(reader, customScalarAdapters)
                    else -> return NgpAccountUpgradeMutation.Data(configuration)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpAccountUpgradeMutation.Data) {
            writer.name("ngpAccountUpgrade")
            NgpRegistrationConfigurationMutationResponseAdapter.Configuration.obj().nullable()
                .toJson(writer, customScalarAdapters, value.ngpAccountUpgrade)
        }
    }
}
