package com.netflix.games.social.ui.webview

import org.json.JSONObject

/**
 * An alert the page asks the SDK to show; its [id] is handed back with the response.
 */
data class Alert(
    val id: Int,
    val title: String?,
    val message: String?,
) {
    companion object {
        fun fromJson(json: String): Alert = JSONObject(json).let {
            Alert(
                it.getInt("id"),
                it.optString("title").ifEmpty { null },
                it.optString("message").ifEmpty { null },
            )
        }
    }
}
