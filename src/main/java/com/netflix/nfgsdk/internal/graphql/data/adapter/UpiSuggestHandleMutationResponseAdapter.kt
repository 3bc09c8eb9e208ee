/*
 * Exposes SuggestHandleResponseAdapter.DataAdapter as UpiSuggestHandleMutation's Data adapter.
 * @JvmField makes it a static field that Java callers read directly.
 */
package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.Adapter
import com.netflix.nfgsdk.internal.graphql.data.UpiSuggestHandleMutation

/**
 * UpiSuggestHandleMutation's response adapter is SuggestHandleResponseAdapter.DataAdapter.
 */
object UpiSuggestHandleMutationResponseAdapter {
    @JvmField
    val Data: Adapter<UpiSuggestHandleMutation.Data> = SuggestHandleResponseAdapter.DataAdapter
}
