package com.netflix.mediaclient.util

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.WebSettings

/**
 * Settings and addresses of the SDK's web views.
 */
object WebViewUtils {
    /**
     * The social page is a script-driven single page app that keeps state in DOM storage.
     */
    @JvmStatic
    fun configureSettings(settings: WebSettings) {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }

    /**
     * [url] with the auto-login [token] and whether the page was already initialised.
     */
    @JvmStatic
    fun buildUrl(url: String, token: String?, initialized: Boolean): String =
        Uri.parse(url).buildUpon()
            .apply { token?.let { appendQueryParameter("token", it) } }
            .appendQueryParameter("initialized", initialized.toString())
            .build()
            .toString()

    /**
     * Whether the device has a system web view, without which the social pages can't be shown.
     */
    @JvmStatic
    fun isWebViewSupported(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)
}
