package com.netflix.games.social.ui.webview

/**
 * Arguments of the page's openView call; [toString] gives them as a JSON object.
 */
class OpenViewParams(
    val viewType: SocialViewType,
    val props: org.json.JSONObject? = null,
) {
    override fun toString(): String {
        val json = org.json.JSONObject().put("viewType", viewType.name)
        props?.let { json.put("props", org.json.JSONObject(it.toString())) }
        return json.toString()
    }
}
