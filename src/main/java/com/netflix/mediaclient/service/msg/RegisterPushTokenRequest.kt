package com.netflix.mediaclient.service.msg

import android.content.Context

import com.netflix.games.messaging.e.PushTracker
import com.netflix.mediaclient.android.app.Status
import com.netflix.nfgsdk.internal.graphql.e.MslRequestChannel

import org.json.JSONObject

/**
 * Registers the device's push token for this app with the secure-message endpoint. The token the
 * endpoint last accepted goes along, so that the endpoint replaces it; an accepted token is
 * recorded with the tracker.
 */
class RegisterPushTokenRequest(
    private val token: String,
    private val context: Context,
    private val channel: MslRequestChannel,
    private val tracker: PushTracker,
    private val callback: Callback,
) {
    interface Callback {
        /** The endpoint refused or could not be reached. */
        fun onFailure(status: Status)

        /** The endpoint accepted the token. */
        fun onSuccess()
    }

    fun send() {
        val body = JSONObject()
            .put("token", token)
            .put("appId", context.packageName)
        val previous = tracker.getAcceptedToken()
        if (previous != null && previous != token) {
            body.put("previousToken", previous)
        }
        channel.send(PATH, body, object : MslRequestChannel.Callback {
            override fun onResponse(response: JSONObject) {
                tracker.setAcceptedToken(token)
                callback.onSuccess()
            }

            override fun onFailure(status: Status) {
                callback.onFailure(status)
            }
        })
    }

    companion object {
        const val PATH = "/pushtoken/register"
    }
}
