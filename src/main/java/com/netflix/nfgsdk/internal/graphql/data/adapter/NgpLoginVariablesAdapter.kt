/*
 * Writes the login mutation's three variables, each as an object produced by its input type's
 * adapter; only metricsInput may be null.
 */
package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.NgpLoginMutation
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.MetricsInputAdapter
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.PreferredLanguage_InputAdapter
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.SetInput_InputAdapter

object NgpLoginVariablesAdapter {
    fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpLoginMutation) {
        writer.name("setInput")
        SetInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.setInput)
        writer.name("metricsInput")
        // nullable() writes a null metricsInput as an explicit JSON null, while setInput and
        // preferredLanguage are always written as objects.
        MetricsInputAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.metricsInput)
        writer.name("preferredLanguage")
        PreferredLanguage_InputAdapter.obj().toJson(writer, customScalarAdapters, value.preferredLanguage)
    }
}
