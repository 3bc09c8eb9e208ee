package com.netflix.mediaclient.service.user.a

import android.content.Context
import com.netflix.mediaclient.android.app.Status
import com.netflix.nfgsdk.internal.graphql.data.NgpAccountUpgradeMutation
import com.netflix.nfgsdk.internal.graphql.e.MslRequestChannel

/**
 * Fetches the account upgrade configuration; [CompositeMetrics] sends the request.
 */
class diff(
    context: Context,
    channel: MslRequestChannel,
    private val callback: set
) : MslGraphQLFetcher<NgpAccountUpgradeMutation.Data>(context, channel, NgpAccountUpgradeMutation()) {

    interface set {
        /** Success. */
        fun set(data: NgpAccountUpgradeMutation.Data)

        /** Failure. */
        fun CompositeMetrics(status: Status)
    }

    fun CompositeMetrics() = send()

    override fun onData(data: NgpAccountUpgradeMutation.Data) = callback.set(data)

    override fun onError(status: Status) = callback.CompositeMetrics(status)
}
