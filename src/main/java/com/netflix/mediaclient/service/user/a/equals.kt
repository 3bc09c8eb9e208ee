package com.netflix.mediaclient.service.user.a

import android.content.Context
import com.netflix.mediaclient.android.app.Status
import com.netflix.nfgsdk.internal.graphql.data.NgpLoginConfigurationQuery
import com.netflix.nfgsdk.internal.graphql.e.MslRequestChannel

/**
 * Fetches the login configuration; [getMetric] sends the request.
 */
class equals(
    context: Context,
    channel: MslRequestChannel,
    private val callback: set
) : MslGraphQLFetcher<NgpLoginConfigurationQuery.Data>(context, channel, NgpLoginConfigurationQuery()) {

    interface set {
        /** Success. */
        fun diff(data: NgpLoginConfigurationQuery.Data)

        /** Failure. */
        fun CompositeMetrics(status: Status)
    }

    fun getMetric() = send()

    override fun onData(data: NgpLoginConfigurationQuery.Data) = callback.diff(data)

    override fun onError(status: Status) = callback.CompositeMetrics(status)
}
