package com.netflix.nfgsdk.internal.graphql.data.getReader

import com.netflix.nfgsdk.internal.graphql.data.NgpLogoutMutation

/*
 * The names DeviceBatteryMetrics (the NgpLogout response adapter) reads and writes the logout
 * response under: they are NgpLogoutMutation's own models.
 */

/** The response data. */
typealias getMetric = NgpLogoutMutation.Data

/** ngpLogout: its __typename, the success branch and the failure branch. */
typealias CompositeMetrics = NgpLogoutMutation.NgpLogout

/** The NGPLogoutSuccess branch. */
typealias diff = NgpLogoutMutation.LogoutResult

/** The NGPLogoutFailure branch: __typename and reason. */
typealias set = NgpLogoutMutation.LogoutInfo
