package com.netflix.nfgsdk.internal.playeridentity

import com.netflix.nfgsdk.internal.playeridentity.network.SetHandleRequest
import com.netflix.nfgsdk.internal.playeridentity.network.SuggestHandleRequest

/**
 * Suggests player handles (server-generated, prefetched where it can) and tracks the handle
 * tooltip per profile.
 */
interface AutoHandleAgent {
    suspend fun getHandle(): SuggestHandleRequest.Result

    suspend fun fetchHandle(): SuggestHandleRequest.Result

    fun shouldShowTooltip(): Boolean

    fun suggestHandleTooltipShown()

    fun logSaveHandleResult(result: SetHandleRequest.Result)
}
