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
import com.netflix.nfgsdk.internal.graphql.data.fragment.Banner
import com.netflix.nfgsdk.internal.graphql.data.fragment.Boxart
import com.netflix.nfgsdk.internal.graphql.data.fragment.Hero
import com.netflix.nfgsdk.internal.graphql.data.fragment.Logo
import com.netflix.nfgsdk.internal.graphql.data.fragment.Rating
import com.netflix.nfgsdk.internal.graphql.data.fragment.Trailer
import com.netflix.nfgsdk.internal.graphql.data.type.adapter.FilterInput_InputAdapter

/** Writes PinotGameDetailPageQuery's variables. */
object PinotGameDetailPageSerializer {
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
    object Data : Adapter<PinotGameDetailPageQuery.Data> {
        private val NAMES = listOf("games")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PinotGameDetailPageQuery.Data {
            var games: List<PinotGameDetailPageQuery.Game>? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> games = Game.obj().list().nullable().fromJson(reader, customScalarAdapters)
                    else -> return PinotGameDetailPageQuery.Data(games)
                }
            }
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PinotGameDetailPageQuery.Data) {
            writer.name("games")
            Game.obj().list().nullable().toJson(writer, customScalarAdapters, value.games)
        }
    }

    object Game : Adapter<PinotGameDetailPageQuery.Game> {
        private val NAMES = listOf("id", "name", "details")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PinotGameDetailPageQuery.Game {
            var id: String? = null
            var name: String? = null
            var details: PinotGameDetailPageQuery.Details? = null
            while (true) {
                when (reader.selectName(NAMES)) {
                    0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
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
            Details.obj(true).toJson(writer, customScalarAdapters, value.details)
        }
    }

    /** The details: __typename, then each artwork fragment read over the same object. */
    object Details : Adapter<PinotGameDetailPageQuery.Details> {
        private val NAMES = listOf("__typename")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PinotGameDetailPageQuery.Details {
            var typename: String? = null
            while (reader.selectName(NAMES) == 0) {
                typename = StringAdapter.fromJson(reader, customScalarAdapters)
            }
            checkNotNull(typename) { "__typename was not found" }
            reader.rewind()
            val boxart = Boxart.ResponseAdapter.fromJson(reader, customScalarAdapters)
            reader.rewind()
            val banner = Banner.ResponseAdapter.fromJson(reader, customScalarAdapters)
            reader.rewind()
            val logo = Logo.ResponseAdapter.fromJson(reader, customScalarAdapters)
            reader.rewind()
            val hero = Hero.ResponseAdapter.fromJson(reader, customScalarAdapters)
            reader.rewind()
            val trailer = Trailer.ResponseAdapter.fromJson(reader, customScalarAdapters)
            reader.rewind()
            val rating = Rating.ResponseAdapter.fromJson(reader, customScalarAdapters)
            return PinotGameDetailPageQuery.Details(typename, boxart, banner, logo, hero, trailer, rating)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PinotGameDetailPageQuery.Details) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.typename)
            Boxart.ResponseAdapter.toJson(writer, customScalarAdapters, value.boxart)
            Banner.ResponseAdapter.toJson(writer, customScalarAdapters, value.banner)
            Logo.ResponseAdapter.toJson(writer, customScalarAdapters, value.logo)
            Hero.ResponseAdapter.toJson(writer, customScalarAdapters, value.hero)
            Trailer.ResponseAdapter.toJson(writer, customScalarAdapters, value.trailer)
            Rating.ResponseAdapter.toJson(writer, customScalarAdapters, value.rating)
        }
    }
}
