/*
 * Writes the variables of two leaderboard queries and reads their responses, each a single
 * nullable edge. A private generic builder nests three adapters: an edge holds a cursor and a
 * node, a node holds an id and an item, and an item is a typename plus the current-player-entry
 * fragment. For each level the builder takes a constructor and a function that splits a model into
 * its key and child. This gives both queries one decoding path while each still produces its own
 * model classes.
 */
package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.LeaderboardCurrentPlayerEntryQuery
import com.netflix.nfgsdk.internal.graphql.data.LeaderboardPlayerCenteredEntriesQuery
import com.netflix.nfgsdk.internal.graphql.data.fragment.CurrentPlayerEntryFragment

object LeaderboardCurrentPlayerEntryVariablesAdapter {
    fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LeaderboardCurrentPlayerEntryQuery) {
        writer.name("playerId")
        StringAdapter.toJson(writer, customScalarAdapters, value.playerId)
    }
}

object LeaderboardPlayerCenteredEntriesVariablesAdapter {
    fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LeaderboardPlayerCenteredEntriesQuery) {
        writer.name("leaderboardId")
        StringAdapter.toJson(writer, customScalarAdapters, value.leaderboardId)
        writer.name("count")
        // count is written as a plain, non-null Int, next to the leaderboardId string.
        IntAdapter.toJson(writer, customScalarAdapters, value.count)
    }
}

/** An object of a string field and a nullable object field: an edge (cursor, node) or a node (id, item). */
private class KeyAndChildAdapter<T, C : Any>(
    private val names: List<String>,
    child: Adapter<C>,
    private val make: (String, C?) -> T,
    private val parts: (T) -> Pair<String, C?>,
) : Adapter<T> {
    /**
     * The child adapter is wrapped in nullable() once here, so a child that is absent or JSON null
     * reads as null and writes as null.
     */
    private val child = child.nullable()

    /**
     * Fields are read in whatever order the JSON gives them, and the model is built only after the
     * object runs out of known names.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): T {
        var key: String? = null
        var value: C? = null
        while (true) {
            // names[0] is always the string key and names[1] the child; selectName returns that
            // index for a known name and another value once none remain. A missing key makes key!!
            // throw, while a missing child stays null.
            when (reader.selectName(names)) {
                0 -> key = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> value = child.fromJson(reader, customScalarAdapters)
                else -> return make(key!!, value)
            }
        }
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: T) {
        // parts returns the key and child in the same order as names, so writing mirrors reading.
        val (key, child) = parts(value)
        writer.name(names[0])
        StringAdapter.toJson(writer, customScalarAdapters, key)
        writer.name(names[1])
        this.child.toJson(writer, customScalarAdapters, child)
    }
}

/** edge { cursor, node { id, item { __typename, ...on the entry } } }, built into one query's own models. */
private fun <E : Any, N : Any, I : Any> edgeAdapter(
    item: (String, CurrentPlayerEntryFragment?) -> I, itemParts: (I) -> Pair<String, CurrentPlayerEntryFragment?>,
    node: (String, I?) -> N, nodeParts: (N) -> Pair<String, I?>,
    edge: (String, N?) -> E, edgeParts: (E) -> Pair<String, N?>,
): Adapter<E> {
    // The item level hands TypenameAdapter the entry fragment's adapter together with
    // CurrentPlayerEntryFragment.TYPE, plus the caller's item constructor and splitter.
    val items = TypenameAdapter(CurrentPlayerEntryFragment.ResponseAdapter, CurrentPlayerEntryFragment.TYPE, item, itemParts)
    // obj(true) buffers each item object, which lets the reader be rewound over it when the
    // fragment is read.
    val nodes = KeyAndChildAdapter(listOf("id", "item"), items.obj(true), node, nodeParts)
    // Node objects are not buffered; each of their id and item fields is read in a single pass.
    return KeyAndChildAdapter(listOf("cursor", "node"), nodes.obj(), edge, edgeParts)
}

object LeaderboardCurrentPlayerEntryResponseAdapter {
    /**
     * Arguments come in pairs from the innermost level out: item, node, edge; here the item splits
     * into typename and fragment, the node into id and item.
     */
    private val Edge = edgeAdapter(
        LeaderboardCurrentPlayerEntryQuery::Item, { it.typename to it.fragment },
        LeaderboardCurrentPlayerEntryQuery::Node, { it.id to it.item },
        LeaderboardCurrentPlayerEntryQuery::Edge, { it.cursor to it.node },
    )

    /**
     * The query's one field holds the edge, which may be null.
     */
    val Response = OneFieldAdapter("ngpLeaderboard_currentPlayerEntry", Edge.obj().nullable(), LeaderboardCurrentPlayerEntryQuery::Response) {
        it.edge
    }
}

object LeaderboardPlayerCenteredEntriesResponseAdapter {
    /**
     * Same builder as above, but this query's item model is Fragments and its node keeps the item
     * in a field named fragments.
     */
    private val Edge = edgeAdapter(
        LeaderboardPlayerCenteredEntriesQuery::Fragments, { it.typename to it.fragment },
        LeaderboardPlayerCenteredEntriesQuery::Node, { it.id to it.fragments },
        LeaderboardPlayerCenteredEntriesQuery::Edge, { it.cursor to it.node },
    )

    /**
     * As with the other query, the edge under this field may be null.
     */
    val Leaderboard = OneFieldAdapter("ngpLeaderboard_playerCenteredEntries", Edge.obj().nullable(), LeaderboardPlayerCenteredEntriesQuery::Leaderboard) {
        it.edge
    }
}
