package com.netflix.mediaclient.service.user.a

import android.content.Context
import com.netflix.mediaclient.android.app.Status
import com.netflix.nfgsdk.internal.graphql.data.NgpRegistrationConfigurationMutation
import com.netflix.nfgsdk.internal.graphql.e.MslRequestChannel

/**
 * Fetches the registration configuration; [getMetric] sends the request.
 */
class setIsValid(
    context: Context,
    channel: MslRequestChannel,
    private val callback: putMetric
) : MslGraphQLFetcher<NgpRegistrationConfigurationMutation.Data>(context, channel, NgpRegistrationConfigurationMutation()) {

    interface putMetric {
        /** Success. */
        fun set(data: NgpRegistrationConfigurationMutation.Data)

        /** Failure. */
        fun diff(status: Status)
    }

    fun getMetric() = send()

    override fun onData(data: NgpRegistrationConfigurationMutation.Data) = callback.set(data)

    override fun onError(status: Status) = callback.diff(status)
}
