package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.PinotSectionEdgeByIdQuery
import com.netflix.nfgsdk.internal.graphql.data.fragment.SectionEdge
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.PinotSectionInput_InputAdapter

object PinotSectionEdgeByIdQueryVariablesAdapter {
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
    object Data : Adapter<PinotSectionEdgeByIdQuery.Data> {
        private val NAMES = listOf("pinotSectionEdgeById")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PinotSectionEdgeByIdQuery.Data {
            var edge: PinotSectionEdgeByIdQuery.PinotSectionEdgeById? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> edge = PinotSectionEdgeById.obj(true).nullable().fromJson(reader, customScalarAdapters)
                    else -> return PinotSectionEdgeByIdQuery.Data(edge)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PinotSectionEdgeByIdQuery.Data) {
            writer.name("pinotSectionEdgeById")
            PinotSectionEdgeById.obj(true).nullable().toJson(writer, customScalarAdapters, value.pinotSectionEdgeById)
        }
    }

    /** The edge: its __typename, then the SectionEdge fragment read over the same object. */
    object PinotSectionEdgeById : Adapter<PinotSectionEdgeByIdQuery.PinotSectionEdgeById> {
        private val NAMES = listOf("__typename")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PinotSectionEdgeByIdQuery.PinotSectionEdgeById {
            var typename: String? = null
            while (reader.selectName(NAMES) == 0) {
                typename = StringAdapter.fromJson(reader, customScalarAdapters)
            }
            checkNotNull(typename) { "__typename was not found" }
            reader.rewind()
            return PinotSectionEdgeByIdQuery.PinotSectionEdgeById(typename, SectionEdge.ResponseAdapter.fromJson(reader, customScalarAdapters))
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PinotSectionEdgeByIdQuery.PinotSectionEdgeById) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.name)
            SectionEdge.ResponseAdapter.toJson(writer, customScalarAdapters, value.proxy)
        }
    }
}
