/*
 * Holds two generic adapters that the operation adapters are built from. OneFieldAdapter maps an
 * object with one named field onto a model through make and get. TypenameAdapter reads __typename,
 * rewinds, and may then read a fragment over the same object. Neither adapter reads or writes an
 * object's braces; the obj() wrapper supplies them. TypenameAdapter also needs that wrapper to
 * buffer, as obj(true) does, so that rewind works.
 */
package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.possibleTypes

/** An object of one field, [name], read and written through [field]: the operations' Data adapters. */
class OneFieldAdapter<T, F>(
    private val name: String,
    private val field: Adapter<F>,
    private val make: (F) -> T,
    private val get: (T) -> F,
) : Adapter<T> {
    private val names = listOf(name)

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): T {
        var value: F? = null
        // A repeated field keeps the last value, and an absent one leaves value null.
        while (reader.selectName(names) == 0) {
            value = field.fromJson(reader, customScalarAdapters)
        }
        // The cast is unchecked, so an absent field reaches make as null whatever F is.
        @Suppress("UNCHECKED_CAST")
        return make(value as F)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: T) {
        writer.name(name)
        field.toJson(writer, customScalarAdapters, get(value))
    }
}

/**
 * An object read as its __typename and then, over the same (buffered) object, a fragment: always,
 * or, with [onType], only when the typename is that type. Written as __typename and the fragment.
 */
class TypenameAdapter<T, F : Any>(
    private val fragment: Adapter<F>,
    private val onType: String? = null,
    private val make: (String, F?) -> T,
    private val parts: (T) -> Pair<String, F?>,
) : Adapter<T> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): T {
        var typename: String? = null
        while (reader.selectName(TYPENAME) == 0) {
            typename = StringAdapter.fromJson(reader, customScalarAdapters)
        }
        checkNotNull(typename) { "__typename was not found" }
        // After the rewind, the fragment adapter starts again from the object's first field,
        // __typename included.
        reader.rewind()
        val matches = onType == null || possibleTypes(onType).evaluate(customScalarAdapters.variables(), typename)
        // A typename that does not match skips the fragment and passes null to make.
        return make(typename, if (matches) fragment.fromJson(reader, customScalarAdapters) else null)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: T) {
        val (typename, data) = parts(value)
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, typename)
        // A null fragment writes only __typename.
        data?.let { fragment.toJson(writer, customScalarAdapters, it) }
    }

    private companion object {
        val TYPENAME = listOf("__typename")
    }
}
