package com.netflix.nfgsdk.internal.graphql.data.adapter

import com.apollographql.apollo3.api.Adapter
import com.netflix.nfgsdk.internal.graphql.data.NgpLogoutMutation
import com.netflix.nfgsdk.internal.graphql.data.b.DeviceBatteryMetrics

/**
 * NgpLogoutMutation's response adapter is DeviceBatteryMetrics.getMetric.
 */
object NgpLogoutMutationResponseAdapter {
    @JvmField
    val Data: Adapter<NgpLogoutMutation.Data> = DeviceBatteryMetrics.getMetric
}
