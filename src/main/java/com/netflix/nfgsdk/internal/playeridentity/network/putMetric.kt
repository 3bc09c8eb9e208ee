package com.netflix.nfgsdk.internal.playeridentity.network

import com.apollographql.apollo3.exception.ApolloException
import com.apollographql.apollo3.exception.ApolloNetworkException
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.internal.graphql.data.UpiSuggestHandleMutation
import com.netflix.nfgsdk.internal.playeridentity.getMetric as SuggestStatus

/**
 * Asks the server for a suggested player handle for the current user.
 */
class putMetric(
    private val userAgent: UserAgent,
    private val isPrefetch: Boolean,
    private val requestId: String
) {
    /** Sends the request; failures come back as a result with an error status. */
    suspend fun putMetric(): getMetric {
        Log.d(TAG, "suggest handle, request $requestId, prefetch $isPrefetch")
        return try {
            val response = userAgent.getGraphQLClient().mutate(UpiSuggestHandleMutation(true))
            // The result is one of: a suggested handle, the pool of suggestions exhausted, throttled.
            val result = response.data?.handle
            val suggested = result?.stats
            when {
                suggested != null -> getMetric(SuggestStatus.Ok, suggested.label, suggested.count.toLong())
                result?.suggestion != null -> getMetric(SuggestStatus.PoolExhausted, null, 0, result.suggestion.value)
                result?.extra != null -> getMetric(SuggestStatus.Throttled, null, 0, result.extra.code)
                else -> getMetric(SuggestStatus.ServerError, null, 0, response.errors?.firstOrNull()?.message)
            }
        } catch (e: ApolloNetworkException) {
            getMetric(SuggestStatus.NetworkError, null, 0, e.message)
        } catch (e: ApolloException) {
            getMetric(SuggestStatus.ServerError, null, 0, e.message)
        }
    }

    /**
     * The outcome: a status, the suggested handle when there is one, the time in milliseconds to
     * wait before asking again, and an error message.
     */
    class getMetric @JvmOverloads constructor(
        private val status: SuggestStatus,
        private val handle: String?,
        val retryAfterMillis: Long,
        private val message: String? = null
    ) {
        fun diff(): SuggestStatus = status

        /** The error message. */
        fun getMetric(): String? = message

        /** The suggested handle. */
        fun CompositeMetrics(): String? = handle

        override fun toString() = "SuggestHandleResult(status=$status, handle=$handle, message=$message)"
    }

    companion object {
        private const val TAG = "nf_identity_suggest"
    }
}
