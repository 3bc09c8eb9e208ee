package com.netflix.mediaclient.service.msg

import com.netflix.mediaclient.android.app.Status
import com.netflix.nfgsdk.internal.graphql.e.MslRequestChannel

import org.json.JSONObject

/**
 * Revokes a push token with the secure-message endpoint, so that it is no longer pushed to.
 */
class putMetric(
    private val token: String,
    private val agentMetrics: MslRequestChannel,
    private val callback: set,
) {
    interface set {
        /** The endpoint refused or could not be reached. */
        fun set(status: Status)

        /** The endpoint revoked the token. */
        fun getMetric()
    }

    fun diff() {
        agentMetrics.send(PATH, JSONObject().put("token", token), object : MslRequestChannel.Callback {
            override fun onResponse(response: JSONObject) {
                callback.getMetric()
            }

            override fun onFailure(status: Status) {
                callback.set(status)
            }
        })
    }

    companion object {
        const val PATH = "/pushtoken/revoke"
    }
}
