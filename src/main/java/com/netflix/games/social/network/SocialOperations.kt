/*
 * Builds the Apollo operations used for social calls without generated code. SocialQuery and
 * SocialMutation send only a name and variables, and both parse the whole response data object
 * into SocialData through one adapter. Variables are written with Apollo's AnyAdapter, so values
 * must be types it can serialize.
 */
package com.netflix.games.social.network

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable

/**
 * Response data of the social operations, kept as the JSON object the API sent.
 */
class SocialData(val fields: Map<String, Any?>) : Query.Data, Mutation.Data {
    /**
     * The cast checks only that the field is a Map: a missing field gives null, and a field of
     * another JSON type throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    fun obj(name: String): Map<String, Any?>? = fields[name] as Map<String, Any?>?

    @Suppress("UNCHECKED_CAST")
    fun list(name: String): List<Map<String, Any?>>? = fields[name] as List<Map<String, Any?>>?
}

/**
 * Reads the data object as untyped JSON, so SocialData holds the maps, lists and scalars that
 * AnyAdapter produces.
 */
private object SocialDataAdapter : Adapter<SocialData> {
    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SocialData =
        SocialData(AnyAdapter.fromJson(reader, customScalarAdapters) as Map<String, Any?>)

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SocialData) {
        AnyAdapter.toJson(writer, customScalarAdapters, value.fields)
    }
}

/**
 * Each entry becomes a named JSON value; nullable lets a null variable be written as JSON null.
 */
private fun writeVariables(writer: JsonWriter, adapters: CustomScalarAdapters, variables: Map<String, Any?>) =
    variables.forEach { (name, value) -> AnyAdapter.nullable().toJson(writer.name(name), adapters, value) }

/**
 * The root is one field named data, whose type is Query or Mutation.
 */
private fun rootField(type: String): CompiledField =
    CompiledField.Builder("data", ObjectType.Builder(type).build()).build()

/**
 * A persisted social query: only its name and variables are sent, the API knows its text by name.
 */
class SocialQuery(private val name: String, private val variables: Map<String, Any?> = emptyMap()) : Query<SocialData> {
    override fun name(): String = name
    // The id is the name itself, so the name is what identifies the persisted operation.
    override fun id(): String = name
    // Any code path that asks for the operation text fails with IllegalStateException.
    override fun document(): String = throw IllegalStateException("persisted operation $name has no document")
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) =
        writeVariables(writer, customScalarAdapters, variables)
    override fun adapter(): Adapter<SocialData> = SocialDataAdapter
    override fun rootField(): CompiledField = rootField("Query")
}

/**
 * A persisted social mutation, sent like [SocialQuery].
 */
class SocialMutation(private val name: String, private val variables: Map<String, Any?> = emptyMap()) : Mutation<SocialData> {
    override fun name(): String = name
    override fun id(): String = name
    override fun document(): String = throw IllegalStateException("persisted operation $name has no document")
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) =
        writeVariables(writer, customScalarAdapters, variables)
    override fun adapter(): Adapter<SocialData> = SocialDataAdapter
    override fun rootField(): CompiledField = rootField("Mutation")
}
