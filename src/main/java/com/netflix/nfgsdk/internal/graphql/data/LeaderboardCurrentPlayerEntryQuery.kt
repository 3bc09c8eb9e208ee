/*
 * Describes a GraphQL query that fetches the leaderboard entry for one player, identified by
 * playerId. The result nests Response, Edge, Node and Item, and every level can be null except the
 * cursor and ids. The entry's own fields arrive only through CurrentPlayerEntryFragment on Item.
 * Writing variables, parsing the response and building selections are all delegated to separate
 * adapter and selection objects, and document() throws, so the operation is known by id() and
 * name().
 */
package com.netflix.nfgsdk.internal.graphql.data

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.fragment.CurrentPlayerEntryFragment
import com.netflix.nfgsdk.internal.graphql.data.type.QueryType

data class LeaderboardCurrentPlayerEntryQuery(
    val playerId: String,
) : Query<LeaderboardCurrentPlayerEntryQuery.Response> {

    override fun id(): String = "2bc3320c-aac0-4386-8fdf-5bf78ec7c90f"

    override fun document(): String =
        error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun name(): String = "LeaderboardCurrentPlayerEntry"

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) =
        com.netflix.nfgsdk.internal.graphql.data.adapter.LeaderboardCurrentPlayerEntryVariablesAdapter.serializeVariables(writer, customScalarAdapters, this)

    /**
     * obj() wraps the generated Response adapter so that it reads Response as a JSON object.
     */
    override fun adapter(): Adapter<Response> =
        com.netflix.nfgsdk.internal.graphql.data.adapter.LeaderboardCurrentPlayerEntryResponseAdapter.Response.obj()

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = QueryType.type())
            .selections(com.netflix.nfgsdk.internal.graphql.data.selections.LeaderboardCurrentPlayerEntrySelections.rootSelections())
            .build()

    override fun toString(): String = "LeaderboardCurrentPlayerEntryQuery(playerId=$playerId)"

    /**
     * edge may be null, so callers must check it before reading cursor or node.
     */
    data class Response(
        val edge: Edge?,
    ) : Query.Data {
        override fun toString(): String = "Response(edge=$edge)"
    }

    /**
     * cursor is always present once an Edge exists, while node may still be null.
     */
    data class Edge(
        val cursor: String,
        val node: Node?,
    ) {
        override fun toString(): String = "Edge(cursor=$cursor, node=$node)"
    }

    data class Node(
        val id: String,
        val item: Item?,
    ) {
        override fun toString(): String = "Node(id=$id, item=$item)"
    }

    /**
     * typename holds the item's GraphQL __typename. fragment is null when that type does not meet
     * the fragment's type condition, so it must be checked before use.
     */
    data class Item(
        val typename: String,
        val fragment: CurrentPlayerEntryFragment?,
    ) {
        override fun toString(): String = "Item(typename=$typename, fragment=$fragment)"
    }

    companion object
}
