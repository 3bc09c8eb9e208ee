/*
 * Writes the variables of the synthetic test allocation mutation as a single "input" entry, whose
 * object body comes from the allocation input type's adapter.
 */
package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.AllocateSyntheticTestsMutation
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.SyntheticAllocationInput_InputAdapter

object AllocateSyntheticTestsVariablesAdapter {
    fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AllocateSyntheticTestsMutation) {
        writer.name("input")
        // obj() wraps the input adapter so the value is written as a JSON object under the name
        // just written.
        SyntheticAllocationInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
    }
}
