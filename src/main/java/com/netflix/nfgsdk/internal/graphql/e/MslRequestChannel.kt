package com.netflix.nfgsdk.internal.graphql.e

import com.netflix.mediaclient.android.app.Status

import org.json.JSONObject

/**
 * The secure-message agent's request channel (the agent hands it out): it sends a
 * JSON request to a path of the secure-message endpoint through the agent's secure-message client
 * and answers on the main thread with the JSON the endpoint returned, or with the failure's status.
 */
interface MslRequestChannel {
    fun send(path: String, body: JSONObject, callback: Callback)

    interface Callback {
        fun onResponse(response: JSONObject)

        fun onFailure(status: Status)
    }
}
