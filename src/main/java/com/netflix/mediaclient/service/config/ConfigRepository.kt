package com.netflix.mediaclient.service.config

import com.netflix.games.social.network.SocialQuery
import com.netflix.games.social.network.socialCall
import com.netflix.mediaclient.Log
import com.netflix.nfgsdk.internal.graphql.client.GraphQLClient

/**
 * Fetches the social configuration from the API.
 */
class ConfigRepository(private val client: GraphQLClient) {

    /**
     * The keys of the metrics the configuration enables; null when it could not be fetched.
     */
    suspend fun fetchConfig(): List<String>? {
        val result = client.socialCall(SocialQuery("SocialConfig"))
        result.error?.let { Log.d(TAG, "fetchConfig failed: ${it.code} ${it.message}") }
        return result.data?.obj("socialConfig")?.let { config ->
            (config["metricKeys"] as? List<*>)?.map { it.toString() }
        }
    }

    companion object {
        private const val TAG = "nf_config"
    }
}
