/*
 * Converts the PinotSectionEdgeByIdQuery operation to and from JSON. The variables object writes
 * its six variables by name into an object that is already open. The response object reads the
 * data object's one nullable field through the shared OneFieldAdapter and TypenameAdapter. Each
 * edge is read as __typename, then rewound and read again as the SectionEdge fragment, which works
 * because obj(true) buffers the nested object.
 */
package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.PinotSectionEdgeByIdQuery
import com.netflix.nfgsdk.internal.graphql.data.fragment.SectionEdge
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.PinotSectionInput_InputAdapter

object PinotSectionEdgeByIdQueryVariablesAdapter {
    /**
     * Writes the variables in a fixed order and writes no braces. cursor and extra go through the
     * nullable string adapter, so a null is written as JSON null.
     */
    fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PinotSectionEdgeByIdQuery) {
        writer.name("version")
        IntAdapter.toJson(writer, customScalarAdapters, value.version)
        writer.name("cursor")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.cursor)
        writer.name("extra")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.extra)
        writer.name("sectionId")
        StringAdapter.toJson(writer, customScalarAdapters, value.sectionId)
        writer.name("primary")
        PinotSectionInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.primary)
        writer.name("secondary")
        PinotSectionInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.secondary)
    }
}

object PinotSectionEdgeByIdQueryResponseAdapter {
    /** The edge: its __typename, then the SectionEdge fragment read over the same object. */
    private val PinotSectionEdgeById = TypenameAdapter(SectionEdge.ResponseAdapter, null, { t, f -> PinotSectionEdgeByIdQuery.PinotSectionEdgeById(t, f!!) }) {
        // onType is null, so the fragment is always read and the f!! above never meets a null. For
        // writing, name becomes __typename and proxy the fragment.
        it.name to it.proxy
    }

    val Data = OneFieldAdapter("pinotSectionEdgeById", PinotSectionEdgeById.obj(true).nullable(), PinotSectionEdgeByIdQuery::Data) {
        it.pinotSectionEdgeById
    }
}
