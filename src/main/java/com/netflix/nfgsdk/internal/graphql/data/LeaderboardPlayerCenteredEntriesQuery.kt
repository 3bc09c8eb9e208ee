/*
 * Describes a GraphQL query for leaderboard entries centred on a player, on the leaderboard given
 * by leaderboardId, with count sent as a second variable. Unlike the other operations, its data
 * class is named Leaderboard rather than Response, so both the Query type parameter and adapter()
 * refer to Leaderboard. The result nests Leaderboard, Edge, Node and Fragments, and
 * PlayerCenteredEntryFragment carries the entry data.
 */
package com.netflix.nfgsdk.internal.graphql.data

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.fragment.PlayerCenteredEntryFragment
import com.netflix.nfgsdk.internal.graphql.data.type.QueryType

/**
 * Both properties are non-null and are written as variables by the variables adapter. count is a
 * plain Int.
 */
data class LeaderboardPlayerCenteredEntriesQuery(
    val leaderboardId: String,
    val count: Int,
) : Query<LeaderboardPlayerCenteredEntriesQuery.Leaderboard> {

    override fun id(): String = "899e09ac-5840-4c78-a3b3-11d2fd5d3982"

    override fun document(): String =
        error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun name(): String = "LeaderboardPlayerCenteredEntries"

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) =
        com.netflix.nfgsdk.internal.graphql.data.adapter.LeaderboardPlayerCenteredEntriesVariablesAdapter.serializeVariables(writer, customScalarAdapters, this)

    /**
     * Returns Adapter<Leaderboard> because Leaderboard, not a Response class, implements
     * Query.Data here.
     */
    override fun adapter(): Adapter<Leaderboard> =
        com.netflix.nfgsdk.internal.graphql.data.adapter.LeaderboardPlayerCenteredEntriesResponseAdapter.Leaderboard.obj()

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = QueryType.type())
            .selections(com.netflix.nfgsdk.internal.graphql.data.selections.LeaderboardPlayerCenteredEntriesSelections.rootSelections())
            .build()

    override fun toString(): String = "getLatestDiffAndReset(set=$leaderboardId, diff=$count)"

    /**
     * edge is a single nullable Edge rather than a list, so this shape holds at most one edge.
     */
    data class Leaderboard(
        val edge: Edge?,
    ) : Query.Data {
        override fun toString(): String = "Leaderboard(edge=$edge)"
    }

    data class Edge(
        val cursor: String,
        val node: Node?,
    ) {
        override fun toString(): String = "Edge(cursor=$cursor, node=$node)"
    }

    /**
     * fragments may be null, so it must be checked before reading fragment.
     */
    data class Node(
        val id: String,
        val fragments: Fragments?,
    ) {
        override fun toString(): String = "Node(id=$id, fragments=$fragments)"
    }

    /**
     * Pairs __typename with PlayerCenteredEntryFragment. The fragment is null when the type
     * condition does not match.
     */
    data class Fragments(
        val typename: String,
        val fragment: PlayerCenteredEntryFragment?,
    ) {
        override fun toString(): String = "Fragments(typename=$typename, fragment=$fragment)"
    }

    companion object
}
