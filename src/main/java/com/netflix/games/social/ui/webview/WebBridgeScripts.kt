package com.netflix.games.social.ui.webview

import com.netflix.mediaclient.LogTag

/**
 * The scripts the SDK runs in the page.
 */
object WebBridgeScripts : LogTag("nf_WebBridgeScripts") {
    /**
     * One script: its text, the bridge call it makes and, for open-view calls, its parameters.
     */
    class ScriptCall(val script: String, val name: String, val params: OpenViewParams? = null)
}
