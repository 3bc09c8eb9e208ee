/*
 * Builds the compiled selections for the logout mutation's union result, which selects __typename
 * at the top and again inside each branch.
 */
package com.netflix.nfgsdk.internal.graphql.data.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.UnionType
import com.apollographql.apollo3.api.notNull
import com.netflix.nfgsdk.internal.graphql.data.b.NgpLogoutAdapters
import com.netflix.nfgsdk.internal.graphql.data.type.StringScalarType

/**
 * Selections of NgpLogoutMutation: ngpLogout { __typename, on NGPLogoutSuccess { the field
 * NgpLogoutAdapters names }, on NGPLogoutFailure { reason } }.
 */
object NgpLogoutMutationSelections {
    /**
     * One instance is reused at three levels of the tree.
     */
    private val typename: CompiledSelection = CompiledField.Builder("__typename", StringScalarType.type().notNull()).build()

    /**
     * Built on the first read of root and reused after that. Kotlin's default lazy is
     * synchronized, so concurrent first reads build the list only once.
     */
    val root: List<CompiledSelection> by lazy {
        // The success branch takes its field name from index 1 of
        // NgpLogoutAdapters.LogoutSuccess.RESPONSE_NAMES. That list therefore needs at least two
        // entries, and reordering it changes the field this branch selects.
        listOf(
            CompiledField.Builder(
                "ngpLogout",
                UnionType("NGPLogoutResult", ObjectType.Builder("NGPLogoutSuccess").build(), ObjectType.Builder("NGPLogoutFailure").build()),
            ).selections(
                listOf(
                    typename,
                    CompiledFragment.Builder("NGPLogoutSuccess", listOf("NGPLogoutSuccess")).selections(
                        listOf(typename, CompiledField.Builder(NgpLogoutAdapters.LogoutSuccess.RESPONSE_NAMES[1], StringScalarType.type().notNull()).build())
                    ).build(),
                    CompiledFragment.Builder("NGPLogoutFailure", listOf("NGPLogoutFailure")).selections(
                        listOf(typename, CompiledField.Builder("reason", StringScalarType.type().notNull()).build())
                    ).build(),
                )
            ).build()
        )
    }
}
