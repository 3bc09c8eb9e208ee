package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.possibleTypes
import com.netflix.nfgsdk.internal.graphql.data.LeaderboardCurrentPlayerEntryQuery
import com.netflix.nfgsdk.internal.graphql.data.LeaderboardPlayerCenteredEntriesQuery
import com.netflix.nfgsdk.internal.graphql.data.fragment.CurrentPlayerEntryFragment
import com.netflix.nfgsdk.internal.graphql.data.fragment.LEADERBOARD_ENTRY
import com.netflix.nfgsdk.internal.graphql.data.fragment.PlayerCenteredEntryFragment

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
        IntAdapter.toJson(writer, customScalarAdapters, value.count)
    }
}

object LeaderboardCurrentPlayerEntryResponseAdapter {
    object Response : Adapter<LeaderboardCurrentPlayerEntryQuery.Response> {
        private val NAMES = listOf("ngpLeaderboard_currentPlayerEntry")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LeaderboardCurrentPlayerEntryQuery.Response {
            var edge: LeaderboardCurrentPlayerEntryQuery.Edge? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> edge = Edge.obj().nullable().fromJson(reader, customScalarAdapters)
                    else -> return LeaderboardCurrentPlayerEntryQuery.Response(edge)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LeaderboardCurrentPlayerEntryQuery.Response) {
            writer.name("ngpLeaderboard_currentPlayerEntry")
            Edge.obj().nullable().toJson(writer, customScalarAdapters, value.edge)
        }
    }

    object Edge : Adapter<LeaderboardCurrentPlayerEntryQuery.Edge> {
        private val NAMES = listOf("cursor", "node")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LeaderboardCurrentPlayerEntryQuery.Edge {
            var cursor: String? = null
            var node: LeaderboardCurrentPlayerEntryQuery.Node? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> cursor = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> node = Node.obj().nullable().fromJson(reader, customScalarAdapters)
                    else -> return LeaderboardCurrentPlayerEntryQuery.Edge(cursor!!, node)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LeaderboardCurrentPlayerEntryQuery.Edge) {
            writer.name("cursor")
            StringAdapter.toJson(writer, customScalarAdapters, value.cursor)
            writer.name("node")
            Node.obj().nullable().toJson(writer, customScalarAdapters, value.node)
        }
    }

    object Node : Adapter<LeaderboardCurrentPlayerEntryQuery.Node> {
        private val NAMES = listOf("id", "item")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LeaderboardCurrentPlayerEntryQuery.Node {
            var id: String? = null
            var item: LeaderboardCurrentPlayerEntryQuery.Item? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> item = Item.obj(true).nullable().fromJson(reader, customScalarAdapters)
                    else -> return LeaderboardCurrentPlayerEntryQuery.Node(id!!, item)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LeaderboardCurrentPlayerEntryQuery.Node) {
            writer.name("id")
            StringAdapter.toJson(writer, customScalarAdapters, value.id)
            writer.name("item")
            Item.obj(true).nullable().toJson(writer, customScalarAdapters, value.item)
        }
    }

    /** The item: its __typename and, when it is a leaderboard entry, the entry fragment. */
    object Item : Adapter<LeaderboardCurrentPlayerEntryQuery.Item> {
        private val NAMES = listOf("__typename")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LeaderboardCurrentPlayerEntryQuery.Item {
            var typename: String? = null
            while (reader.selectName(NAMES) == 0) {
                typename = StringAdapter.fromJson(reader, customScalarAdapters)
            }
            checkNotNull(typename) { "__typename was not found" }
            reader.rewind()
            val entry = if (possibleTypes(LEADERBOARD_ENTRY).evaluate(customScalarAdapters.variables(), typename)) {
                CurrentPlayerEntryFragment.ResponseAdapter.fromJson(reader, customScalarAdapters)
            } else {
                null
            }
            return LeaderboardCurrentPlayerEntryQuery.Item(typename, entry)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LeaderboardCurrentPlayerEntryQuery.Item) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.typename)
            value.fragment?.let { CurrentPlayerEntryFragment.ResponseAdapter.toJson(writer, customScalarAdapters, it) }
        }
    }
}

object LeaderboardPlayerCenteredEntriesResponseAdapter {
    object Leaderboard : Adapter<LeaderboardPlayerCenteredEntriesQuery.Leaderboard> {
        private val NAMES = listOf("ngpLeaderboard_playerCenteredEntries")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LeaderboardPlayerCenteredEntriesQuery.Leaderboard {
            var edge: LeaderboardPlayerCenteredEntriesQuery.Edge? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> edge = Edge.obj().nullable().fromJson(reader, customScalarAdapters)
                    else -> return LeaderboardPlayerCenteredEntriesQuery.Leaderboard(edge)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LeaderboardPlayerCenteredEntriesQuery.Leaderboard) {
            writer.name("ngpLeaderboard_playerCenteredEntries")
            Edge.obj().nullable().toJson(writer, customScalarAdapters, value.edge)
        }
    }

    object Edge : Adapter<LeaderboardPlayerCenteredEntriesQuery.Edge> {
        private val NAMES = listOf("cursor", "node")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LeaderboardPlayerCenteredEntriesQuery.Edge {
            var cursor: String? = null
            var node: LeaderboardPlayerCenteredEntriesQuery.Node? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> cursor = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> node = Node.obj().nullable().fromJson(reader, customScalarAdapters)
                    else -> return LeaderboardPlayerCenteredEntriesQuery.Edge(cursor!!, node)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LeaderboardPlayerCenteredEntriesQuery.Edge) {
            writer.name("cursor")
            StringAdapter.toJson(writer, customScalarAdapters, value.cursor)
            writer.name("node")
            Node.obj().nullable().toJson(writer, customScalarAdapters, value.node)
        }
    }

    object Node : Adapter<LeaderboardPlayerCenteredEntriesQuery.Node> {
        private val NAMES = listOf("id", "item")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LeaderboardPlayerCenteredEntriesQuery.Node {
            var id: String? = null
            var item: LeaderboardPlayerCenteredEntriesQuery.Fragments? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> item = Fragments.obj(true).nullable().fromJson(reader, customScalarAdapters)
                    else -> return LeaderboardPlayerCenteredEntriesQuery.Node(id!!, item)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LeaderboardPlayerCenteredEntriesQuery.Node) {
            writer.name("id")
            StringAdapter.toJson(writer, customScalarAdapters, value.id)
            writer.name("item")
            Fragments.obj(true).nullable().toJson(writer, customScalarAdapters, value.fragments)
        }
    }

    /** The item: its __typename and, when it is a leaderboard entry, the entry fragment. */
    object Fragments : Adapter<LeaderboardPlayerCenteredEntriesQuery.Fragments> {
        private val NAMES = listOf("__typename")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LeaderboardPlayerCenteredEntriesQuery.Fragments {
            var typename: String? = null
            while (reader.selectName(NAMES) == 0) {
                typename = StringAdapter.fromJson(reader, customScalarAdapters)
            }
            checkNotNull(typename) { "__typename was not found" }
            reader.rewind()
            val entry = if (possibleTypes(LEADERBOARD_ENTRY).evaluate(customScalarAdapters.variables(), typename)) {
                PlayerCenteredEntryFragment.ResponseAdapter.fromJson(reader, customScalarAdapters)
            } else {
                null
            }
            return LeaderboardPlayerCenteredEntriesQuery.Fragments(typename, entry)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LeaderboardPlayerCenteredEntriesQuery.Fragments) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.typename)
            value.fragment?.let { PlayerCenteredEntryFragment.ResponseAdapter.toJson(writer, customScalarAdapters, it) }
        }
    }
}
