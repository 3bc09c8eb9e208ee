package com.netflix.mediaclient.service.b

import com.netflix.mediaclient.service.msl.MslClient
import com.netflix.mediaclient.service.user.UserAgent
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds the WebSocket's auth payload, a secure message for the current profile that the server
 * checks with the secure-message endpoint, and recognises the server's acceptance.
 */
internal class Authenticator(
    private val userAgent: UserAgent,
    private val mslClient: MslClient,
) {
    /** The secure message for the current profile; null when there is no profile. Blocks. */
    fun requestAuthPayload(): String? {
        val profileGuid = userAgent.currentProfileGuid ?: return null
        val body = JSONObject().put("type", TYPE_AUTH).put("profileGuid", profileGuid)
        return mslClient.createMessage(AUTH_PATH, body.toString().toByteArray(), profileGuid)
    }

    fun buildAuthPayload(authRequest: String): String =
        JSONObject().put("type", TYPE_AUTH).put("msl", JSONObject(authRequest)).toString()

    fun isAuthSuccess(text: String): Boolean = try {
        val json = JSONObject(text)
        json.optString("type") == TYPE_AUTH && json.optString("status") == STATUS_SUCCESS
    } catch (e: JSONException) {
        false
    }

    companion object {
        const val AUTH_PATH = "/websocket/auth"
        const val TYPE_AUTH = "AUTH"
        const val STATUS_SUCCESS = "SUCCESS"
    }
}
