package com.netflix.nfgsdk.internal.graphql.data.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledIntType
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Fragment
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.notNull
import com.netflix.nfgsdk.internal.graphql.data.type.StringScalarType

/** The leaderboard entry type both entry fragments apply to. */
const val LEADERBOARD_ENTRY = "NGPLeaderboard_Entry"

/** The current player's entry of a leaderboard: rank, score and the name shown. */
data class CurrentPlayerEntryFragment(
    val rank: Int,
    val score: Int,
    val displayName: String?,
) : Fragment.Data {
    object ResponseAdapter : Adapter<CurrentPlayerEntryFragment> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CurrentPlayerEntryFragment {
            val (rank, score, name) = readEntry(reader, customScalarAdapters)
            return CurrentPlayerEntryFragment(rank, score, name)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CurrentPlayerEntryFragment) {
            writeEntry(writer, customScalarAdapters, value.rank, value.score, value.displayName)
        }
    }
}

/** An entry around the current player's on a leaderboard: rank, score and the name shown. */
data class PlayerCenteredEntryFragment(
    val rank: Int,
    val score: Int,
    val displayName: String?,
) : Fragment.Data {
    object ResponseAdapter : Adapter<PlayerCenteredEntryFragment> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PlayerCenteredEntryFragment {
            val (rank, score, name) = readEntry(reader, customScalarAdapters)
            return PlayerCenteredEntryFragment(rank, score, name)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PlayerCenteredEntryFragment) {
            writeEntry(writer, customScalarAdapters, value.rank, value.score, value.displayName)
        }
    }
}

/** The fields both entry fragments select. */
val leaderboardEntrySelections: List<CompiledSelection> = listOf(
    CompiledField.Builder("rank", CompiledIntType.notNull()).build(),
    CompiledField.Builder("score", CompiledIntType.notNull()).build(),
    CompiledField.Builder("displayName", StringScalarType.type()).build(),
)

private val ENTRY_NAMES = listOf("rank", "score", "displayName")

private fun readEntry(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Triple<Int, Int, String?> {
    var rank: Int? = null
    var score: Int? = null
    var name: String? = null
    while (true) {
        when (reader.selectName(ENTRY_NAMES)) {
            0 -> rank = IntAdapter.fromJson(reader, customScalarAdapters)
            1 -> score = IntAdapter.fromJson(reader, customScalarAdapters)
            2 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
            else -> return Triple(rank!!, score!!, name)
        }
    }
}

private fun writeEntry(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, rank: Int, score: Int, name: String?) {
    writer.name("rank")
    IntAdapter.toJson(writer, customScalarAdapters, rank)
    writer.name("score")
    IntAdapter.toJson(writer, customScalarAdapters, score)
    writer.name("displayName")
    NullableStringAdapter.toJson(writer, customScalarAdapters, name)
}
