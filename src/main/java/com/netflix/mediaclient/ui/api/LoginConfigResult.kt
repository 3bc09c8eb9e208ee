/*
 * Pairs a Status and a game trial status with the login configuration query's data, which may be
 * null, in one immutable value.
 */
package com.netflix.mediaclient.ui.api

import com.netflix.mediaclient.android.app.Status
import com.netflix.nfgsdk.internal.graphql.data.NgpLoginConfigurationQuery
import com.netflix.nfgsdk.internal.graphql.data.type.NGP_GameTrialStatus

data class LoginConfigResult(
    val status: Status,
    val gameTrialStatus: NGP_GameTrialStatus,
    val response: NgpLoginConfigurationQuery.Data?
)
