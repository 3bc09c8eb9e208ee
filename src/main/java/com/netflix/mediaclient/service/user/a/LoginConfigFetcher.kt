/*
 * Adapts the shared secure-message GraphQL fetcher to the login configuration query. The base
 * class builds and sends the request, and its two hooks are forwarded to the one Callback given at
 * construction.
 */
package com.netflix.mediaclient.service.user.a

import android.content.Context
import com.netflix.mediaclient.android.app.Status
import com.netflix.nfgsdk.internal.graphql.data.NgpLoginConfigurationQuery
import com.netflix.nfgsdk.internal.graphql.e.MslRequestChannel

/**
 * Fetches the login configuration; [fetch] sends the request.
 */
class LoginConfigFetcher(
    context: Context,
    channel: MslRequestChannel,
    private val callback: Callback
) : MslGraphQLFetcher<NgpLoginConfigurationQuery.Data>(context, channel, NgpLoginConfigurationQuery()) {

    interface Callback {
        /** Success. */
        fun onSuccess(data: NgpLoginConfigurationQuery.Data)

        /** Failure. */
        fun onFailure(status: Status)
    }

    /**
     * Each call sends a new request, and every answer to it reaches the same callback.
     */
    fun fetch() = send()

    override fun onData(data: NgpLoginConfigurationQuery.Data) = callback.onSuccess(data)

    /**
     * Reached for a channel failure, an unparsable reply, or a reply with errors or without data.
     */
    override fun onError(status: Status) = callback.onFailure(status)
}
