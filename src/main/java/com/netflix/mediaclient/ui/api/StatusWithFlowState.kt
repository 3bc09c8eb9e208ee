/*
 * Pairs a Status with a signup flow state that may be null, as one value.
 */
package com.netflix.mediaclient.ui.api

import com.netflix.mediaclient.android.app.Status
import com.netflix.nfgsdk.internal.graphql.data.fragment.SignupFlowState

data class StatusWithFlowState(
    val status: Status,
    val flowState: SignupFlowState?
)
