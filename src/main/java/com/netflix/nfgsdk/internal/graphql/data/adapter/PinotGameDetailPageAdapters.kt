/*
 * Writes the game detail page query's variables and reads its response, a nullable list of games.
 * Each game has a required id, name and details object. Details reads __typename first, then
 * rewinds the buffered details object once for each of six fragments from GameDetailsFragments, so
 * every fragment sees all of the object's keys. Writing puts __typename and every fragment's
 * fields into that one object in the same order.
 */
package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.PinotGameDetailPageQuery
import com.netflix.nfgsdk.internal.graphql.data.fragment.GameDetailsFragments
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.FilterInput_InputAdapter

/** Writes PinotGameDetailPageQuery's variables. */
object PinotGameDetailPageSerializer {
    /**
     * None of the five variables is nullable, and the four filters share one input adapter.
     */
    fun serialize(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PinotGameDetailPageQuery) {
        writer.name("first")
        IntAdapter.toJson(writer, customScalarAdapters, value.first)
        writer.name("platform")
        FilterInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.platform)
        writer.name("region")
        FilterInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.region)
        writer.name("genre")
        FilterInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.genre)
        writer.name("status")
        FilterInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.status)
    }
}

object PinotGameDetailPageAdapters {
    /**
     * Only the list and its absence are handled here; buffering happens one level down, on each
     * game's details.
     */
    val Data = OneFieldAdapter("games", Game.obj().list().nullable(), PinotGameDetailPageQuery::Data) { it.games }

    object Game : Adapter<PinotGameDetailPageQuery.Game> {
        private val NAMES = listOf("id", "name", "details")

        /**
         * id, name and details are all required; for example, a game without a details key throws
         * at details!!.
         */
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PinotGameDetailPageQuery.Game {
            var id: String? = null
            var name: String? = null
            var details: PinotGameDetailPageQuery.Details? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                    // Details is buffered with obj(true), which the rewinds in Details.fromJson
                    // rely on.
                    2 -> details = Details.obj(true).fromJson(reader, customScalarAdapters)
                    else -> return PinotGameDetailPageQuery.Game(id!!, name!!, details!!)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PinotGameDetailPageQuery.Game) {
            writer.name("id")
            StringAdapter.toJson(writer, customScalarAdapters, value.id)
            writer.name("name")
            StringAdapter.toJson(writer, customScalarAdapters, value.name)
            writer.name("details")
            // The same buffered adapter writes the details, keeping write and read shapes alike.
            Details.obj(true).toJson(writer, customScalarAdapters, value.details)
        }
    }

    /** The details: __typename, then each artwork fragment read over the same object. */
    object Details : Adapter<PinotGameDetailPageQuery.Details> {
        private val NAMES = listOf("__typename")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PinotGameDetailPageQuery.Details {
            var typename: String? = null
            // Reads until no more __typename key is found, skipping the other keys.
            while (reader.selectName(NAMES) == 0) {
                typename = StringAdapter.fromJson(reader, customScalarAdapters)
            }
            checkNotNull(typename) { "__typename was not found" }
            // read rewinds before each fragment so each one starts at the top of the details
            // object; without it a fragment would begin where the last one stopped and miss keys.
            fun <T> read(fragment: Adapter<T>): T {
                reader.rewind()
                return fragment.fromJson(reader, customScalarAdapters)
            }
            return with(GameDetailsFragments) {
                // Each fragment's result fills the constructor slot after typename in the order
                // boxart, banner, logo, hero, trailer, rating.
                PinotGameDetailPageQuery.Details(typename, read(boxart), read(banner), read(logo), read(hero), read(trailer), read(rating))
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PinotGameDetailPageQuery.Details) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.typename)
            // Each fragment adapter writes its fields straight into the details object, without a
            // key of its own, in the same order as reading.
            with(GameDetailsFragments) {
                boxart.toJson(writer, customScalarAdapters, value.boxart)
                banner.toJson(writer, customScalarAdapters, value.banner)
                logo.toJson(writer, customScalarAdapters, value.logo)
                hero.toJson(writer, customScalarAdapters, value.hero)
                trailer.toJson(writer, customScalarAdapters, value.trailer)
                rating.toJson(writer, customScalarAdapters, value.rating)
            }
        }
    }
}
