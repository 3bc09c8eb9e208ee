/*
 * Describes a GraphQL mutation named ResetPreferredLanguage that takes no input, in the form the
 * Apollo runtime runs. serializeVariables writes nothing, so Apollo sends only the fixed id. It
 * then decodes the reply with the Data adapter, following the selection tree that rootField builds
 * on the mutation root type, into Payload, Preferred and Language.
 */
package com.netflix.nfgsdk.internal.graphql.data

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.netflix.nfgsdk.internal.graphql.data.adapter.ResetPreferredLanguageResponseAdapter
import com.netflix.nfgsdk.internal.graphql.data.selections.ResetPreferredLanguageSelections
import com.netflix.nfgsdk.internal.graphql.data.type.MutationType

/**
 * This is a plain class, not a data class, so it has no fields and equals falls back to identity
 * between instances.
 */
class ResetPreferredLanguage : Mutation<ResetPreferredLanguage.Data> {
    override fun name(): String = "ResetPreferredLanguage"

    override fun id(): String = "88bf6f3f-cfc0-4496-a0df-35eedcdd78c0"

    /**
     * Every call throws IllegalStateException, so the operation can be named only by its id.
     */
    override fun document(): String =
            throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun serializeVariables(writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters) {
        // no variable
    }

    override fun adapter(): Adapter<Data> = ResetPreferredLanguageResponseAdapter.Data.obj()

    override fun rootField(): CompiledField = CompiledField.Builder(
        name = "data",
        type = MutationType.type()
    ).selections(ResetPreferredLanguageSelections.root())
            .build()

    companion object {}

    /**
     * payload is nullable, so a reply without it decodes to Data(payload = null).
     */
    data class Data(
        val payload: Payload?
    ) : Mutation.Data {
        override fun toString(): String = "Data(payload=$payload)"
    }

    /**
     * preferred and language can each be null on their own, and any reader must handle every mix
     * of the two.
     */
    data class Payload(
        val __typename: String,
        val preferred: Preferred?,
        val language: Language?
    ) {
        override fun toString(): String =
                "Payload(__typename=${__typename}, preferred=$preferred, language=$language)"
    }

    data class Preferred(
        val __typename: String
    ) {
        override fun toString(): String = "Preferred(__typename=${__typename})"
    }

    /**
     * code can be null even when a Language object is present.
     */
    data class Language(
        val code: String?
    ) {
        override fun toString(): String = "Language(code=$code)"
    }
}
