package com.netflix.games.social.ui.webview

/**
 * Arguments of the page's init call; [toString] gives them as a JSON object.
 */
class WebBridgeInitParams(val gameplaySessionId: String?) {
    override fun toString(): String =
        org.json.JSONObject().put("gameplaySessionId", gameplaySessionId ?: org.json.JSONObject.NULL).toString()
}
