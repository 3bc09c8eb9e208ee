package com.netflix.nfgsdk.internal.playeridentity.network

import com.apollographql.apollo3.exception.ApolloException
import com.apollographql.apollo3.exception.ApolloNetworkException
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.internal.graphql.data.UpiSuggestHandleMutation
import com.netflix.nfgsdk.internal.playeridentity.SuggestStatus

/**
 * Asks the server for a suggested player handle for the current user.
 */
class SuggestHandleRequest(
    private val userAgent: UserAgent,
    private val isPrefetch: Boolean,
    private val requestId: String
) {
    /** Sends the request; failures come back as a result with an error status. */
    suspend fun execute(): Result {
        Log.d(TAG, "suggest handle, request $requestId, prefetch $isPrefetch")
        return try {
            val response = userAgent.getGraphQLClient().mutate(UpiSuggestHandleMutation(true))
            // The result is one of: a suggested handle, the pool of suggestions exhausted, throttled.
            val result = response.data?.handle
            val suggested = result?.stats
            when {
                suggested != null -> Result(SuggestStatus.Ok, suggested.label, suggested.count.toLong())
                result?.suggestion != null -> Result(SuggestStatus.PoolExhausted, null, 0, result.suggestion.value)
                result?.extra != null -> Result(SuggestStatus.Throttled, null, 0, result.extra.code)
                else -> Result(SuggestStatus.ServerError, null, 0, response.errors?.firstOrNull()?.message)
            }
        } catch (e: ApolloNetworkException) {
            Result(SuggestStatus.NetworkError, null, 0, e.message)
        } catch (e: ApolloException) {
            Result(SuggestStatus.ServerError, null, 0, e.message)
        }
    }

    /**
     * The outcome: a status, the suggested handle when there is one, the time in milliseconds to
     * wait before asking again, and an error message.
     */
    class Result @JvmOverloads constructor(
        private val status: SuggestStatus,
        private val handle: String?,
        val retryAfterMillis: Long,
        private val message: String? = null
    ) {
        fun status(): SuggestStatus = status

        /** The error message. */
        fun message(): String? = message

        /** The suggested handle. */
        fun handle(): String? = handle

        override fun toString() = "SuggestHandleResult(status=$status, handle=$handle, message=$message)"
    }

    companion object {
        private const val TAG = "nf_identity_suggest"
    }
}
