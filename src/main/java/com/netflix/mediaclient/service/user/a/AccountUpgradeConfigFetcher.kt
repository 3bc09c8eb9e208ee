/*
 * Adapts the shared secure-message GraphQL fetcher to the account upgrade mutation. The base class
 * builds and sends the request, and its two hooks are forwarded to the one Callback given at
 * construction.
 */
package com.netflix.mediaclient.service.user.a

import android.content.Context
import com.netflix.mediaclient.android.app.Status
import com.netflix.nfgsdk.internal.graphql.data.NgpAccountUpgradeMutation
import com.netflix.nfgsdk.internal.graphql.e.MslRequestChannel

/**
 * Fetches the account upgrade configuration; [fetch] sends the request.
 */
class AccountUpgradeConfigFetcher(
    context: Context,
    channel: MslRequestChannel,
    private val callback: Callback
) : MslGraphQLFetcher<NgpAccountUpgradeMutation.Data>(context, channel, NgpAccountUpgradeMutation()) {

    interface Callback {
        /** Success. */
        fun onSuccess(data: NgpAccountUpgradeMutation.Data)

        /** Failure. */
        fun onFailure(status: Status)
    }

    /**
     * Each call sends a new request, and every answer to it reaches the same callback.
     */
    fun fetch() = send()

    /**
     * The base class calls this only when the reply parsed and carried data with no GraphQL
     * errors.
     */
    override fun onData(data: NgpAccountUpgradeMutation.Data) = callback.onSuccess(data)

    override fun onError(status: Status) = callback.onFailure(status)
}
