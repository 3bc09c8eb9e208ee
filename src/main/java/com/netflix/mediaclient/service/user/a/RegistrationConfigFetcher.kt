/*
 * Adapts the shared secure-message GraphQL fetcher to the registration configuration mutation. The
 * base class builds and sends the request, and its two hooks are forwarded to the one Callback
 * given at construction.
 */
package com.netflix.mediaclient.service.user.a

import android.content.Context
import com.netflix.mediaclient.android.app.Status
import com.netflix.nfgsdk.internal.graphql.data.NgpRegistrationConfigurationMutation
import com.netflix.nfgsdk.internal.graphql.e.MslRequestChannel

/**
 * Fetches the registration configuration; [fetch] sends the request.
 */
class RegistrationConfigFetcher(
    context: Context,
    channel: MslRequestChannel,
    private val callback: Callback
) : MslGraphQLFetcher<NgpRegistrationConfigurationMutation.Data>(context, channel, NgpRegistrationConfigurationMutation()) {

    interface Callback {
        /** Success. */
        fun onSuccess(data: NgpRegistrationConfigurationMutation.Data)

        /** Failure. */
        fun onFailure(status: Status)
    }

    /**
     * Each call sends a new request, and every answer to it reaches the same callback.
     */
    fun fetch() = send()

    override fun onData(data: NgpRegistrationConfigurationMutation.Data) = callback.onSuccess(data)

    /**
     * Reached for a channel failure, an unparsable reply, or a reply with errors or without data,
     * so the caller sees a single failure path.
     */
    override fun onError(status: Status) = callback.onFailure(status)
}
