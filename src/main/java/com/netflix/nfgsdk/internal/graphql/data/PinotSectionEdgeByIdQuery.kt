/*
 * Describes a GraphQL query that fetches one section edge by id, taking an optional cursor and two
 * PinotSectionInput values as inputs. Apollo writes those inputs through serializeVariables and
 * decodes the reply through adapter() into Data, whose optional pinotSectionEdgeById wraps a name
 * and a SectionEdge fragment. rootField() supplies the selection tree under the query type. Two
 * fixed properties, version and extra, join the constructor fields in equals, hashCode and
 * toString.
 */
package com.netflix.nfgsdk.internal.graphql.data

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.adapter.PinotSectionEdgeByIdQueryResponseAdapter
import com.netflix.nfgsdk.internal.graphql.data.adapter.PinotSectionEdgeByIdQueryVariablesAdapter
import com.netflix.nfgsdk.internal.graphql.data.fragment.SectionEdge
import com.netflix.nfgsdk.internal.graphql.data.selections.PinotSectionEdgeByIdQuerySelections
import com.netflix.nfgsdk.internal.graphql.data.type.PinotSectionInput
import com.netflix.nfgsdk.internal.graphql.data.type.QueryType

class PinotSectionEdgeByIdQuery(
    val cursor: String?,
    val sectionId: String,
    val primary: PinotSectionInput,
    val secondary: PinotSectionInput,
) : Query<PinotSectionEdgeByIdQuery.Data> {
    /**
     * Fixed at 10 for every instance, so it never tells two queries apart in equals but still
     * seeds hashCode.
     */
    val version: Int = 10
    val extra: String? = null

    data class Data(
        val pinotSectionEdgeById: PinotSectionEdgeById?,
    ) : Query.Data {
        override fun toString(): String = "Data(pinotSectionEdgeById=$pinotSectionEdgeById)"
    }

    data class PinotSectionEdgeById(
        val name: String,
        val proxy: SectionEdge,
    ) {
        override fun toString(): String = "PinotSectionEdgeById(name=$name, proxy=$proxy)"
    }

    override fun document(): String =
        error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun name(): String = "PinotSectionEdgeById"

    override fun id(): String = "894ba433-dee7-4397-9890-9eaced0a88f2"

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
    ) {
        PinotSectionEdgeByIdQueryVariablesAdapter.serializeVariables(writer, customScalarAdapters, this)
    }

    override fun adapter(): Adapter<Data> = PinotSectionEdgeByIdQueryResponseAdapter.Data.obj()

    override fun rootField(): CompiledField =
        CompiledField.Builder(
            name = "data",
            type = QueryType.type,
        )
            .selections(selections = PinotSectionEdgeByIdQuerySelections.root)
            .build()

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PinotSectionEdgeByIdQuery) {
            return false
        }
        // Compares all six properties, matching hashCode field for field; cursor and extra may
        // both be null, and two nulls count as equal.
        if (version != other.version) {
            return false
        }
        if (cursor != other.cursor) {
            return false
        }
        if (extra != other.extra) {
            return false
        }
        if (sectionId != other.sectionId) {
            return false
        }
        if (primary != other.primary) {
            return false
        }
        if (secondary != other.secondary) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Worked example: version 10 gives 10, a null cursor gives 10*31+0 = 310, and the
        // always-null extra gives 310*31+0 = 9610. Then sectionId, primary and secondary are each
        // added after another *31, with Int overflow wrapping silently.
        var result = version.hashCode()
        result = result * 31 + (cursor?.hashCode() ?: 0)
        result = result * 31 + (extra?.hashCode() ?: 0)
        result = result * 31 + sectionId.hashCode()
        result = result * 31 + primary.hashCode()
        result = result * 31 + secondary.hashCode()
        return result
    }

    override fun toString(): String =
        "PinotSectionEdgeByIdQuery(version=$version, cursor=$cursor, extra=$extra, sectionId=$sectionId, primary=$primary, secondary=$secondary)"

    companion object
}
