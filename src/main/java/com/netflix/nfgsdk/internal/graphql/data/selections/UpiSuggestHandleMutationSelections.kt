/*
 * Builds the selection tree for the suggest-handle mutation on the first read of root, and reuses
 * it afterwards. The mutation's field takes the enabled variable and returns a non-null union, and
 * __typename comes first so the parser can choose a branch. The suggested branch selects the
 * handle and nextAvailableAfterMillis. Each error branch selects one string field, named by the
 * first entry of its response adapter's RESPONSE_NAMES.
 */
package com.netflix.nfgsdk.internal.graphql.data.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledIntType
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.UnionType
import com.apollographql.apollo3.api.notNull
import com.netflix.nfgsdk.internal.graphql.data.adapter.SuggestHandleResponseAdapter
import com.netflix.nfgsdk.internal.graphql.data.type.StringScalarType

/**
 * Selections of UpiSuggestHandleMutation: ngpPlayer_suggestHandle(enabled) with one inline
 * fragment per result type; the error branches select the field their adapters name.
 */
object UpiSuggestHandleMutationSelections {
    /**
     * These names serve both as the union's possible types and as each fragment's type condition,
     * so a branch is chosen only when __typename equals one of them exactly.
     */
    private const val SUGGESTED = "NGPPlayer_SuggestedHandle"
    private const val EXHAUSTED = "NGPPlayer_HandleSuggestionsPoolExhaustedError"
    private const val THROTTLED = "NGPPlayer_SuggestHandleThottledError"

    /**
     * Every field built through this helper is a non-null String, including __typename.
     */
    private fun string(name: String) = CompiledField.Builder(name, StringScalarType.type().notNull()).build()

    /**
     * lazy defers building until first access and, by Kotlin's default, synchronizes that first
     * build so concurrent readers get the same list.
     */
    val root: List<CompiledSelection> by lazy {
        listOf(
            CompiledField.Builder(
                "ngpPlayer_suggestHandle",
                UnionType(
                    "NGPPlayer_SuggestHandleResult",
                    ObjectType.Builder(SUGGESTED).build(), ObjectType.Builder(EXHAUSTED).build(), ObjectType.Builder(THROTTLED).build(),
                ).notNull(),
            ).arguments(listOf(CompiledArgument.Builder("enabled", CompiledVariable("enabled")).build())).selections(
                listOf(
                    string("__typename"),
                    CompiledFragment.Builder(SUGGESTED, listOf(SUGGESTED))
                        .selections(listOf(string("handle"), CompiledField.Builder("nextAvailableAfterMillis", CompiledIntType.notNull()).build()))
                        .build(),
                    CompiledFragment.Builder(EXHAUSTED, listOf(EXHAUSTED))
                        .selections(listOf(string(SuggestHandleResponseAdapter.PoolExhaustedErrorAdapter.RESPONSE_NAMES[0]))).build(),
                    CompiledFragment.Builder(THROTTLED, listOf(THROTTLED))
                        .selections(listOf(string(SuggestHandleResponseAdapter.ThrottledErrorAdapter.RESPONSE_NAMES[0]))).build(),
                )
            ).build()
        )
    }
}
