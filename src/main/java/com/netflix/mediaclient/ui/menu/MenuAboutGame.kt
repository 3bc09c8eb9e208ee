/*
 * Bundles five strings as one data value; only gameBuildVersion is optional and defaults to null.
 */
package com.netflix.mediaclient.ui.menu

data class MenuAboutGame(
    val esn: String,
    val sdkVersion: String,
    val messagingOnboardingInfo: String,
    val gameVersion: String,
    val gameBuildVersion: String? = null
)
