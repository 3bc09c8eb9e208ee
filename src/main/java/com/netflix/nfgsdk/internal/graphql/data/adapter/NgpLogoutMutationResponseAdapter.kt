/*
 * Makes the logout mutation's response adapter available under this object's name by pointing Data
 * at NgpLogoutAdapters.Data.
 */
package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.Adapter
import com.netflix.nfgsdk.internal.graphql.data.NgpLogoutMutation
import com.netflix.nfgsdk.internal.graphql.data.b.NgpLogoutAdapters

/**
 * NgpLogoutMutation's response adapter is NgpLogoutAdapters.Data.
 */
object NgpLogoutMutationResponseAdapter {
    @JvmField
    val Data: Adapter<NgpLogoutMutation.Data> = NgpLogoutAdapters.Data
}
