package com.netflix.mediaclient.service.msg

import com.netflix.mediaclient.android.app.Status
import com.netflix.nfgsdk.internal.graphql.e.MslRequestChannel

import org.json.JSONObject

/**
 * Revokes a push token with the secure-message endpoint, so that it is no longer pushed to.
 */
class RevokePushTokenRequest(
    private val token: String,
    private val channel: MslRequestChannel,
    private val callback: Callback,
) {
    interface Callback {
        /** The endpoint refused or could not be reached. */
        fun onFailure(status: Status)

        /** The endpoint revoked the token. */
        fun onSuccess()
    }

    fun send() {
        channel.send(PATH, JSONObject().put("token", token), object : MslRequestChannel.Callback {
            override fun onResponse(response: JSONObject) {
                callback.onSuccess()
            }

            override fun onFailure(status: Status) {
                callback.onFailure(status)
            }
        })
    }

    companion object {
        const val PATH = "/pushtoken/revoke"
    }
}
