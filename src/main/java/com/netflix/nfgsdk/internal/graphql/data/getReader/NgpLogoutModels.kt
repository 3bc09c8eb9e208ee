package com.netflix.nfgsdk.internal.graphql.data.getReader

import com.netflix.nfgsdk.internal.graphql.data.NgpLogoutMutation

/*
 * The names NgpLogoutAdapters (the NgpLogout response adapter) reads and writes the logout
 * response under: they are NgpLogoutMutation's own models.
 */

/** The response data. */
typealias NgpLogoutData = NgpLogoutMutation.Data

/** ngpLogout: its __typename, the success branch and the failure branch. */
typealias NgpLogoutResult = NgpLogoutMutation.NgpLogout

/** The NGPLogoutSuccess branch. */
typealias LogoutSuccess = NgpLogoutMutation.LogoutResult

/** The NGPLogoutFailure branch: __typename and reason. */
typealias LogoutFailure = NgpLogoutMutation.LogoutInfo
