/*
 * Reads and writes the response of the preferred-language reset, whose one field is a union told
 * apart by __typename. Data unwraps that field through OneFieldAdapter. Payload scans the object
 * for __typename and tests it against the failure and success type names. On success it rewinds
 * the buffered reader and reads code from the same object.
 */
package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.possibleTypes
import com.netflix.nfgsdk.internal.graphql.data.ResetPreferredLanguage

/**
 * ngpResetPreferredLanguage is a union: a failure carries only its __typename (preferred), a
 * success the language now in use (language).
 */
object ResetPreferredLanguageResponseAdapter {
    const val FAILURE = "NGPResetPreferredLanguageFailure"
    const val SUCCESS = "NGPResetPreferredLanguageSuccess"

    val Data = OneFieldAdapter("ngpResetPreferredLanguage", Payload.obj(true).nullable(), ResetPreferredLanguage::Data) { it.payload }

    object Payload : Adapter<ResetPreferredLanguage.Payload> {
        private val TYPENAME = listOf("__typename")
        private val LANGUAGE = listOf("code")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ResetPreferredLanguage.Payload {
            var typename: String? = null
            while (reader.selectName(TYPENAME) == 0) {
                typename = StringAdapter.fromJson(reader, customScalarAdapters)
            }
            // A missing __typename throws IllegalStateException, since neither branch could be
            // chosen without it.
            checkNotNull(typename) { "__typename was not found" }
            val variables = customScalarAdapters.variables()
            // Example: for NGPResetPreferredLanguageFailure, preferred holds the typename and the
            // success test below is false, so language stays null. A typename matching neither
            // type gives two nulls.
            val preferred = if (possibleTypes(FAILURE).evaluate(variables, typename)) ResetPreferredLanguage.Preferred(typename) else null
            var language: ResetPreferredLanguage.Language? = null
            if (possibleTypes(SUCCESS).evaluate(variables, typename)) {
                // Rewinding lets code be found even if it came before __typename. This needs the
                // buffered reader that obj(true) in Data supplies.
                reader.rewind()
                var code: String? = null
                while (true) {
                    when (reader.selectName(LANGUAGE)) {
                        0 -> code = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                        else -> break
                    }
                }
                // A success without code still yields a Language, with a null code.
                language = ResetPreferredLanguage.Language(code)
            }
            return ResetPreferredLanguage.Payload(typename, preferred, language)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ResetPreferredLanguage.Payload) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
            // Only the success branch writes a field after __typename; preferred adds nothing to
            // the JSON.
            value.language?.let {
                writer.name("code")
                NullableStringAdapter.toJson(writer, customScalarAdapters, it.code)
            }
        }
    }
}
