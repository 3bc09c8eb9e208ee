/*
 * Models a leaderboard entry's rank, score and optional display name, with its selections and an
 * adapter that reads and writes them inside the enclosing object. PlayerCenteredEntryFragment is
 * an alias for the same class, so both kinds of entry share one adapter, and any change here
 * applies to both.
 */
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

/** A leaderboard entry (the current player's, or one around it): rank, score and the name shown. */
data class CurrentPlayerEntryFragment(
    val rank: Int,
    val score: Int,
    val displayName: String?,
) : Fragment.Data {
    /**
     * TYPE names the type condition the fragment is tied to; selections marks rank and score as
     * notNull and leaves displayName nullable.
     */
    companion object {
        /** The leaderboard entry type the fragment applies to. */
        const val TYPE = "NGPLeaderboard_Entry"

        @JvmField
        val selections: List<CompiledSelection> = listOf(
            CompiledField.Builder("rank", CompiledIntType.notNull()).build(),
            CompiledField.Builder("score", CompiledIntType.notNull()).build(),
            CompiledField.Builder("displayName", StringScalarType.type()).build(),
        )
    }

    /** Reads and writes the fragment's fields inside the enclosing object. */
    object ResponseAdapter : Adapter<CurrentPlayerEntryFragment> {
        /**
         * Indexes match the when branches: 0 is rank, 1 is score and 2 is displayName.
         */
        private val NAMES = listOf("rank", "score", "displayName")

        /**
         * Reads fields in any order, a later duplicate overwriting an earlier one. When no listed
         * name remains, a missing rank or score throws NullPointerException from !!, while a
         * missing displayName is left null.
         */
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CurrentPlayerEntryFragment {
            var rank: Int? = null
            var score: Int? = null
            var name: String? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> rank = IntAdapter.fromJson(reader, customScalarAdapters)
                    1 -> score = IntAdapter.fromJson(reader, customScalarAdapters)
                    2 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    else -> return CurrentPlayerEntryFragment(rank!!, score!!, name)
                }
            }
        }

        /**
         * Writes all three names, with displayName written as null when the entry has none.
         */
        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CurrentPlayerEntryFragment) {
            writer.name("rank")
            IntAdapter.toJson(writer, customScalarAdapters, value.rank)
            writer.name("score")
            IntAdapter.toJson(writer, customScalarAdapters, value.score)
            writer.name("displayName")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.displayName)
        }
    }
}

/** The entries around the current player's have the same fields. */
typealias PlayerCenteredEntryFragment = CurrentPlayerEntryFragment
