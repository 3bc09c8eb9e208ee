/*
 * Builds the selection sets for two leaderboard root fields from one template. leaderboardEdge
 * nests cursor, the node id and the item interface. Each object calls it once, with its own root
 * field and argument names, and serves the result through rootSelections.
 */
package com.netflix.nfgsdk.internal.graphql.data.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.InterfaceType
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.notNull
import com.netflix.nfgsdk.internal.graphql.data.fragment.CurrentPlayerEntryFragment
import com.netflix.nfgsdk.internal.graphql.data.type.StringScalarType

/** edge { cursor, node { id, item { __typename, ...on entry } } } under the named root field. */
private fun leaderboardEdge(root: String, arguments: List<String>): List<CompiledSelection> {
    val string = StringScalarType.type().notNull()
    // The fragment's only possible type is its own type condition, so its fields apply only to
    // items whose __typename equals CurrentPlayerEntryFragment.TYPE.
    val item = listOf(
        CompiledField.Builder("__typename", string).build(),
        CompiledFragment.Builder(CurrentPlayerEntryFragment.TYPE, listOf(CurrentPlayerEntryFragment.TYPE))
            .selections(CurrentPlayerEntryFragment.selections).build(),
    )
    val node = listOf(
        CompiledField.Builder("id", string).build(),
        CompiledField.Builder("item", InterfaceType.Builder("NGPLeaderboard_Item").build()).selections(item).build(),
    )
    val edge = listOf(
        CompiledField.Builder("cursor", string).build(),
        CompiledField.Builder("node", ObjectType.Builder("NGPLeaderboard_Node").build()).selections(node).build(),
    )
    // Each argument name becomes name: $name, so listOf("leaderboardId", "count") yields
    // leaderboardId: $leaderboardId, count: $count.
    return listOf(
        CompiledField.Builder(root, ObjectType.Builder("NGPLeaderboard_Edge").build())
            .arguments(arguments.map { CompiledArgument.Builder(it, CompiledVariable(it)).build() })
            .selections(edge).build(),
    )
}

object LeaderboardCurrentPlayerEntrySelections {
    private val root = leaderboardEdge("ngpLeaderboard_currentPlayerEntry", listOf("playerId"))

    fun rootSelections(): List<CompiledSelection> = root
}

object LeaderboardPlayerCenteredEntriesSelections {
    private val root = leaderboardEdge("ngpLeaderboard_playerCenteredEntries", listOf("leaderboardId", "count"))

    fun rootSelections(): List<CompiledSelection> = root
}
