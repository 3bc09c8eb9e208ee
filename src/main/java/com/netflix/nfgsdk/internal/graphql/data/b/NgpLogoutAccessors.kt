/*
 * Gives NgpLogoutMutation's models accessor functions under other names, each returning one stored
 * property unchanged.
 */
package com.netflix.nfgsdk.internal.graphql.data.b

import com.netflix.nfgsdk.internal.graphql.data.NgpLogoutMutation

/*
 * The accessors NgpLogoutAdapters reads NgpLogoutMutation's models with.
 */

internal fun NgpLogoutMutation.Data.ngpLogout(): NgpLogoutMutation.NgpLogout? = ngpLogout

/**
 * The typename comes from name on NgpLogout, from label on LogoutInfo and from name on
 * LogoutResult.
 */
internal fun NgpLogoutMutation.NgpLogout.typename(): String = name

internal fun NgpLogoutMutation.NgpLogout.onLogoutSuccess(): NgpLogoutMutation.LogoutResult? = result

internal fun NgpLogoutMutation.NgpLogout.onLogoutFailure(): NgpLogoutMutation.LogoutInfo? = info

internal fun NgpLogoutMutation.LogoutInfo.typename(): String = label

/**
 * reason and detail both read a property called metric, on different classes.
 */
internal fun NgpLogoutMutation.LogoutInfo.reason(): String = metric

internal fun NgpLogoutMutation.LogoutResult.typename(): String = name

internal fun NgpLogoutMutation.LogoutResult.detail(): String = metric
