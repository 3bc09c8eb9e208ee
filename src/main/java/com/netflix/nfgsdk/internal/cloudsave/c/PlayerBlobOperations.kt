/*
 * Declares the player-blob GraphQL operations, two queries and two mutations addressed by key and
 * slot, for the Apollo runtime. Each operation's adapter comes from mapAdapter: the whole response
 * object is read untyped through AnyAdapter into a Data wrapper. The typed properties are getters
 * that cast from that map on each access. Variables are written in a fixed order, and rootField
 * gives a bare "data" field of type Query or Mutation with no selections.
 */
package com.netflix.nfgsdk.internal.cloudsave.c

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

// The cloud-save operations of the games API; each one's data is kept as the JSON object read.

data class RemoteBlob(val data: String?, val version: String?, val path: String?) {
    companion object {
        /**
         * Anything that is not a map, such as a JSON null, gives a null blob. A missing field
         * reads as null, but a field holding a non-string value throws ClassCastException.
         */
        fun from(raw: Any?): RemoteBlob? = (raw as? Map<*, *>)?.let {
            RemoteBlob(it["data"] as String?, it["version"] as String?, it["path"] as String?)
        }
    }
}

/**
 * The response is read as one untyped object and cast to a map, and toJson writes that same map
 * back. Fields the Data getters never read therefore survive a round trip.
 */
@Suppress("UNCHECKED_CAST")
private fun <D> mapAdapter(build: (Map<String, Any?>) -> D, raw: (D) -> Map<String, Any?>) = object : Adapter<D> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): D =
        build(AnyAdapter.fromJson(reader, customScalarAdapters) as Map<String, Any?>)

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: D) =
        AnyAdapter.toJson(writer, customScalarAdapters, raw(value))
}

/**
 * No selections are attached, so the field lists nothing below "data"; the operations' documents
 * carry the shape instead.
 */
private fun rootField(type: String) = CompiledField.Builder("data", ObjectType.Builder(type).build()).build()

/**
 * A null is written as an explicit JSON null rather than being left out, so the variable is always
 * present in the request.
 */
private fun JsonWriter.nullableValue(name: String, value: String?) {
    name(name)
    if (value == null) nullValue() else value(value)
}

class PlayerBlobQuery(val key: String, val slotId: String) : Query<PlayerBlobQuery.Data> {
    data class Data(val raw: Map<String, Any?>) : Query.Data {
        /**
         * A new RemoteBlob is parsed from the map on every access, so callers reading it
         * repeatedly should keep the result.
         */
        val playerBlob: RemoteBlob? get() = RemoteBlob.from(raw["playerBlob"])
    }

    override fun document() = "query PlayerBlob(\$key: String!, \$slotId: String!) { playerBlob(key: \$key, slotId: \$slotId) { data version path } }"
    override fun name() = "PlayerBlob"
    override fun id() = "cloudsave-player-blob-1"
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("key").value(key)
        writer.name("slotId").value(slotId)
    }
    override fun adapter(): Adapter<Data> = mapAdapter(::Data, Data::raw)
    override fun rootField() = rootField("Query")
}

class PlayerBlobIdsQuery(val key: String) : Query<PlayerBlobIdsQuery.Data> {
    data class Data(val raw: Map<String, Any?>) : Query.Data {
        /**
         * A missing or null list gives an empty list, while any non-string element throws.
         */
        val playerBlobIds: List<String> get() = (raw["playerBlobIds"] as List<*>?).orEmpty().map { it as String }
    }

    override fun document() = "query PlayerBlobIds(\$key: String!) { playerBlobIds(key: \$key) }"
    override fun name() = "PlayerBlobIds"
    override fun id() = "cloudsave-player-blob-ids-1"
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("key").value(key)
    }
    override fun adapter(): Adapter<Data> = mapAdapter(::Data, Data::raw)
    override fun rootField() = rootField("Query")
}

/** Refused (with the cloud's copy) when the cloud's version is no longer [baseVersion]. */
class SavePlayerBlobMutation(
    val key: String,
    val slotId: String,
    val data: String,
    val baseVersion: String?,
    val requestId: String,
) : Mutation<SavePlayerBlobMutation.Data> {
    data class Data(val raw: Map<String, Any?>) : Mutation.Data {
        /**
         * The cast is non-nullable, so a response without a savePlayerBlob object throws when
         * saved or blob is read, not when the response is parsed.
         */
        private val result get() = raw["savePlayerBlob"] as Map<*, *>
        val saved: Boolean get() = result["saved"] as Boolean
        val blob: RemoteBlob? get() = RemoteBlob.from(result["blob"])
    }

    override fun document() =
        "mutation SavePlayerBlob(\$key: String!, \$slotId: String!, \$data: String!, \$baseVersion: String, \$requestId: String!) " +
            "{ savePlayerBlob(key: \$key, slotId: \$slotId, data: \$data, baseVersion: \$baseVersion, requestId: \$requestId) { saved blob { data version path } } }"
    override fun name() = "SavePlayerBlob"
    override fun id() = "cloudsave-save-player-blob-1"
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("key").value(key)
        writer.name("slotId").value(slotId)
        writer.name("data").value(data)
        // A null baseVersion is sent as an explicit null rather than being left out.
        writer.nullableValue("baseVersion", baseVersion)
        writer.name("requestId").value(requestId)
    }
    override fun adapter(): Adapter<Data> = mapAdapter(::Data, Data::raw)
    override fun rootField() = rootField("Mutation")
}

class DeletePlayerBlobMutation(val key: String, val slotId: String, val requestId: String) :
    Mutation<DeletePlayerBlobMutation.Data> {
    data class Data(val raw: Map<String, Any?>) : Mutation.Data {
        /**
         * The mutation's result is read directly as a boolean; a null or missing value throws
         * here.
         */
        val deleted: Boolean get() = raw["deletePlayerBlob"] as Boolean
    }

    override fun document() =
        "mutation DeletePlayerBlob(\$key: String!, \$slotId: String!, \$requestId: String!) { deletePlayerBlob(key: \$key, slotId: \$slotId, requestId: \$requestId) }"
    override fun name() = "DeletePlayerBlob"
    override fun id() = "cloudsave-delete-player-blob-1"
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("key").value(key)
        writer.name("slotId").value(slotId)
        writer.name("requestId").value(requestId)
    }
    override fun adapter(): Adapter<Data> = mapAdapter(::Data, Data::raw)
    override fun rootField() = rootField("Mutation")
}
