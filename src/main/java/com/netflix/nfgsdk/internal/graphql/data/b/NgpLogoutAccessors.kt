package com.netflix.nfgsdk.internal.graphql.data.b

import com.netflix.nfgsdk.internal.graphql.data.NgpLogoutMutation

/*
 * The accessors DeviceBatteryMetrics reads NgpLogoutMutation's models with.
 */

internal fun NgpLogoutMutation.Data.diff(): NgpLogoutMutation.NgpLogout? = ngpLogout

internal fun NgpLogoutMutation.NgpLogout.CompositeMetrics(): String = name

internal fun NgpLogoutMutation.NgpLogout.getMetric(): NgpLogoutMutation.LogoutResult? = result

internal fun NgpLogoutMutation.NgpLogout.putMetric(): NgpLogoutMutation.LogoutInfo? = info

internal fun NgpLogoutMutation.LogoutInfo.diff(): String = label

internal fun NgpLogoutMutation.LogoutInfo.CompositeMetrics(): String = metric

internal fun NgpLogoutMutation.LogoutResult.set(): String = name

internal fun NgpLogoutMutation.LogoutResult.CompositeMetrics(): String = metric
